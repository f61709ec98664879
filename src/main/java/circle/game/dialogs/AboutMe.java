/*
 * Shows the about screen as a full-screen dialog with the about layout, and closes it when its OK
 * button is tapped.
 */
package circle.game.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import circle.game.bead16.R;

import java.util.List;

public class AboutMe extends ParentDialog
{
	private Button btn_ok;
	private Context context;
			
	public AboutMe(Context context) 
	{
		super(context);
		this.context=context;
	}

	public AboutMe(Context context, List<String> players) 
	{
		super(context);
		this.context = context;
		
	}	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setFullScreen();
		setContentView(R.layout.about_me_dialog);
		setLayoutParameter();
		
		// The button lookup depends on setContentView having inflated the layout, so it must stay
		// after that call.
		btn_ok=(Button) findViewById(R.id.btnOk_view_info_dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				dismiss();
			}
		});
	
	}

}
