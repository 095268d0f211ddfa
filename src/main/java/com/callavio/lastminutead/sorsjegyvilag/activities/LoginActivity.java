/*
 * Entry screen that either sends a user who is already logged in to MainActivity or shows the
 * login page through the app's shared navigation. The navigation object held by TicketApp is set
 * up with this activity before the login fragment loads. Back presses check its current page and
 * history to decide whether to step back or end the process.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.FragmentLogin;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.AlertUtils;

public class LoginActivity extends SocialLoginActivity {

  private static final String TAG = LoginActivity.class.getSimpleName();

  private TicketApp mTicketApp;

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // AlertUtils is given this activity before the layout and any fragment are loaded.
    AlertUtils.init(this);

    setContentView(R.layout.activity_login);

    mTicketApp = (TicketApp) getApplication();

    // Finishing right after starting MainActivity takes the login screen off the back stack.
    if (mTicketApp.isUserLoggedIn()) {
      Intent intent = new Intent(this, MainActivity.class);
      startActivity(intent);
      finish();
    } else {
      mTicketApp.getNavigation().setupNavigation(this);
      mTicketApp.getNavigation().loadFragment(new FragmentLogin(), Page.LOGIN);
    }

    initGCM();
  }

  @Override
  public void onBackPressed() {
    goBack();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      goBack();
    }
    // Returns false for every key, including back, so no key event is reported as handled.
    return false;
  }

  private void goBack() {
    if (mTicketApp != null) {
      // On the login page, or when there is no history left, back kills the whole process rather
      // than just finishing this activity.
      if (mTicketApp.getNavigation().getCurrentPage() == Page.LOGIN) {
        android.os.Process.killProcess(android.os.Process.myPid());
      } else if (mTicketApp.getNavigation().canGoBack()) {
        mTicketApp.getNavigation().navigateStepBack();
      } else {
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    }
  }

  private void initGCM() {
  }
@Override
public void onResume(){
  super.onResume();

  // Stores this activity in TicketApp's static currentActivity field each time it resumes.
  TicketApp.currentActivity = this;

}


}
