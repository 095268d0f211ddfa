/*
 * E-mail and password sign-in screen. preparePageSettings registers both fields as required, fills
 * in the e-mail from the stored current user and makes the keyboard's Done action submit. A valid
 * form sends a fresh User with the credentials and the GCM token to the networking manager, with
 * this fragment as listener. On success, the response token and id are saved to the stored user
 * and MainActivity replaces the login activity. A failure, a deleted account or a password reply
 * instead clears the request cache and shows the server message.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.database.UserData;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.AlertUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnNetworkResponseListener;

public class FragmentSignIn extends ModelFragment
        implements OnNetworkResponseListener.OnLoginListener
{
    private FormValidator formValidator;

    @BindView(R.id.loginName)
    EditText loginName;
    @BindView(R.id.loginPassword)
    EditText loginPassword;

    @Override
    public int getLayoutResourceID()
    {
        return R.layout.fragment_login_signin;
    }

    @Override
    public void preparePageSettings()
    {
        formValidator = new FormValidator(getActivity());

        FormField loginNameField = new FormField(
                loginName, getString(R.string.fragment_login_signup_textbox_placeholder_email),
                FormFieldType.EMAIL);
        loginNameField.condition = new FieldCondition(true);
        formValidator.addField(loginNameField);

        FormField loginPasswordField = new FormField(
                loginPassword, getString(R.string.fragment_login_signup_textbox_placeholder_password),
                FormFieldType.PASSWORD);
        loginPasswordField.condition = new FieldCondition(true);
        formValidator.addField(loginPasswordField);


        // Prefill the stored e-mail and jump to the password field
        User user = TicketApp.getCurrentUser();
        loginName.setText(user.getEmail());
        // Focus moves to the password only when an e-mail was actually filled in; with no stored
        // address, focus stays on the e-mail box.
        if (!loginName.getText().toString().equals("")) loginPassword.requestFocus();

        // Done hides the keyboard and submits just as the button does. Any other action returns
        // false, so the system still handles it, for example moving focus.
        loginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(loginPassword.getWindowToken(), 0);
                    onLoginButtonClicked();
                    handled = true;
                }

                return handled;
            }
        });
    }


    @OnClick(R.id.imageButtonSignIn)
    public void onLoginButtonClicked()
    {
        if(formValidator.validateFields())
        {
            showProgressDialog(R.string.progress_dialog_login);

            // A new User is built instead of the stored one, so the typed credentials are sent
            // without changing stored data unless the login succeeds.
            User user = new User(null, new UserData());
            user.setEmail(loginName.getText().toString());
            user.setPassword(loginPassword.getText().toString());
            user.setGcmID(TicketApp.gcmToken);

            lotteryTicketApp.getNetworkingManager().signIn(this, user);
        }
    }

    @Override
    public void onLoginSuccess(String message, int user_id, String auth_token)
    {
        super.onLoginSuccess(message, user_id, auth_token);

        // Clearing Volley's request cache drops every cached response, so later requests reach the
        // server rather than returning data cached before this login.
        NetworkUtils.getInstance().getRequestQueue().getCache().clear();

        TicketApp.getInstance().setSocialLogin(false);
        getTicketApp().setLoggedInUserEmail(loginName.getText().toString());
        getTicketApp().setUserLoggedIn(true);

        User user = TicketApp.getCurrentUser();

        // The token is saved even when the id already matches, so a returning user keeps the
        // newest token; setToken returns the user, which lets save be chained.
        user.setToken(auth_token).save();
        TicketApp.accessToken = auth_token;

        // For example, a stored id of 0 and a returned id of 42 rewrite the stored user with the
        // typed e-mail and id 42 and save it again.
        if (user.getId() != user_id)
        {
            user.setEmail(loginName.getText().toString());
            user.setId(user_id);
            user.save();
        }

        startApp();
    }

    public void startApp()
    {
        Intent intent = new Intent(TicketApp.currentActivity, MainActivity.class);
        this.startActivity(intent);
        // Finishing the host activity takes the login screens off the back stack, so Back from
        // MainActivity does not return here.
        this.getActivity().finish();
    }

    @Override
    public void onLoginFailed(String message)
    {
        // The failure and deleted-account replies clear the cache just as success does, then show
        // the server's message in a dialog.
        NetworkUtils.getInstance().getRequestQueue().getCache().clear();

        AlertUtils.displayDialog(message, null);
    }

    @Override
    public void onLoginAccountDeleted(String message)
    {
        NetworkUtils.getInstance().getRequestQueue().getCache().clear();

        AlertUtils.displayDialog(message, null);
    }

    @Override
    public void onForgotPasswordResponse(String message)
    {
        // This screen sends no forgot-password request itself; such a reply is treated like a
        // failure and only shows its message.
        NetworkUtils.getInstance().getRequestQueue().getCache().clear();

        AlertUtils.displayDialog(message, null);
    }

    @Override
    public NavigationRights initNavigationRights()
    {
        return new NavigationRights(
                true, false, false, false, false);
    }

    @OnClick(R.id.textViewForgotPassword)
    public void onForgotPasswordClicked()
    {
        // Opens the separate forgot-password page, which reuses the same e-mail validation.
        loadFragment(Page.LOGIN_FORGOTTEN_PSSW);
    }
}
