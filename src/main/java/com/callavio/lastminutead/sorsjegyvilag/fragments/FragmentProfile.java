/*
 * Shows and edits the signed-in user's profile: names, email, phone and birth date in editable
 * views, plus password and DM settings changed through separate dialog activities. The local User
 * fills the views and a FormValidator when the page is set up. onResume asks the server for the
 * profile, and onUserProfileResponse saves that copy locally and refills both. When navigation
 * leaves the page, beforeChangePage validates the form. If fields changed, it writes them to the
 * User, saves it and sends them to the server, keeping the navigation handler in mHandler until
 * onUserProfileUpdated releases it. Password and DM results come back through onActivityResult,
 * told apart by CHANGE_PASSWORD and CHANGE_DM, and each is saved locally before it is sent.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callavio.lastminutead.form.FieldCondition;
import com.callavio.lastminutead.form.FormField;
import com.callavio.lastminutead.form.FormFieldType;
import com.callavio.lastminutead.form.FormValidator;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.DMChangerDialogActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.PasswordChangerDialogActivity;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.ServerResponseCallback;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class FragmentProfile extends ModelFragment {
    /**
     * Navigation handler from the last save, used to allow the pending page change once the server
     * confirms the update. It is null until a save starts, so a profile update reply before any
     * save releases no page change.
     */
    private Handler mHandler;
    /**
     * Rebuilt by each initUserData call, so it holds the fields as they were last loaded from the
     * local user.
     */
    private FormValidator formValidator;
    /**
     * Initial year, month and day for the date picker, refreshed by each showDatePicker call.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    @BindView(R.id.profilBirthDate)     TextView profilBirthDate;
    @BindView(R.id.profilEmail)
    EditText profilEmail;
    @BindView(R.id.profilFirstName)
    EditText profilFirstName;
    @BindView(R.id.profilLastName)
    EditText profilLastName;
    @BindView(R.id.profilPhone)
    EditText profilPhone;
    @BindView(R.id.profilPassword)  TextView profilPassword;
    @BindView(R.id.profilDM)            TextView profilDM;

    @OnClick(R.id.editProfileBirthDate)
    public synchronized void editProfileBirthDate() {
        showDatePicker();
    }

    /**
     * The edit icons only move focus into the matching text field; the values are read back when
     * the page is left.
     */
    @OnClick(R.id.editProfileEmail)
    public void editProfileEmail() {
        profilEmail.requestFocus();
    }

    @OnClick(R.id.editProfileLastname)
    public void editProfileLastname() {
        profilLastName.requestFocus();
    }

    @OnClick(R.id.editProfilePhone)
    public void editProfilePhone() {
        profilPhone.requestFocus();
    }

    @OnClick(R.id.editProfileFirstname)
    public void editProfileFirstname() {
        profilFirstName.requestFocus();
    }

    @OnClick(R.id.profilBirthDate)
    public void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        // Opens the picker 18 years before today, the latest date that passes the age check below.
        mYear = c.get(Calendar.YEAR)-18;
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in TextView
                        GregorianCalendar selectedDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                        GregorianCalendar minBirthDate = new GregorianCalendar();
                        minBirthDate.add(Calendar.YEAR, -18);
                        // minBirthDate is today minus 18 years. A selected date after it means the
                        // user is under 18, so the error dialog shows and the text keeps its
                        // previous value.
                        if (minBirthDate.before(selectedDate)) {
                            showAgeLimitErrorMessage();
                            return;
                        }
                        // The month is zero-based, so one is added, and single digits get a
                        // leading zero to give yyyy-MM-dd: monthOfYear 8 becomes 09 and dayOfMonth
                        // 5 becomes 05.
                        String month = ((monthOfYear + 1) < 10) ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                        profilBirthDate.setText(year+"-"+month+"-"+((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth));
                    }
                }, mYear, mMonth, mDay);
        dpd.show();
    }
    protected void showAgeLimitErrorMessage() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_agelimit)
                .setMessage(R.string.dialog_msg_agelimit)
                .setNegativeButton(android.R.string.ok, null)
                .show();
    }
    @OnClick(R.id.profilDM)
    public void onDMFieldClicked() {
        // The current DM flag goes to the dialog as its starting value, and the chosen value comes
        // back under CHANGE_DM.
        Intent intent = new Intent(getActivity(), DMChangerDialogActivity.class);
        intent.putExtra(User.INTENT_EXTRA_DM, TicketApp.getCurrentUser().isDM());
        startActivityForResult(intent, CHANGE_DM);
    }
    @OnClick(R.id.profilPassword)
    public void onPasswordFieldClicked() {
        // Accounts from a social login get no password dialog, so for them the tap does nothing.
        if(!TicketApp.getInstance().isSocialLogin()) {
            Intent intent = new Intent(getActivity(), PasswordChangerDialogActivity.class);
            startActivityForResult(intent, CHANGE_PASSWORD);
        }
    }
    @Override
    public int getLayoutResourceID() {
        return R.layout.fragment_profile;
    }

    @Override
    public void preparePageSettings() {
        showProgressDialog();
        // Fills the form from the locally stored user at once, before the server copy requested in
        // onResume arrives.
        initUserData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the password and DM dialogs; the reply
        // arrives in onUserProfileResponse.
        getTicketApp().getNetworkingManager().requestUserProfile(this, getTicketApp().getCurrentUser().getId());
    }

    private void initUserData() {
        User user = getTicketApp().getCurrentUser();
        profilFirstName.setText(user.getFirstname());
        profilLastName.setText(user.getLastname());
        profilEmail.setText(user.getEmail());
        profilPhone.setText(user.getPhone());
        profilBirthDate.setText(user.getBirthdate());

        // A fresh validator replaces any earlier one, so a refill after a server response does not
        // keep the earlier field set.
        formValidator = new FormValidator(getActivity());

        FormField f;
        // Each field records the text just loaded as its current value. Email, first name and last
        // name get FieldCondition(true); phone and birth date get FieldCondition(false).
        f = new FormField(profilEmail, getString(R.string.fragment_login_signup_textbox_placeholder_email), FormFieldType.EMAIL);
        f.condition = new FieldCondition(true);
        f.setCurrentValue(profilEmail.getText().toString());
        formValidator.addField(f);

        f = new FormField(profilFirstName, getString(R.string.fragment_login_signup_textbox_placeholder_first_name), FormFieldType.TEXT);
        f.condition = new FieldCondition(true);
        f.setCurrentValue(profilFirstName.getText().toString());
        formValidator.addField(f);

        f = new FormField(profilLastName, getString(R.string.fragment_login_signup_textbox_placeholder_last_name), FormFieldType.TEXT);
        f.condition = new FieldCondition(true);
        f.setCurrentValue(profilLastName.getText().toString());
        formValidator.addField(f);

        f = new FormField(profilPhone, getString(R.string.fragment_login_signup_textbox_placeholder_phone), FormFieldType.PHONE);
        f.condition = new FieldCondition(false);
        f.setCurrentValue(profilPhone.getText().toString());
        formValidator.addField(f);

        f = new FormField(profilBirthDate, getString(R.string.ui_birth_date), FormFieldType.DATE);
        f.condition = new FieldCondition(false);
        f.setCurrentValue(profilBirthDate.getText().toString());
        formValidator.addField(f);
    }

    @Override
    public void onStart() {
        super.onStart();
        getTicketApp().getNavigation().setMustNotifyFragment(true);
    }
    @Override
    public NavigationRights initNavigationRights() {
        return new NavigationRights(false, false, true, false, false);
    }
    @Override
    public void beforeChangePage(Page currentPage, Page nextPage, Handler handler) {
        super.beforeChangePage(currentPage, nextPage, handler);
        // The outcome decides navigation: invalid fields block the change, and unchanged fields
        // allow it at once. Changed fields start a save whose server reply allows it later.
        if (!formValidator.validateFields()) {
            allowPageChange(handler, false);
        } else {
            if (formValidator.fieldsHaveBeenChanged()) {
                saveUserDataChanges(handler);
            } else {
                allowPageChange(handler, true);
            }
        }
    }
    protected void saveUserDataChanges(Handler handler) {
        // The handler is kept so onUserProfileUpdated can release the page change after the server
        // answers.
        mHandler = handler;
        showProgressDialog(R.string.progress_dialog_update_user_profile);
        User user = getTicketApp().getCurrentUser();
        user.setFirstname(profilFirstName.getText().toString());
        user.setLastname(profilLastName.getText().toString());
        user.setEmail(profilEmail.getText().toString());
        user.setPhone(profilPhone.getText().toString());
        user.setBirthdate(profilBirthDate.getText().toString());
        // The edits are stored locally before the request is sent.
        user.save();
        getTicketApp().getNetworkingManager().requestChangeUserProfile(this, user);
    }
    /**
     * Request codes for the two dialog activities; onActivityResult uses them to tell the results
     * apart.
     */
    public static final int CHANGE_PASSWORD = 100;
    public static final int CHANGE_DM = 200;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "resultCode:"+resultCode);
        switch (requestCode) {
            case CHANGE_PASSWORD: {
                Bundle extras = null;
                if (data == null) {
                    Log.e(TAG, "onActivityResult: data is null. Password change.");
                } else {
                    extras = data.getExtras();
                    if (extras != null) {
                        // Without a NEW_PASSWORD string in the extras, nothing is saved or sent.
                        String newPassword = extras.getString("NEW_PASSWORD", null);
                        if (newPassword != null) {
                            User user = getTicketApp().getCurrentUser();
                            user.setPassword(newPassword);
                            user.save();
                            showProgressDialog(R.string.progress_dialog_update_user_profile);
                            getTicketApp().getNetworkingManager().requestChangePassword(this, user);
                        }
                    }
                }
                break;
            }
            case CHANGE_DM: {
                Bundle extras = null;
                if (data == null) {
                    Log.e(TAG, "onActivityResult: data is null. DM change.");
                } else {
                    extras = data.getExtras();
                    if (extras != null) {
                        // A missing CHANGE_DM extra reads as false, so any result with extras
                        // turns DM off unless the dialog put true there.
                        boolean dm = extras.getBoolean("CHANGE_DM", false);
                        User user = getTicketApp().getCurrentUser();
                        user.setDM(dm);
                        user.save();

                        showProgressDialog(R.string.progress_dialog_update_user_profile);
                        getTicketApp().getNetworkingManager().requestChangeDM(this, user);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onUserProfileUpdated(String response) {
        super.onUserProfileUpdated(response);
        // Registers a task that allows the page change waiting on mHandler. Before any save has
        // run, mHandler is null and nothing is released.
        addServerResponseCallback(new ServerResponseCallback() {
            @Override
            public void callbackTask(Object objcet) {
                if (mHandler != null) allowPageChange(mHandler, true);
            }
        });
        super.onRequestCompleted(response);
    }

    @Override
    public void onUserProfileResponse(User user) {
        super.onUserProfileResponse(user);
        // The server copy replaces the local user, so the settings manager, and below it the id
        // and token, are carried over before it is saved.
        user.setManager(getTicketApp().getSettings());
        if (user.getId()==-2) user.setId(TicketApp.getCurrentUser().getId());  // ha a szerver nem kuldi le az ID-t, a helyi ID marad
        user.setToken(TicketApp.getCurrentUser().getToken());  // a token is a helyi marad
        user.save();
        // Refills the views and rebuilds the validator from the server values.
        initUserData();
    }
}
