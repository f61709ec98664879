/*
 * Provides the in-game chat window for an online match. Received messages arrive through
 * addMessage and sent ones through the send button. Both append to one list that the adapter
 * renders, and that list belongs to the dialog object, so dismissing the panel does not clear it.
 * An empty input turns the send button into a shortcut to the ChatMessageTemplate picker. The
 * opponent's name and country are read in onCreate, so setOpponentName and setOpponentCountry must
 * be called before the panel is first shown.
 */
package circle.game.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.adapter.ChatListAdapter;
import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.pojo.Chat;
import circle.game.utils.FontName;

import java.util.ArrayList;

public class ChatPanel extends Dialog implements View.OnClickListener 
{
	private Context context;
	private ImageButton btnSend;
	private EditText txtSend;
	private ImageView ivDeveloperIcon;
	/**
	 * The empty default matches none of the developer names, so the icon stays hidden unless
	 * setOpponentName supplies one of them.
	 */
	private String opponentName = "";
	/**
	 * Shown as "From Unknown" when setOpponentCountry is not called before onCreate.
	 */
	private String country = "Unknown";
	private ArrayList<Chat> listChat;
	private ListView list;
	private TextView txtOppCountry;
	
	private ChatListAdapter listadapter;
	
	GameOnline gameOnline;
	
	public ChatPanel(Context context) 
	{
		super(context);
		this.context=context;
		// Requires the context to be a GameOnline activity; the cast fails otherwise.
		gameOnline=(GameOnline) context;
		listChat=new ArrayList<Chat>();
		// The adapter is built over listChat itself, so any change to that list becomes visible
		// once notifyDataSetChanged is called. Messages added before the dialog is shown appear
		// when onCreate attaches the adapter.
		listadapter=new ChatListAdapter(context, R.layout.item_chat, listChat);
	}

	private void copyToClipBoard(String message)
	{
		
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("label", message);
		clipboard.setPrimaryClip(clip);
	}
	
	//=========================================================================================================================
	//============== Add received message in Chat-List ========================================================================
	//=========================================================================================================================
	
	public void addMessage(String sender, String msg)
	{		
		listChat.add(new Chat(sender, msg));
		listadapter.notifyDataSetChanged();
	}
	
	//=========================================================================================================================
	
	//============ Clearing Chat List =====================================================================================
	//=========================================================================================================================
	
	public void clearHistory()
	{
		listChat.clear();
		listadapter.notifyDataSetChanged();
	}
	
	//=========================================================================================================================
		
	//=========================================================================================================================
	//============== Return Chat History List ======================================================================
	//=========================================================================================================================
	
	public ArrayList<Chat> getChatList()
	{
		// Returns the live list, not a copy; changes made through it are not shown until the
		// adapter is notified.
		return listChat;
	}
	
	//=========================================================================================================================
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btn_chat_send: 
			{
				String msg = txtSend.getText().toString();
				// With nothing typed, send opens the template picker instead of sending an empty
				// message.
				if(msg.length()==0)
				{
					new ChatMessageTemplate(context).show();
				}
				else
				{
					gameOnline.sendChat("mychat_" +msg);
					// The opponent receives the text with the "mychat_" prefix, while the local
					// list stores it without the prefix.
					txtSend.setText("");
					listChat.add(new Chat("Me", msg));
					listadapter.notifyDataSetChanged();
				}
				
			}break;
			case R.id.exit: 
			{
				dismiss();
			}break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_panel);
		setLayoutParameter();		
				
		super.onCreate(savedInstanceState);
		
		btnSend = (ImageButton)findViewById(R.id.btn_chat_send);
		btnSend.setOnClickListener(this);
		txtSend = (EditText)findViewById(R.id.txt_chat_send);
		txtOppCountry = (TextView)findViewById(R.id.txt_opp_country);
		txtOppCountry.setTypeface(Typeface.createFromAsset( context.getAssets(), FontName.NOTIFICATION_FONT));
		txtOppCountry.setText("From " +country);
		
		ivDeveloperIcon = (ImageView)findViewById(R.id.iv_developer_icon);
		// A developer opponent gets an icon instead of the country line; the country text is
		// hidden with GONE so it takes no space.
		if(opponentName.equals("DeveloperAlpha") || opponentName.equals("DeveloperBeta") || opponentName.equals("DeveloperGamma"))
		{
			ivDeveloperIcon.setVisibility(View.VISIBLE);
			txtOppCountry.setVisibility(View.GONE);
		}
		
		txtSend.addTextChangedListener(new TextWatcher() 
		{			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// count is how many characters this edit inserted. A deletion gives 0 and selects
				// the template icon, a single typed character gives 1 and selects the send icon,
				// and any larger insertion, such as a paste of 5 characters, keeps the current
				// icon.
				if (count == 0)
				{
					btnSend.setBackgroundResource(R.drawable.btn_chat_template);
				}
				else if (count == 1)
				{
					btnSend.setBackgroundResource(R.drawable.btn_chat_send);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		
		
		findViewById(R.id.exit).setOnClickListener(this);
		list = (ListView)findViewById(R.id.list_chat);		
		// A long press copies that row's message text; this list has no plain click handler.
		list.setOnItemLongClickListener(new ListItemLongClick());		
		list.setAdapter(listadapter);
	}	
	
	public void setFullScreen()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public class ListItemLongClick implements AdapterView.OnItemLongClickListener 
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) 
		{
			copyToClipBoard(listChat.get(position).getMessage());			
			Toast.makeText(context, "Copied to Clipboard" , Toast.LENGTH_LONG).show();			
			return true;
		}
	}
	
	public void setLayoutParameter() 
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);
		
		getWindow().getAttributes().windowAnimations=R.style.ChatPanelAnimation;
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.dimAmount=0.0f;
		getWindow().setAttributes(wmlp);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);		
	}

	public void setOpponentCountry(String country) 
	{
		this.country = country;		
	}
	
	public void setOpponentName(String name)
	{
		this.opponentName = name;
	}
}
