/*
 * Lets the user pick a country from a list on the Profile screen. The list from
 * Country.getCountryCodeList feeds both the adapter and the click handler, so a tapped position
 * maps to the same CountryCode that row shows. The choice is handed back to Profile as country
 * code, dial code and flag, and then the dialog closes.
 */
package circle.game.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import circle.game.activities.Profile;
import circle.game.adapter.CountryCodeAdapter;
import circle.game.bead16.R;
import circle.game.pojo.CountryCode;
import circle.game.utils.Country;

import java.util.ArrayList;

public class CountryCodeDialog extends Dialog
{
	private Context context;
	private ListView list;	
	private CountryCodeAdapter listadapter;
	private ArrayList<CountryCode> listCountry;
	
	Profile profile;
	
	public CountryCodeDialog(Context context) 
	{
		super(context);
		this.context=context;
		// Only a Profile activity can host this dialog; the cast throws ClassCastException for any
		// other context.
		profile=(Profile) context;
		listCountry = Country.getCountryCodeList();
		listadapter=new CountryCodeAdapter(context, R.layout.item_country_code, listCountry);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, since Android rejects window feature requests once
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.country_code_dialog);
		setLayoutParameter();		
				
		super.onCreate(savedInstanceState);
		
		list = (ListView)findViewById(R.id.list_code);
		list.setOnItemClickListener(new ListItemClick());
		list.setAdapter(listadapter);
	}	
	
	public void setFullScreen()
	{
		getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public class ListItemClick implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) 
		{
			String dialCode=listCountry.get(position).getDialCode();
			Integer flag=listCountry.get(position).getFlag();
			String countryCode=listCountry.get(position).getCountryCode();
			
			// The argument order is country code, dial code, flag, which differs from the order
			// the values are read above.
			profile.setDialCodeAndFlag(countryCode, dialCode, flag);
			
			dismiss();
		}
	}
	
	public void setLayoutParameter() 
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// FILL_PARENT stretches the dialog to the full window width.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);
		
		getWindow().getAttributes().windowAnimations=R.style.ChatPanelAnimation;
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.dimAmount=0.0f;
		getWindow().setAttributes(wmlp);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
	}
}
