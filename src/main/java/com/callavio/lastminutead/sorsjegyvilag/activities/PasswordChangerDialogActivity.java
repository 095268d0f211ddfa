/*
 * Asks for a new password twice in a portrait screen. A ButterKnife binding wires the two fields
 * and two buttons. onCreate registers both fields with a FormValidator, and each names the other
 * as its confirm field. On submit, a valid entry that differs from the current user's password,
 * ignoring case, is returned under NEW_PASSWORD with RESULT_OK. A matching entry shows an error
 * dialog and the screen stays open. Cancel finishes with RESULT_CANCELED.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callavio.lastminutead.form.FieldCondition;
import com.callavio.lastminutead.form.FormField;
import com.callavio.lastminutead.form.FormFieldType;
import com.callavio.lastminutead.form.FormValidator;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;

public class PasswordChangerDialogActivity extends FragmentActivity {
    public static final String NEW_PASSWORD = "NEW_PASSWORD";

    /**
     * Filled by ButterKnife.bind in onCreate. Null before that.
     */
    @BindView(R.id.changePassword) EditText changePassword;
    @BindView(R.id.changePasswordReEnter) EditText changePasswordReEnter;
    private FormValidator formValidator;

    @OnClick(R.id.postPasswordChangeButton)
    public void onChangePasswordButtonclicked(){
        // Nothing happens unless every registered field passes validation.
        if(formValidator.validateFields()){
            String password = changePassword.getText().toString();
            final TicketApp application = (TicketApp) getApplication();
            // The comparison ignores case, so "Secret" counts as the same password as "secret" and
            // is rejected.
            if(password.equalsIgnoreCase(TicketApp.getCurrentUser().getPassword()))
                showPasswordChangeErrorMessage();
            else {

                Intent returnIntent = new Intent();
                returnIntent.putExtra(NEW_PASSWORD, password);
                // When this activity runs inside a parent activity, the result is set on the
                // parent so the caller receives it.
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, returnIntent);
                } else {
                    getParent().setResult(Activity.RESULT_OK, returnIntent);
                }
                finish();
            }
        }
    }

    @OnClick(R.id.postPasswordCancelButton)
    public void onCancel(){
        setResult(RESULT_CANCELED);
        finish();

    }

    private void showPasswordChangeErrorMessage() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_error)
                .setMessage(R.string.dialog_change_password_cannot_be_the_same_as_last)
                .setNegativeButton(android.R.string.ok, null)
                .show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_change_password);
        // Binding must follow setContentView so the layout's views exist to be found.
        ButterKnife.bind(this);

        formValidator = new FormValidator(this);
        // Both fields use the same password type, and each is set as the other's confirm view.
        FormField fieldPassword = new FormField(changePassword, getString(R.string.fragment_login_signup_textbox_placeholder_password), FormFieldType.PASSWORD);
        fieldPassword.condition = new FieldCondition(true);
        fieldPassword.confirmViewField = changePasswordReEnter;
        formValidator.addField(fieldPassword);

        FormField fieldPasswordReEnter = new FormField(changePasswordReEnter, getString(R.string.fragment_login_signup_textbox_placeholder_password_reenter), FormFieldType.PASSWORD);
        fieldPasswordReEnter.confirmViewField = changePassword;
        fieldPasswordReEnter.condition = new FieldCondition(true);
        formValidator.addField(fieldPasswordReEnter);
    }
}
