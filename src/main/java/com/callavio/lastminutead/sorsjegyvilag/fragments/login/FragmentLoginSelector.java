/*
 * Lets the user pick e-mail, Facebook or Google, either for logging in or for registering. The
 * mode comes from the EXTRA_MODE argument and defaults to MODE_LOGIN. It is passed to the hosting
 * SocialLoginActivity, whose listeners handle the social buttons. The e-mail button opens the
 * sign-in or sign-up page depending on the mode.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import android.os.Bundle;

import butterknife.OnClick;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.activities.SocialLoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;

public class FragmentLoginSelector extends ModelFragment
{
    public static final String EXTRA_MODE = "EXTRA_MODE";

    public static final int MODE_LOGIN = 0x01;
    public static final int MODE_REGISTRATION = 0x02;

    private int mode = MODE_LOGIN;

    @Override
    public int getLayoutResourceID() { return R.layout.fragment_login_selector; }

    @Override
    public void preparePageSettings()
    {
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            // getInt returns 0 when the key is absent, which matches neither mode, so the e-mail
            // button would then open sign-up.
            mode = bundle.getInt(EXTRA_MODE);
        }

        // Throws ClassCastException if this fragment is hosted by any other activity.
        SocialLoginActivity fla = (SocialLoginActivity) getActivity();
        fla.setMode(mode);

        view.findViewById(R.id.buttonLoginSelectFacebook).setOnClickListener(fla.loginFacebookListener);
        // A view keeps only one click listener, so whichever runs last, this call or the binding
        // class's setup, decides what the Google button does.
        view.findViewById(R.id.buttonLoginSelectGoogle).setOnClickListener(fla.loginGoogleListener);
    }


    @OnClick(R.id.buttonLoginSelectEmail)
    public void onLoginEmailButtonClicked()
    {
        loadFragment(mode == MODE_LOGIN ? Page.LOGIN_SIGNIN : Page.LOGIN_SIGNUP);
    }

    @OnClick(R.id.buttonLoginSelectGoogle)
    public void onLoginGoogleButtonClicked()
    {

    }

    @Override
    public NavigationRights initNavigationRights()
    {
        return new NavigationRights(
                false, false, false, false, false);
    }
}
