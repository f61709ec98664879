/*
 * Flashes one emoticon image at a given screen offset for 800 ms during an online game, on the
 * sender's side of the screen. A sender of "me" anchors it to the top left with the send
 * animation, and "opp" anchors it to the top right with the receive animation. Any other value
 * keeps the window's default gravity and animation.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.utils.Emoji;

public class EmoticonDisplayDialog extends ParentDialog
{
	private Context context;
	String sender, emoticonName;
	int posX, posY;
	CountDownTimer dismissTimer;
	GameOnline gameOnline;

	public EmoticonDisplayDialog(Context context, String sender, String name, int posX, int posY) 
	{
		super(context);
		this.context = context;
		gameOnline = (GameOnline)context;
		this.sender = sender;
		this.emoticonName = name;
		this.posX = posX;
		this.posY = posY;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_emoticon_display);
		((ImageView)findViewById(R.id.emo)).setBackgroundResource(Emoji.getEmoticonID(emoticonName));
		setLayoutParameter();
	
		// A single 800 ms interval means onTick has no work; onFinish dismisses the dialog.
		dismissTimer = new CountDownTimer(800, 800) 
		{
			@Override
			public void onTick(long millisUntilFinished) 
			{
				
			}
			@Override
			public void onFinish() 
			{
				dismiss();
			}
		}.start();
	}
	
	@Override
	public void setLayoutParameter()
	{		
		WindowManager.LayoutParams lp = getWindow().getAttributes();		
		lp.dimAmount=0.0f;
		lp.x = posX;
		// lp.x and lp.y are offsets from the edges chosen by the gravity below, so with RIGHT
		// gravity posX counts from the right edge.
		lp.y = posY;
		
		if(sender.equals("me"))
		{
			getWindow().getAttributes().windowAnimations = R.style.EmoticonSendAnimation;
			lp.gravity=Gravity.TOP|Gravity.LEFT;
		}
		else if(sender.equals("opp"))
		{
			lp.gravity=Gravity.TOP|Gravity.RIGHT;
			getWindow().getAttributes().windowAnimations = R.style.EmoticonReceiveAnimation;
		}
		
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
}
