/*
 * Offers a list of ready-made chat messages inside an online game. Tapping a row adds the text to
 * the local chat as sent by "Me", sends it to the opponent with a "mychat_" prefix and closes the
 * dialog. A long press only copies the text to the clipboard. Row positions index straight into
 * ChatMessage.MESSAGE, so the adapter's rows must stay in the same order as that array.
 */
package circle.game.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import circle.game.adapter.ChatMessageTemplateAdapter;
import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.utils.ChatMessage;

public class ChatMessageTemplate extends Dialog implements View.OnClickListener
{
	private Context context;
	private ListView list;
	
	private ChatMessageTemplateAdapter listadapter;
	
	GameOnline gameOnline;
	
	public ChatMessageTemplate(Context context) 
	{
		super(context);
		this.context=context;
		// The cast means this dialog can only be opened from a GameOnline activity; any other
		// context throws ClassCastException here.
		gameOnline=(GameOnline) context;
		listadapter=new ChatMessageTemplateAdapter(context, R.layout.item_chat_template);
	}

	private void copyToClipBoard(String message)
	{		
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("label", message);
		clipboard.setPrimaryClip(clip);
	}
	
	@Override
	public void onClick(View v) 
	{
		dismiss();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_message_template);
		setLayoutParameter();		
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.exit).setOnClickListener(this);
		list = (ListView)findViewById(R.id.list_chat);
		list.setOnItemClickListener(new ListItemClick());
		list.setOnItemLongClickListener(new ListItemLongClick());
		list.setAdapter(listadapter);
	}	
	
	public void setFullScreen()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public class ListItemClick implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) 
		{
			String message=ChatMessage.MESSAGE[position];			
			gameOnline.addChatMessage("Me", message);			
			gameOnline.sendChat("mychat_" +message);
			dismiss();
		}
	}
	
	public class ListItemLongClick implements AdapterView.OnItemLongClickListener 
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) 
		{
			copyToClipBoard(ChatMessage.MESSAGE[position]);			
			Toast.makeText(context, "Copied to Clipboard" , Toast.LENGTH_LONG).show();			
			// Returning true consumes the long press, so the normal item click that would send the
			// message does not also fire.
			return true;
		}
	}
	
	public void setLayoutParameter() 
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);
		
		// This edits the live attributes object after the previous setAttributes call, so the
		// animation only takes effect through the setAttributes call below.
		getWindow().getAttributes().windowAnimations=R.style.ChatPanelAnimation;
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.dimAmount=0.0f;
		getWindow().setAttributes(wmlp);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
	}
}
