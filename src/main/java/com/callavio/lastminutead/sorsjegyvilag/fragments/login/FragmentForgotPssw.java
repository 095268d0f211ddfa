/*
 * Screen that takes an e-mail address and sends a forgotten-password request for it.
 * preparePageSettings builds a validator holding the single required e-mail field. The send button
 * only proceeds when that validator passes. It then writes the address into the app's current
 * user, shows a progress dialog and hands the user to the networking manager, with this fragment
 * as the listener for the reply.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.callavio.lastminutead.form.FieldCondition;
import com.callavio.lastminutead.form.FormField;
import com.callavio.lastminutead.form.FormFieldType;
import com.callavio.lastminutead.form.FormValidator;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnNetworkResponseListener;

public class FragmentForgotPssw extends ModelFragment
        implements OnNetworkResponseListener.OnLoginListener
{
    private FormValidator formValidator;

    @BindView(R.id.loginName)
    EditText loginName;

    @Override
    public int getLayoutResourceID() { return R.layout.fragment_login_forgot_psw; }

    @Override
    public void preparePageSettings()
    {
        // loginName must already be bound when this runs, since the form field is built around
        // that view.
        formValidator = new FormValidator(getActivity());

        FormField loginNameField = new FormField(
                loginName, getString(R.string.fragment_login_signup_textbox_placeholder_email),
                FormFieldType.EMAIL);
        loginNameField.condition = new FieldCondition(true);
        formValidator.addField(loginNameField);
    }

    @OnClick(R.id.imageButtonSendRequest)
    public void onForgotPasswordRequestButtonClicked()
    {
        if (formValidator.validateFields())
        {
            User userData = getTicketApp().getCurrentUser();
            // The typed address is written onto the current user object, which then goes out as
            // the request payload.
            userData.setEmail(loginName.getText().toString());

            showProgressDialog(R.string.progress_dialog_forgot_password);
            lotteryTicketApp.getNetworkingManager().requestForgotPassword(this, userData);
        }
    }

    @Override
    public void onForgotPasswordResponse(String message)
    {
        // The reply is handled entirely by the ModelFragment implementation.
        super.onForgotPasswordResponse(message);
    }

    @Override
    public NavigationRights initNavigationRights()
    {
        // Differs from the entry and selector screens only in the first flag, which is true here
        // as on the sign-in screen.
        return new NavigationRights(
                true, false, false, false, false);
    }
}
