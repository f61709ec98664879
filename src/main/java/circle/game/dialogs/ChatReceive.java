/*
 * Pops up a received chat message as a small undimmed bubble at the bottom of the screen and
 * dismisses it automatically two seconds after it is created.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.utils.FontName;

public class ChatReceive extends ParentDialog 
{
	private Context context;
	private String message;
	CountDownTimer dismissTimer;
	public TextView txtMessage;

	public ChatReceive(Context context, String name) 
	{
		super(context);
		this.context = context;
		message=name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_receive);
		setLayoutParameter();
		
		txtMessage=(TextView)findViewById(R.id.message);
		txtMessage.setTypeface(Typeface.createFromAsset(context.getAssets(), FontName.DESCRIPTION_TEXT));
		txtMessage.setText(message);
		
		// Runs for 2000 ms with 1000 ms ticks that do nothing; only onFinish matters, and it
		// closes the bubble.
		dismissTimer = new CountDownTimer(2000, 1000) 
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
		// The animation is written straight into the live attributes, and the setAttributes call
		// below applies it together with the gravity and dim settings.
		getWindow().getAttributes().windowAnimations=R.style.ChatReceiveDialogAnimation;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount=0.0f;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		 
	}
	
	/**
	 * txtMessage is only assigned in onCreate, so calling this before the dialog has been shown
	 * throws NullPointerException.
	 */
	public void setMessage(String mes)
	{
		txtMessage.setText(mes);
	}
}
