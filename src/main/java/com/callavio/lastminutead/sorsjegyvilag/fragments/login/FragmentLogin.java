/*
 * Entry screen whose sign-in and sign-up buttons both open the login selector page. Each passes a
 * bundle whose EXTRA_MODE value tells the selector which flow to offer. The page needs no setup of
 * its own.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import android.os.Bundle;

import butterknife.OnClick;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;

public class FragmentLogin extends ModelFragment
{
    @Override
    public int getLayoutResourceID() { return R.layout.fragment_login_main; }

    @Override
    public void preparePageSettings() { }

    @OnClick(R.id.imageButtonMainSignIn)
    public void onLoginButtonClicked()
    {
        // The capacity of 0 only sizes the initial map, which grows to hold the one value put into
        // it.
        Bundle bundle = new Bundle(0);
        bundle.putInt(FragmentLoginSelector.EXTRA_MODE, FragmentLoginSelector.MODE_LOGIN);
        loadFragment(Page.LOGIN_SELECTOR, bundle);
    }

    @OnClick(R.id.imageButtonMainSignUp)
    public void onSignUpButtonClicked()
    {
        Bundle bundle = new Bundle(0);
        bundle.putInt(FragmentLoginSelector.EXTRA_MODE, FragmentLoginSelector.MODE_REGISTRATION);
        loadFragment(Page.LOGIN_SELECTOR, bundle);
    }

    @Override
    public NavigationRights initNavigationRights()
    {
        // All flags are false, the same as on the selector screen.
        return new NavigationRights(
                false, false, false, false, false);
    }
}
