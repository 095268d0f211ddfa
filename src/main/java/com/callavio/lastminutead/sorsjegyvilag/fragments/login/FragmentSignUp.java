/*
 * Shows a registration form, checks it with a FormValidator and sends the entered data as a User
 * to the networking manager. preparePageSettings needs the bound views: it registers the validated
 * fields, asks the server for the DM text, and, when the arguments carry a password, prefills and
 * locks the name, email and password fields. The User built on the button click is kept in a field
 * so the success handler can save it and then route by signUpType: email sign-ups go to the
 * sign-in page, the other two types restart LoginActivity.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.callavio.lastminutead.form.FieldCondition;
import com.callavio.lastminutead.form.FormField;
import com.callavio.lastminutead.form.FormFieldType;
import com.callavio.lastminutead.form.FormValidator;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.LoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.SocialLoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.database.DMInfo;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.database.UserData;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnNetworkResponseListener;
import com.callavio.lastminutead.sorsjegyvilag.networking.ResponseKey;
import com.callavio.lastminutead.sorsjegyvilag.networking.ServerResponseCallback;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Register new user
 */

public class FragmentSignUp extends ModelFragment {

    /**
     * Values stored under the SIGN_UP_TYPE argument; any type other than SIGN_UP_EMAIL makes
     * signUp receive true as its third argument.
     */
    public static final int SIGN_UP_EMAIL = 1;
    public static final int SIGN_UP_FACEBOOK = 2;
    public static final int SIGN_UP_GOOGLE = 3;

    //Pass informations to sign up.
    public static final String FIRST_NAME = "FIRST_NAME";
    public static final String LAST_NAME = "LAST_NAME";
    public static final String EMAIL = "EMAIL";
    public static final String PASSWORD = "PASSWORD";
    public static final String BIRTH_DATE = "BIRTH_DATE";
    public static final String SIGN_UP_TYPE = "SIGN_UP_TYPE";

    /**
     * Only seeds the date picker's starting date; the chosen date is written to signUpBirthDate,
     * not back into these fields.
     */
    private int mYear, mMonth, mDay;

    @BindView(R.id.signUpEmail)
    EditText signUpEmail;
    @BindView(R.id.signUpFirstName)
    EditText signUpFirstName;
    @BindView(R.id.signUpLastName)
    EditText signUpLastName;
    @BindView(R.id.signUpPassword)
    EditText signUpPassword;
    @BindView(R.id.signUpPasswordReEnter)
    EditText signUpPasswordReEnter;
    @BindView(R.id.signUpPhoneNumber)
    EditText signUpPhoneNumber;
    @BindView(R.id.signUpBirthDate)
    TextView signUpBirthDate;
    @BindView(R.id.signUpConditionsText)
    TextView signUpConditionsText;
    @BindView(R.id.signUpDMText)
    TextView signUpDMText;
    @BindView(R.id.signUpTitle)
    TextView signUpTitle;
    @BindView(R.id.signUpConditions)
    CheckBox signUpConditions;
    @BindView(R.id.signUpDM)
    CheckBox signUpDM;


    /**
     * Built fresh on each preparePageSettings call, so onRegistrationButtonClicked depends on that
     * method having run first.
     */
    private FormValidator formValidator;

    /**
     * Decides which routing branch the registration success callback takes.
     */
    protected int signUpType = SIGN_UP_EMAIL;
    /**
     * Assigned when a valid form is submitted and read again in onUserRegisterdSuccess, which runs
     * only after that submission.
     */
    private User user;

    @Override
    public int getLayoutResourceID() {
        return R.layout.fragment_login_signup;
    }

    @Override
    public void preparePageSettings() {
        initTextLinks();
        formValidator = new FormValidator(getActivity());

        FormField signUpEmailField = new FormField(signUpEmail, getString(R.string.fragment_login_signup_textbox_placeholder_email), FormFieldType.EMAIL);
        signUpEmailField.condition = new FieldCondition(true);
        formValidator.addField(signUpEmailField);

        FormField signUpFirstNameField = new FormField(signUpFirstName, getString(R.string.fragment_login_signup_textbox_placeholder_first_name), FormFieldType.TEXT);
        signUpFirstNameField.condition = new FieldCondition(true);
        formValidator.addField(signUpFirstNameField);

        FormField signUpLastNameField = new FormField(signUpLastName, getString(R.string.fragment_login_signup_textbox_placeholder_last_name), FormFieldType.TEXT);
        signUpLastNameField.condition = new FieldCondition(true);
        formValidator.addField(signUpLastNameField);

        FormField signUpPhoneNumberField = new FormField(signUpPhoneNumber, getString(R.string.fragment_login_signup_textbox_placeholder_phone), FormFieldType.PHONE);
        // Phone and birth date get FieldCondition(false), unlike the other fields;
        // onRegistrationButtonClicked also leaves them off the User when they are empty.
        signUpPhoneNumberField.condition = new FieldCondition(false);
        formValidator.addField(signUpPhoneNumberField);

        FormField signUpBirthDateField = new FormField(signUpBirthDate, getString(R.string.ui_birth_date), FormFieldType.DATE);
        signUpBirthDateField.condition = new FieldCondition(false);
        formValidator.addField(signUpBirthDateField);

        FormField signUpPasswordField = new FormField(signUpPassword, getString(R.string.fragment_login_signup_textbox_placeholder_password), FormFieldType.PASSWORD);
        signUpPasswordField.condition = new FieldCondition(true);
        // Each password field names the other as its confirmation view, so the check runs from
        // both sides.
        signUpPasswordField.confirmViewField = signUpPasswordReEnter;
        formValidator.addField(signUpPasswordField);

        FormField signUpPasswordReEnterField = new FormField(signUpPasswordReEnter, getString(R.string.fragment_login_signup_textbox_placeholder_password_reenter), FormFieldType.PASSWORD);
        signUpPasswordReEnterField.confirmViewField = signUpPassword;
        signUpPasswordReEnterField.condition = new FieldCondition(true);
        formValidator.addField(signUpPasswordReEnterField);

        FormField signUpConditionsField = new FormField(signUpConditions, getString(R.string.fragment_login_signup_checkbox_jsz_aszf), FormFieldType.CHECKBOX);
        signUpConditionsField.condition = new FieldCondition(true);
        formValidator.addField(signUpConditionsField);

        // Runs asynchronously. If the JSON does not parse, or parses to null, the DM text keeps
        // its layout value and only a log entry is written.
        getTicketApp().getNetworkingManager().getDMInfo(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Gson gson = new Gson();
                    DMInfo dmInfo = gson.fromJson(response.toString(),DMInfo.class);
                    Log.i(",",response.toString());
                    if(dmInfo!=null){
                        signUpDMText.setText(Html.fromHtml(dmInfo.getDmRegText()));
                    }

                }catch(JsonSyntaxException e){
                    Log.i("G",response);
                    e.printStackTrace();
                }

            }
        });

        // Reset before the arguments are read, so missing arguments or a missing SIGN_UP_TYPE key
        // both mean an email sign-up.
        signUpType = SIGN_UP_EMAIL;

        if (getArguments() != null) {
            signUpType = getArguments().getInt(SIGN_UP_TYPE, SIGN_UP_EMAIL);

            if (getArguments().getString(PASSWORD) != null) {

                // The password is written into both password fields, so the confirmation check
                // passes for a prefilled form even though the fields are then disabled.
                signUpFirstName.setText(getArguments().getString(FIRST_NAME));
                signUpLastName.setText(getArguments().getString(LAST_NAME));
                signUpEmail.setText(getArguments().getString(EMAIL));
                signUpPassword.setText(getArguments().getString(PASSWORD));
                signUpPasswordReEnter.setText(getArguments().getString(PASSWORD));

                // Hides the keyboard, since every prefilled field is then disabled and there is
                // nothing to type into.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(signUpFirstName.getWindowToken(), 0);

                signUpFirstName.setEnabled(false);
                signUpLastName.setEnabled(false);
                signUpEmail.setEnabled(false);
                signUpPassword.setEnabled(false);
                signUpPasswordReEnter.setEnabled(false);

                ((LinearLayout) view.findViewById(R.id.registrationFieldContent)).setVisibility(View.GONE);

            }
        }
    }

    /**
     * Turns the conditions text into a link that shows a progress dialog and requests the JSZF
     * long string, with this fragment receiving the response.
     */
    private void initTextLinks() {
        String text = signUpConditionsText.getText().toString();
        SpannableString ss = new SpannableString(text);

        ClickableSpan JSZ = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                showProgressDialog();
                getTicketApp().getNetworkingManager().getLongString(FragmentSignUp.this, ResponseKey.JSZF);
            }
        };
        // Only the characters from index 11 to the end of the text are clickable; the leading part
        // stays plain text.
        ss.setSpan(JSZ, 11, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        signUpConditionsText.setText(ss);
        signUpConditionsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.imageButtonSignUp)
    public void onRegistrationButtonClicked() {
        // Nothing happens, and no progress dialog appears, unless every registered field passes
        // validation.
        if (formValidator.validateFields()) {
            showProgressDialog(R.string.progress_dialog_registration);

            user = new User(getTicketApp().getSettings(), new UserData());
            user.setEmail(signUpEmail.getText().toString());
            user.setPassword(signUpPassword.getText().toString());
            user.setDM(signUpDM.isChecked());
            user.setFirstname(signUpFirstName.getText().toString());
            user.setLastname(signUpLastName.getText().toString());
            user.setGcmID(TicketApp.gcmToken);

            if(!TextUtils.isEmpty(signUpPhoneNumber.getText().toString()))
                user.setPhone(signUpPhoneNumber.getText().toString());
            if(!TextUtils.isEmpty(signUpBirthDate.getText().toString()))
                user.setBirthdate(signUpBirthDate.getText().toString());

            // Passes true for the Facebook and Google types and false for email.
            lotteryTicketApp.getNetworkingManager().signUp(this, user, !(signUpType == SIGN_UP_EMAIL));
        }
    }

    @Override
    public void onUserRegisterdSuccess(String serverMessage) {
        // The superclass handler runs before the save and before the callback is queued.
        super.onUserRegisterdSuccess(serverMessage);
        //User succesfully registered.
        user.save();

        // The routing runs through the callback mechanism rather than directly. A signUpType
        // outside the three constants matches no case, so no navigation happens.
        addServerResponseCallback(new ServerResponseCallback() {
            @Override
            public void callbackTask(Object objcet) {
                SocialLoginActivity activity = (SocialLoginActivity) getActivity();
                switch (signUpType) {
                    case SIGN_UP_EMAIL:
                        loadFragment(Page.LOGIN_SIGNIN);
                        break;
                    case SIGN_UP_FACEBOOK:
                    case SIGN_UP_GOOGLE:
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // CLEAR_TASK together with CLEAR_TOP clears the activity stack, so the
                        // social sign-up screens are not left behind LoginActivity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public NavigationRights initNavigationRights() {
        return new NavigationRights(true, false, false, false, false);
    }

    /**
     * Of all the callbacks, only onSuccesWithLongMessage acts: it shows the message as HTML in the
     * title and ignores a null message.
     */
    OnNetworkResponseListener.OnResponseListener registrationTitleResponseListener = new OnNetworkResponseListener.OnResponseListener() {
        @Override
        public void onSucces(int stringResourceID, Object object) {

        }

        @Override
        public void onSucces(String message, Object object) {

        }

        @Override
        public void onSuccesWithLongMessage(String message) {
            if (message != null)
                signUpTitle.setText(Html.fromHtml(message));
        }

        @Override
        public void onRequestCompleted(String serverMessage) {

        }

        @Override
        public void onError(int stringResourceID, Object object) {

        }

        @Override
        public void onError(String message, Object object) {

        }

        @Override
        public void onNewVersionIsAvailable(String message) {

        }
    };

    @OnClick(R.id.signUpBirthDatePickerIcon)
    public void onDatePickerButtonClicked() {
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's month and day minus 18 years.
        mYear = c.get(Calendar.YEAR) - 18;
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                //Validate the age
                //Format the date
                Calendar userAge = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                Calendar minAdultAge = new GregorianCalendar();
                minAdultAge.add(Calendar.YEAR, -18);

                if (minAdultAge.before(userAge)) {
                    showAgeLimitErrorMessage();
                } else {
                    String month = "";
                    // monthOfYear starts at zero, so it is shifted by one and padded: monthOfYear
                    // 2 and dayOfMonth 5 give "-03-05" after the year.
                    if (monthOfYear + 1 < 10) {
                        month = "0" + (monthOfYear + 1);
                    } else {
                        month = "" + (monthOfYear + 1);
                    }

                    signUpBirthDate.setText(year + "-" + month + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
                }
            }
        }, mYear, mMonth, mDay);
        datePicker.show();
    }

    /**
     * Shows a dialog with a single OK button whose null listener only closes it; the birth date
     * text keeps its earlier value.
     */
    protected void showAgeLimitErrorMessage() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_agelimit)
                .setMessage(R.string.dialog_msg_agelimit)
                .setNegativeButton(android.R.string.ok, null)
                .show();
    }
}
