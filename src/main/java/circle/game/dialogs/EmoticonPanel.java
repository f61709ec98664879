/*
 * Shows a grid of emoticons during an online game. Tapping one sends its name to the opponent with
 * a "myemoticon_" prefix, shows it on this player's side through displayEmoticon with sender "me",
 * and closes the panel.
 */
package circle.game.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import circle.game.adapter.EmoticonAdapter;
import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.utils.Emoji;

public class EmoticonPanel extends ParentDialog 
{
	private Context context;
	GridView emoticonGrid;
	
	GameOnline gameOnline;
	
	public EmoticonPanel(Context context) 
	{
		super(context);
		this.context=context;
		// The context must be a GameOnline activity; the cast fails for any other context.
		gameOnline = (GameOnline)context; 
	}
	
	private void setupEmoticon() 
	{
		emoticonGrid = (GridView)findViewById(R.id.grid);		
		emoticonGrid.setAdapter(new EmoticonAdapter(context, Emoji.EMO));
		emoticonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The grid is filled from Emoji.EMO, but the name comes from Emoji.NAME at the
				// same position, so both arrays must stay aligned by index.
				String emoticonNumber = Emoji.NAME[position];
				
				// send emoticon over network
				gameOnline.sendEmoticon("myemoticon_" +emoticonNumber);		
				
				// show the sent emoticon on this side
				gameOnline.displayEmoticon("me", emoticonNumber);
				
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_emoticon);
		setLayoutParameter();	
		// setupEmoticon looks up the grid view, so it has to run after setContentView.
		setupEmoticon();
	}
	
	@Override
	public void setLayoutParameter()
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();		
		getWindow().getAttributes().windowAnimations = R.style.EmoticonDialogAnimation;
		getWindow().setAttributes(lp);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.dimAmount=0.0f;
		getWindow().setAttributes(wmlp);		
	}

}
