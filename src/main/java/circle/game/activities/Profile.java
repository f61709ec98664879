/*
 * Shows the player's profile and lets the player edit it. Each field is read from preferences into
 * read-only text views. On first opening, or after a failed update, the profile is fetched from
 * the server with Volley, stored in preferences and redrawn. The edit button swaps the text views
 * for edit fields and pickers filled from the loaded values, and any change there replaces the
 * close button with the done button. Done compares each input with its loaded value, posts the
 * merged profile as one JSON string when at least one field passed its check, saves the values
 * locally at once and redraws from preferences, the state shared by fetch, display and edit.
 */
package circle.game.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.dialogs.CountryCodeDialog;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import circle.game.ui.spinnerdatepicker.DatePicker;
import circle.game.ui.spinnerdatepicker.DatePickerDialog;
import circle.game.ui.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import circle.game.utils.Country;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Indices into editButtons, matching the order of the IDs in registerControls: 0 is
     * btn_profile_edit, 1 is btn_profile_edit_done and 2 is btn_profile_edit_close, so
     * editButtonIndex shows the done button.
     */
    int editButtonIndex = 1;
    int normalButtonIndex = 0;
    int closeButtonIndex = 2;

    /**
     * Loaded values, refilled from preferences by getRecords; updateProfile reaches them through
     * this. to decide whether each input is a change.
     */
    String countryCode;
    String mobileNo = "";
    String email = "";
    String gender = "";
    String religion = "";
    String birthday = "";
    String address1 = "";
    String address2 = "";

    CircularImageView avatarView;

    TextView profileNameText;
    TextView countryText;
    TextView mobileNoText;
    TextView emailText;
    TextView genderText;
    TextView religionText;
    TextView birthdayText;
    TextView address1Text;
    TextView address2Text;
    TextView countryEditText;
    TextView genderEditText;
    TextView religionEditText;
    TextView birthdayEditText;

    EditText mobileNoEdit;
    EditText emailEdit;
    EditText address1Edit;
    EditText address2Edit;

    RelativeLayout mobileNoLayout;

    /**
     * Holds the normal, done and close buttons in that order; after activateEditButton only one of
     * them is visible.
     */
    ImageButton[] editButtons = new ImageButton[3];

    /**
     * Inputs from the edit controls; the pickers and onDateSet also set some of them, but
     * updateProfile reads all of them again from the views.
     */
    String selectedCountry, mobileNoInput, emailInput, genderInput, religionInput, birthdayInput, address1Input, address2Input;

    Typeface itemTitleFont;
    Typeface itemValueFont;

    /**
     * dialCountryCode holds a country code taken from Country, not a dial prefix: getRecords, the
     * country picker and setDialCodeAndFlag set it, and updateProfile sends it as
     * dial_country_code.
     */
    String playerName, countryName = "", dialCountryCode = "";

    RequestQueue requestQueue;

    ImageButton countryFlagButton;

    /**
     * Kept current by the listener from registerKeyboardEvent; hideKeyboard reads it, because
     * toggling the input method while it is hidden would open it.
     */
    boolean keyboardVisible;

    /**
     * Hides all three buttons, then shows the one at index, so exactly one stays visible; an index
     * outside 0 to 2 throws.
     */
    private void activateEditButton(int index) {
        for (int i = 0; i < editButtons.length; i++) {
            editButtons[i].setVisibility(View.GONE);
        }
        editButtons[index].setVisibility(View.VISIBLE);
    }

    /**
     * Each of the four watchers shows the done button on any text change, including setText calls
     * made by setPrefsForEdit and setDialCodeAndFlag, not only on typing.
     */
    private final TextWatcher MobileNoChangeListener = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            activateEditButton(editButtonIndex);
        }
    };

    private final TextWatcher EmailChangeListener = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            activateEditButton(editButtonIndex);
        }
    };

    private final TextWatcher Address1ChangeListener = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            activateEditButton(editButtonIndex);
        }
    };

    private final TextWatcher Address2ChangeListener = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            activateEditButton(editButtonIndex);
        }
    };

    /**
     * Swaps each field between its read-only text view and its edit control; the mobile number is
     * swapped as its whole layout. Both branches must touch the same views, or one of them would
     * be left visible in both modes.
     */
    private void activateEditControls(boolean editMode) {
        if (editMode) {
            mobileNoLayout.setVisibility(View.VISIBLE);
            mobileNoText.setVisibility(View.GONE);
            emailEdit.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.GONE);
            address1Edit.setVisibility(View.VISIBLE);
            address1Text.setVisibility(View.GONE);
            address2Edit.setVisibility(View.VISIBLE);
            address2Text.setVisibility(View.GONE);
            birthdayText.setVisibility(View.GONE);
            birthdayEditText.setVisibility(View.VISIBLE);
            genderText.setVisibility(View.GONE);
            genderEditText.setVisibility(View.VISIBLE);
            religionText.setVisibility(View.GONE);
            religionEditText.setVisibility(View.VISIBLE);
            countryText.setVisibility(View.GONE);
            countryEditText.setVisibility(View.VISIBLE);
        } else {
            mobileNoLayout.setVisibility(View.GONE);
            mobileNoText.setVisibility(View.VISIBLE);
            emailEdit.setVisibility(View.GONE);
            emailText.setVisibility(View.VISIBLE);
            address1Edit.setVisibility(View.GONE);
            address1Text.setVisibility(View.VISIBLE);
            address2Edit.setVisibility(View.GONE);
            address2Text.setVisibility(View.VISIBLE);
            birthdayText.setVisibility(View.VISIBLE);
            birthdayEditText.setVisibility(View.GONE);
            genderText.setVisibility(View.VISIBLE);
            genderEditText.setVisibility(View.GONE);
            religionText.setVisibility(View.VISIBLE);
            religionEditText.setVisibility(View.GONE);
            countryText.setVisibility(View.VISIBLE);
            countryEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Posts profile_id to the profile URL and, on success, copies each returned field into
     * preferences, sets is_profile_loaded and redraws through refreshInformation. getString throws
     * when a key is absent, so a reply missing a field keeps the fields saved before it, leaves
     * the flag unset and skips the redraw. A JSON null arrives as the text "null", which
     * getRecords and setPrefsForEdit test for. A network error is ignored, so the flag stays unset
     * and onCreate fetches again next time.
     */
    private void getProfile() {
        // Read before the request is built, so getParams sends the ID stored at this moment.
        final String profileID = getPreference(Prefs.PROFILE_ID);
        StringRequest profileRequest = new StringRequest(Request.Method.POST,
                URLs.MY_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject profile = new JSONObject(response);
                    savePreference(Prefs.MOBILE_NO, profile.getString("mobile_no"));
                    savePreference(Prefs.EMAIL_ADDRESS, profile.getString("email"));
                    savePreference(Prefs.GENDER, profile.getString("gender"));
                    savePreference(Prefs.RELIGION, profile.getString("religion"));
                    savePreference(Prefs.BIRTHDAY, profile.getString("birthday"));
                    savePreference(Prefs.COUNTRY, profile.getString("country"));
                    savePreference(Prefs.COUNTRY_CODE, profile.getString("country_code"));
                    savePreference(Prefs.DIAL_COUNTRY_CODE, profile.getString("dial_country_code"));
                    savePreference(Prefs.ADDRESS_LINE_1, profile.getString("address_line_1"));
                    savePreference(Prefs.ADDRESS_LINE_2, profile.getString("address_line_2"));
                    savePreference("active_on", profile.getString("active_on"));
                    // This flag lets onCreate skip the fetch on later openings.
                    savePreference("is_profile_loaded", true);
                    refreshInformation();
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Concatenating with "" sends the text "null" if the preference read returns null.
                params.put("profile_id", "" + profileID);
                return params;
            }
        };
        requestQueue.add(profileRequest);

    }

    /**
     * Loads every displayed field from preferences. A stored country name is capitalized here,
     * while updateProfile stores it in lower case.
     */
    private void getRecords() {
        playerName = getPreference(Prefs.PLAYER_NAME);
        countryName = getPreference(Prefs.COUNTRY);
        // placeholders stay as stored, so the checks for "empty" and "null" still match them
        if (!countryName.equals(Prefs.EMPTY) && !countryName.equals("null"))
            countryName = Utils.capitalize(countryName);
        countryCode = getPreference(Prefs.COUNTRY_CODE);
        dialCountryCode = getPreference(Prefs.DIAL_COUNTRY_CODE);
        mobileNo = getPreference(Prefs.MOBILE_NO);
        email = getPreference(Prefs.EMAIL_ADDRESS);
        gender = getPreference(Prefs.GENDER);
        religion = getPreference(Prefs.RELIGION);
        birthday = getPreference(Prefs.BIRTHDAY);
        address1 = getPreference(Prefs.ADDRESS_LINE_1);
        address2 = getPreference(Prefs.ADDRESS_LINE_2);
    }

    /**
     * Leaves edit mode without saving; typed inputs stay in the edit views until setPrefsForEdit
     * refills them from the loaded values on the next edit.
     */
    private void gotoEditCloseMode() {
        activateEditControls(false);
        activateEditButton(normalButtonIndex);
    }

    /**
     * setPrefsForEdit runs first because its setText calls fire the text watchers, which show the
     * done button. Showing the close button afterwards means edit mode opens with close until the
     * user changes something.
     */
    private void gotoEditMode() {
        setPrefsForEdit();
        activateEditButton(closeButtonIndex);
        activateEditControls(true);
    }

    /**
     * Hides the keyboard before updateProfile, which reads the inputs, posts any change and
     * redraws the text views shown here.
     */
    private void gotoProfileMode() {
        activateEditControls(false);
        activateEditButton(normalButtonIndex);
        hideKeyboard();
        updateProfile();
    }

    /**
     * toggleSoftInput flips the keyboard state, so it is called only while the listener reports
     * the keyboard open; otherwise it would open it.
     */
    private void hideKeyboard() {
        if (keyboardVisible) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Called after a successful fetch; unlike showInformationWithAvatar, it leaves the avatar
     * untouched.
     */
    private void refreshInformation() {
        getRecords();
        setPrefsToTextView();
    }

    /**
     * Binds every view and listener and applies the fonts; it must run before any method that
     * reads the view fields. itemTitleFont is loaded before the title loop, and setItemValueFont
     * runs before setEditTextFont, because each font field is set by the earlier step and used by
     * the later one.
     */
    private void registerControls() {
        profileNameText = (TextView) findViewById(R.id.txt_profile_name);
        countryText = (TextView) findViewById(R.id.txt_country);
        mobileNoText = (TextView) findViewById(R.id.txt_mobile_no);
        emailText = (TextView) findViewById(R.id.txt_email);
        genderText = (TextView) findViewById(R.id.txt_gender);
        religionText = (TextView) findViewById(R.id.txt_religion);
        birthdayText = (TextView) findViewById(R.id.txt_birthday);
        address1Text = (TextView) findViewById(R.id.txt_address_line_1);
        address2Text = (TextView) findViewById(R.id.txt_address_line_2);

        profileNameText.setTypeface(getFont(FontName.PROFILE_PLAYER_NAME));
        itemTitleFont = getFont(FontName.PROFILE_ITEM_TITLE);

        mobileNoEdit = (EditText) findViewById(R.id.et_mobile_no);
        mobileNoEdit.addTextChangedListener(MobileNoChangeListener);
        emailEdit = (EditText) findViewById(R.id.et_email);
        emailEdit.addTextChangedListener(EmailChangeListener);
        address1Edit = (EditText) findViewById(R.id.et_address_line_1);
        address1Edit.addTextChangedListener(Address1ChangeListener);
        address2Edit = (EditText) findViewById(R.id.et_address_line_2);
        address2Edit.addTextChangedListener(Address2ChangeListener);

        // Same length and order as editButtons, so the ID at position i becomes editButtons[i].
        Integer[] buttonID = {R.id.btn_profile_edit, R.id.btn_profile_edit_done, R.id.btn_profile_edit_close};

        for (int i = 0; i < editButtons.length; i++) {
            editButtons[i] = (ImageButton) findViewById(buttonID[i]);
            editButtons[i].setOnClickListener(this);
        }

        findViewById(R.id.btn_back).setOnClickListener(this);

        countryEditText = (TextView) findViewById(R.id.txt_country_edit);
        countryEditText.setOnClickListener(this);
        genderEditText = (TextView) findViewById(R.id.txt_gender_edit);
        genderEditText.setOnClickListener(this);
        religionEditText = (TextView) findViewById(R.id.txt_religion_edit);
        religionEditText.setOnClickListener(this);
        birthdayEditText = (TextView) findViewById(R.id.txt_birthday_edit);
        birthdayEditText.setOnClickListener(this);

        mobileNoLayout = (RelativeLayout) findViewById(R.id.l_mobile_no);

        countryFlagButton = (ImageButton) findViewById(R.id.btn_country_flag);
        countryFlagButton.setOnClickListener(this);

        setItemValueFont();
        setEditTextFont();

        // Title labels that take itemTitleFont; they are only styled, not kept as fields.
        Integer[] itemTextViews = {R.id.txt_item_country,
                R.id.txt_item_mobile_no,
                R.id.txt_item_email,
                R.id.txt_item_gender,
                R.id.txt_item_religion,
                R.id.txt_item_birthday,
                R.id.txt_item_address,};

        for(Integer ID : itemTextViews) {
            setItemFont(ID);
        }

    }

    /**
     * The library reports the keyboard opening and closing; the listener only records the state
     * for hideKeyboard.
     */
    private void registerKeyboardEvent() {
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                keyboardVisible = isOpen;
            }
        });
    }

    /**
     * Writes the ten values that updateProfile resolved, each either the new input or the old
     * value; the country arrives in lower case.
     */
    private void saveEditedValue(String countryName,
                                 String countryCode,
                                 String mobileNo,
                                 String dialCountryCode,
                                 String email,
                                 String gender,
                                 String religion,
                                 String birthday,
                                 String address1,
                                 String address2) {
        savePreference(Prefs.COUNTRY, countryName);
        savePreference(Prefs.COUNTRY_CODE, countryCode);
        savePreference(Prefs.MOBILE_NO, mobileNo);
        savePreference(Prefs.DIAL_COUNTRY_CODE, dialCountryCode);
        savePreference(Prefs.EMAIL_ADDRESS, email);
        savePreference(Prefs.GENDER, gender);
        savePreference(Prefs.RELIGION, religion);
        savePreference(Prefs.BIRTHDAY, birthday);
        savePreference(Prefs.ADDRESS_LINE_1, address1);
        savePreference(Prefs.ADDRESS_LINE_2, address2);
    }

    /**
     * Binds the avatar view here rather than in registerControls, and fills it with the bitmap
     * from getAvatar.
     */
    private void setAvatar() {
        avatarView = (CircularImageView) findViewById(R.id.iv_profile_avatar);
        avatarView.setImageBitmap(getAvatar());
    }

    /**
     * itemValueFont must already be set by setItemValueFont before these calls.
     */
    private void setEditTextFont() {
        emailEdit.setTypeface(itemValueFont);
        address1Edit.setTypeface(itemValueFont);
        address2Edit.setTypeface(itemValueFont);
    }

    private void setItemFont(Integer resourceID) {
        TextView item = (TextView) findViewById(resourceID);
        item.setTypeface(itemTitleFont);
    }

    private void setItemValueFont() {
        itemValueFont = getFont(FontName.PROFILE_ITEM_VALUE);
        countryText.setTypeface(itemValueFont);
        emailText.setTypeface(itemValueFont);
        genderText.setTypeface(itemValueFont);
        religionText.setTypeface(itemValueFont);
        birthdayText.setTypeface(itemValueFont);
        address1Text.setTypeface(itemValueFont);
        address2Text.setTypeface(itemValueFont);

        countryEditText.setTypeface(itemValueFont);
        genderEditText.setTypeface(itemValueFont);
        religionEditText.setTypeface(itemValueFont);
        birthdayEditText.setTypeface(itemValueFont);
    }

    /**
     * Fills the edit controls from the loaded values and puts placeholders where a value is
     * "empty" or blank. A known country is shown grey and made unclickable, so the country picker
     * opens only while no country is stored.
     */
    private void setPrefsForEdit() {
        if (!countryName.equals("empty") && !countryName.equals("") && !countryName.equals("null") && countryName != null) {
            countryEditText.setText(countryName);
            countryEditText.setClickable(false);
            countryEditText.setTextColor(ContextCompat.getColor(this, R.color.gray));

        } else {
            countryEditText.setText("My Country...");
            countryEditText.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        // code used to pick the flag image
        String flagCountryCode;

        // With a stored mobile number, the flag follows the saved dial country code and the number
        // is shown as stored. Without one, the flag follows the country code and the field is
        // seeded with that country's dial prefix. In both branches the code falls back to
        // "unknown" when blank or a placeholder, before the Country lookups.
        if (!mobileNo.equals("empty") && !mobileNo.equals("")) {

            flagCountryCode = getPreference(Prefs.DIAL_COUNTRY_CODE);

            if (flagCountryCode == null || flagCountryCode.equals("null") || flagCountryCode.equals("") || flagCountryCode.equals("empty")) {
                flagCountryCode ="unknown";
            }
            mobileNoEdit.setText(mobileNo);
        } else {
            flagCountryCode = getPreference(Prefs.COUNTRY_CODE);

            if (flagCountryCode.equals("empty") || flagCountryCode.equals("")) {
                flagCountryCode ="unknown";
            }
            mobileNoEdit.setText(Country.getDialCodeFromCountryCode(flagCountryCode));
        }

        // Decodes the chosen flag drawable each time edit mode is entered.
        countryFlagButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), Country.getFlagID(flagCountryCode)));

        // There is no else here, so a blank stored email leaves whatever text the field already
        // holds.
        if (!email.equals("empty") && !email.equals("")) {
            emailEdit.setText(email);
        }

        if (!gender.equals("empty") && !gender.equals("")) {
            genderEditText.setText(gender);
        } else {
            genderEditText.setText("I am...");
        }


        if (!religion.equals("empty") && !religion.equals("")) {
            religionEditText.setText(religion);
        } else {
            religionEditText.setText("Religion");
        }


        // "..." is what the text view shows for an unset birthday, and showDatePicker treats it as
        // unset too.
        if (birthday.equals("empty") || birthday.equals("")) {
            birthdayEditText.setText("...");
        } else {
            birthdayEditText.setText(birthday);
        }

        // A blank address only sets a hint; a hint is not text, so it never reaches updateProfile
        // as input.
        if (!address1.equals("empty") && !address1.equals("")) {
            address1Edit.setText(address1);
        } else {
            address1Edit.setHint("House, Street, Area");
        }

        if (!address2.equals("empty") && !address2.equals("")) {
            address2Edit.setText(address2);
        } else {
            address2Edit.setHint("State/Province/District");
        }

    }

    /**
     * Redraws the read-only views from the fields that getRecords fills, so getRecords must run
     * first.
     */
    private void setPrefsToTextView() {
        show(profileNameText, playerName);
        show(countryText, countryName);
        show(mobileNoText, mobileNo);
        show(emailText, email);
        show(genderText, gender);
        show(religionText, religion);
        show(birthdayText, birthday);
        show(address1Text, address1);
        show(address2Text, address2);
    }

    /**
     * "empty" and "" both show "..."; any other text, such as "null", is shown as stored.
     */
    private void show(TextView view, String message) {
        view.setText(message.equals("empty") || message.equals("") ? "..." : message);
    }

    /**
     * Opens the dialog for choosing a dialling code, with this activity as its context.
     */
    private void showCountryCodePicker() {
        CountryCodeDialog countryCodeDialog = new CountryCodeDialog(this);
        countryCodeDialog.show();
    }

    /**
     * The list opens preselected at the current country's position. The callback's -1 test uses
     * the position captured when the dialog opened: only when no current country matched are the
     * dial prefix, mobile field and flag set from the pick, and COUNTRY_CODE saved at once, before
     * Done.
     */
    private void showCountryPicker() {
        final int currentCountryPosition = Country.countryPosition(countryName);

        MaterialDialog countryDialog = new MaterialDialog.Builder(this)
                .title("Select Country")
                .items(Country.countryNames())
                .itemsCallbackSingleChoice(currentCountryPosition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        selectedCountry = text.toString();
                        countryEditText.setText(selectedCountry);
                        // The picked name becomes a code through Country.getCodeFromCountry; that
                        // code goes into dialCountryCode and also selects the flag and the dial
                        // prefix.
                        dialCountryCode = Country.getCodeFromCountry(selectedCountry);
                        Integer flagID = Country.getFlagID(dialCountryCode);
                        String dialCode = Country.getDialCodeFromCountryCode(dialCountryCode);

                        if (currentCountryPosition == -1) {
                            setDialCodeAndFlag(dialCountryCode, dialCode, flagID);
                            savePreference(Prefs.COUNTRY_CODE, dialCountryCode);
                        }

                        activateEditButton(editButtonIndex);
                        // Returning true accepts the choice.
                        return true;
                    }
                })
                .show();
    }

    private void showGenderPicker() {
        MaterialDialog genderDialog = new MaterialDialog.Builder(this)
                .title(null)
                .items("Male", "Female", "Other")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        genderInput = text.toString();
                        genderEditText.setText(genderInput);
                        activateEditButton(editButtonIndex);
                    }
                })
                .show();
    }

    /**
     * First display in onCreate: loads preferences, sets the avatar, then fills the text views.
     */
    private void showInformationWithAvatar() {
        getRecords();
        setAvatar();
        setPrefsToTextView();
    }

    /**
     * As with gender, the text view carries the choice to updateProfile, and its placeholder
     * "Religion" counts as no choice.
     */
    private void showReligionPicker() {
        MaterialDialog religionDialog = new MaterialDialog.Builder(this)
                .title(null)
                .items("Christianity", "Islam", "Nonreligious", "Hinduism", "Buddhism", "Sikhism", "Spiritism", "Judaism", "Bahai", "Jainism", "Shinto", "Cao Dai", "Zoroastrianism", "Tenrikyo", "Other")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        religionInput = text.toString();
                        religionEditText.setText(religionInput);
                        activateEditButton(editButtonIndex);
                    }
                })
                .show();
    }

    /**
     * Builds one JSON object holding every field. Each field is taken from its input when that
     * input differs from the loaded value and passes a check, and otherwise from the loaded value.
     * Only a change in country, mobile number, email, gender, religion, birthday or an address
     * line sets changed; dial_country_code is sent in both branches but never counts as a change.
     */
    private void updateProfile() {

        String profile = ""; //profile to string
        JSONObject item = new JSONObject();   //my main json
        boolean changed = false;

        String profileID = getPreference(Prefs.PROFILE_ID);
        // Inputs are read from the views, so the picker choices arrive here through the texts the
        // pickers wrote.
        selectedCountry = countryEditText.getText().toString();

        mobileNoInput = mobileNoEdit.getText().toString();
        emailInput = emailEdit.getText().toString();
        genderInput = genderEditText.getText().toString();
        religionInput = religionEditText.getText().toString();
        birthdayInput = birthdayEditText.getText().toString();
        address1Input = address1Edit.getText().toString();
        address2Input = address2Edit.getText().toString();


        // The placeholder means no country was shown, so the loaded name stands in and the country
        // branch below sees no change.
        if (selectedCountry.equals("My Country...")) {
            selectedCountry = countryName;
        }

        // These locals shadow the fields of the same name, and this. is used below to reach the
        // loaded values.
        String country = "";

        String countryCode = "";

        String dialCountryCode = "";
        String mobileNo = "";
        String email = "";
        String gender = "";
        String religion = "";
        String birthday = "";
        String address1 = "";
        String address2 = "";

        try {
            item.put("profile_id", profileID);
            // Names are compared in capitalized form and stored in lower case. Example: with
            // "India" loaded and "Japan" picked, country becomes "japan" and countryCode comes
            // from Country.getCodeFromCountry of the capitalized name. Picking "India" again takes
            // the else branch and sends "india" without a change.
            if (!selectedCountry.equals(countryName) && selectedCountry.length() > 0) {
                country = selectedCountry.toLowerCase();
                countryCode = Country.getCodeFromCountry(Utils.capitalize(selectedCountry));
                item.put("country", country);
                item.put("country_code", countryCode);
                changed = true;
            } else {
                country = countryName.toLowerCase();
                countryCode = Country.getCodeFromCountry(Utils.capitalize(countryName));
                item.put("country", country);
                item.put("country_code", countryCode);
            }

            // A blank or "empty" code is sent, and saved below, as an empty string.
            if (this.dialCountryCode.equals("empty") || this.dialCountryCode.equals("")) {
                item.put("dial_country_code", "");
            } else {
                dialCountryCode = this.dialCountryCode;
                item.put("dial_country_code", dialCountryCode);
            }


            // Length thresholds reject short inputs: a mobile number needs more than 7 characters
            // and an email more than 8. Example: "1234567" has 7 characters, so the old number is
            // sent.
            if (!this.mobileNo.equals(mobileNoInput) && mobileNoInput.length() > 7) {
                mobileNo = mobileNoInput;
                item.put("mobile_no", mobileNoInput);
                changed = true;
            } else {
                mobileNo = this.mobileNo;
                item.put("mobile_no", mobileNo);
            }

            if (!this.email.equals(emailInput) && emailInput.length() > 8) {
                email = emailInput;
                item.put("email", emailInput);
                changed = true;
            } else {
                email = this.email;
                item.put("email", email);
            }

            // Gender and religion are tested against their placeholder texts instead of a length.
            if (!this.gender.equals(genderInput) && !genderInput.equals("I am...")) {
                gender = genderInput;
                item.put("gender", genderInput);
                changed = true;
            } else {
                gender = this.gender;
                item.put("gender", gender);
            }

            if (!this.religion.equals(religionInput) && !religionInput.equals("Religion")) {
                religion = religionInput;
                item.put("religion", religionInput);
                changed = true;
            } else {
                religion = this.religion;
                item.put("religion", religion);
            }

            // onDateSet writes dd/MM/yyyy, 10 characters, so a picked date passes the more-than-8
            // test, while the "..." placeholder with 3 does not.
            if (!this.birthday.equals(birthdayInput) && birthdayInput.length() > 8) {
                birthday = birthdayInput;
                item.put("birthday", birthdayInput);
                changed = true;
            } else {
                birthday = this.birthday;
                item.put("birthday", birthday);
            }

            // Address lines need more than 2 characters to count as input.
            if (!this.address1.equals(address1Input) && address1Input.length() > 2) {
                address1 = address1Input;
                item.put("address_line_1", address1Input);
                changed = true;
            } else {
                address1 = this.address1;
                item.put("address_line_1", address1);
            }

            if (!this.address2.equals(address2Input) && address2Input.length() > 2) {
                address2 = address2Input;
                item.put("address_line_2", address2Input);
                changed = true;
            } else {
                address2 = this.address2;
                item.put("address_line_2", address2);
            }

            profile = item.toString();

            log(profile);
        } catch (JSONException e) {
            // On a JSON error the request body becomes null, while changed keeps whatever value
            // the earlier fields gave it.
            profile = null;
        }
        final boolean validData = changed;

        // params is final because getParams in the anonymous request reads it.
        final Map<String, String> params = new HashMap<>();
        // The whole profile travels as one form field, named request, that holds the JSON text.
        params.put("request", profile);

        StringRequest profileRequest = new StringRequest(Request.Method.POST, URLs.PROFILE_UPDATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The edits were kept here already; the next opening fetches the server's copy.
                savePreference("is_profile_loaded", false);
                toast("Profile update unsuccessful.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The request is queued first, then the values are saved locally without waiting for the
        // reply. A failed update has the profile fetched again on the next opening.
        if (validData) {
            requestQueue.add(profileRequest);
            saveEditedValue(country, countryCode, mobileNo, dialCountryCode, email, gender, religion, birthday, address1, address2);
        } else {
            toast("Change Your information");
        }

        // Redraws from preferences, which now hold the saved values when something changed;
        // getRecords capitalizes the lower-case country again.
        getRecords();
        setPrefsToTextView();
    }

    /**
     * The exit animation is set after super.finish and pairs with the slide-in set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.statistics_slide_out);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_profile_edit:
                gotoEditMode();
                break;
            case R.id.btn_profile_edit_close:
                gotoEditCloseMode();
                break;
            case R.id.btn_profile_edit_done:
                gotoProfileMode();
                break;
            case R.id.txt_country_edit:
                showCountryPicker();
                break;
            case R.id.txt_gender_edit:
                showGenderPicker();
                break;
            case R.id.txt_religion_edit:
                showReligionPicker();
                break;
            case R.id.txt_birthday_edit:
                showDatePicker();
                break;
            case R.id.btn_country_flag:
                showCountryCodePicker();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Order matters here. setFullScreen calls requestWindowFeature, which must run before
     * setContentView, and the views must be bound before showInformationWithAvatar fills them.
     * Cached values are shown first, and the server is asked only when getPreferenceBooleanFalse
     * reports is_profile_loaded as false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);

        setFullScreen();
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.profile);

        requestQueue = Volley.newRequestQueue(this);

        registerControls();
        showInformationWithAvatar();
        if (!getPreferenceBooleanFalse("is_profile_loaded")) {
            getProfile();
        }
        registerKeyboardEvent();
    }

    /**
     * monthOfYear is zero-based, the same scale showDatePicker hands over from Calendar.MONTH.
     * Example: 1990, 4, 7 gives "07/05/1990". The text goes to birthdayEditText, where
     * updateProfile reads it.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        birthdayInput = simpleDateFormat.format(cal.getTime());
        birthdayEditText.setText(birthdayInput);
        activateEditButton(editButtonIndex);
    }

    /**
     * Opens the spinner picker at the stored birthday, or at 01/01/2000 when it is unset, shows
     * the "..." placeholder or is no date.
     */
    @VisibleForTesting
    void showDatePicker() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = null;
        Calendar cal = Calendar.getInstance();
        try {
            // Any text other than the three placeholders must parse as dd/MM/yyyy, the format
            // onDateSet writes.
            date = simpleDateFormat.parse(((!birthday.equals("empty") && !birthday.equals("") && !birthday.equals("...")) ? birthday : "01/01/2000"));
            cal.setTime(date);
        } catch (ParseException e) {
            // a stored text that is no date, such as "null", opens at 01/01/2000 too
            cal.set(2000, Calendar.JANUARY, 1);
        }
        // dd carries the zero-based month and MM the day of the month, matching the monthOfYear
        // and dayOfMonth setters they feed.
        int yyyy = cal.get(Calendar.YEAR);
        int dd = cal.get(Calendar.MONTH);
        int MM = cal.get(Calendar.DAY_OF_MONTH);
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(R.style.DatePickerSpinner)
                .year(yyyy)
                .monthOfYear(dd)
                .dayOfMonth(MM)
                .build()
                .show();
    }

    /**
     * Sets the code that updateProfile sends as dial_country_code, puts the dial prefix into the
     * mobile field with the cursor at its end so typing continues after it, and swaps the flag.
     * The setText fires the mobile watcher, which shows the done button.
     */
    public void setDialCodeAndFlag(String newCountryCode, String newDialCode, Integer newFlagID) {
        dialCountryCode = newCountryCode;
        mobileNoEdit.setText(newDialCode);
        mobileNoEdit.requestFocus();
        mobileNoEdit.setSelection(mobileNoEdit.getText().length());
        countryFlagButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), newFlagID));
    }

    /**
     * Called from onCreate before setContentView, as requestWindowFeature requires.
     */
    @Override
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows a short toast on this activity; used for the update results in updateProfile and its
     * error callback.
     */
    public void toast(String message) {
        Toast.makeText(Profile.this, message, Toast.LENGTH_SHORT).show();
    }
}
