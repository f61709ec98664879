/*
 * Collects a player name and email address. Stored values are filled in when the dialog is
 * created. A press on save checks both fields, stores them in the host's preferences, closes the
 * dialog and opens the feedback panel on the hosting Bead16 activity.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.Utils;

public class NameEmailDialog extends ParentDialog {
    private Context context;
    private EditText txtName, txtEmail;
    private TextView txtSave, txtError;
    private Bead16 main;
    private Typeface tf;

    /**
     * The context must be a Bead16 activity; the title font is loaded once here from the app's
     * assets and reused for the title and the save label.
     */
    public NameEmailDialog(Context context) {
        super(context);
        main = (Bead16) context;
        this.context = context;
        tf = Typeface.createFromAsset(context.getAssets(), FontName.TITLE_FONT);
    }

    /**
     * Prefs.EMPTY marks a value that was never saved. Once a name exists, it is shown but locked
     * and focus moves to the email field; a stored email is filled in but stays editable.
     */
    private void setInfo() {
        String playerName = main.getPreference(Prefs.PLAYER_NAME);
        if (!playerName.equals(Prefs.EMPTY)) {
            txtName.setEnabled(false);
            txtName.setText(playerName);
            txtEmail.requestFocus();
        }

        String email = main.getPreference(Prefs.EMAIL_ADDRESS);
        if (!email.equals(Prefs.EMPTY)) {
            txtEmail.setText(email);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_name_email);
        setLayoutParameter();

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setTypeface(tf);

        txtSave = (TextView) findViewById(R.id.btn_save);
        txtSave.setTypeface(tf);
        txtName = (EditText) findViewById(R.id.txt_name);
        txtEmail = (EditText) findViewById(R.id.txt_email);
        txtError = (TextView) findViewById(R.id.txt_error);
        setInfo();

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = txtName.getText().toString();
                String email = txtEmail.getText().toString();
                // Checks run in a fixed order and stop at the first problem: both empty, name
                // empty, email empty, then email format via Utils.isEmailValid. With a filled name
                // and an empty email the message is "Enter Email". Only the valid case saves;
                // every other case leaves the dialog open with the error shown.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(email)) {
                    txtError.setText("Enter Name and Email.");
                    txtError.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(name)) {
                    txtError.setText("Enter Name");
                    txtError.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(email)) {
                    txtError.setText("Enter Email");
                    txtError.setVisibility(View.VISIBLE);
                } else if (Utils.isEmailValid(email)) {
                    // Saving happens before dismiss and showFeedbackPanel, so the stored name and
                    // email are already in place when the panel opens.
                    main.savePreference(Prefs.PLAYER_NAME, name);
                    main.savePreference(Prefs.EMAIL_ADDRESS, email);
                    dismiss();
                    main.showFeedbackPanel();
                } else {
                    txtError.setText("Enter valid Email.");
                    txtError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same window setup as the game-over dialogs: popup animation, transparent background and
     * half-strength dim.
     */
    @Override
    public void setLayoutParameter() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().getAttributes().windowAnimations = R.style.GameOverSingle;
        getWindow().setAttributes(layoutParams);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
    }
}
