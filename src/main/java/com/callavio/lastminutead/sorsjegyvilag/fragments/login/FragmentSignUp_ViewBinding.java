/*
 * Connects FragmentSignUp's view fields and click handlers to the inflated layout, and undoes the
 * connection on unbind. The constructor looks up every bound view and both clickable views by ID,
 * so a layout missing any of them fails at bind time. The two clickable views are also stored here
 * so that unbind can remove their listeners.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class FragmentSignUp_ViewBinding implements Unbinder {
  private FragmentSignUp target;

  private View imageButtonSignUp;
  private View signUpBirthDatePickerIcon;

  @UiThread
  public FragmentSignUp_ViewBinding(final FragmentSignUp target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has another type; the quoted text names
    // the field in that error.
    target.signUpEmail = Utils.findRequiredViewAsType(source, R.id.signUpEmail, "field 'signUpEmail'", EditText.class);
    target.signUpFirstName = Utils.findRequiredViewAsType(source, R.id.signUpFirstName, "field 'signUpFirstName'", EditText.class);
    target.signUpLastName = Utils.findRequiredViewAsType(source, R.id.signUpLastName, "field 'signUpLastName'", EditText.class);
    target.signUpPassword = Utils.findRequiredViewAsType(source, R.id.signUpPassword, "field 'signUpPassword'", EditText.class);
    target.signUpPasswordReEnter = Utils.findRequiredViewAsType(source, R.id.signUpPasswordReEnter, "field 'signUpPasswordReEnter'", EditText.class);
    target.signUpPhoneNumber = Utils.findRequiredViewAsType(source, R.id.signUpPhoneNumber, "field 'signUpPhoneNumber'", EditText.class);
    target.signUpBirthDate = Utils.findRequiredViewAsType(source, R.id.signUpBirthDate, "field 'signUpBirthDate'", TextView.class);
    target.signUpConditionsText = Utils.findRequiredViewAsType(source, R.id.signUpConditionsText, "field 'signUpConditionsText'", TextView.class);
    target.signUpDMText = Utils.findRequiredViewAsType(source, R.id.signUpDMText, "field 'signUpDMText'", TextView.class);
    target.signUpTitle = Utils.findRequiredViewAsType(source, R.id.signUpTitle, "field 'signUpTitle'", TextView.class);
    target.signUpConditions = Utils.findRequiredViewAsType(source, R.id.signUpConditions, "field 'signUpConditions'", CheckBox.class);
    target.signUpDM = Utils.findRequiredViewAsType(source, R.id.signUpDM, "field 'signUpDM'", CheckBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imageButtonSignUp, "method 'onRegistrationButtonClicked'");
    imageButtonSignUp = view;
    // DebouncingOnClickListener drops a second click that comes right after the first, so a quick
    // double tap does not submit the registration twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegistrationButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.signUpBirthDatePickerIcon, "method 'onDatePickerButtonClicked'");
    signUpBirthDatePickerIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDatePickerButtonClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second unbind throws, because target has already been set to null by the first call.
    FragmentSignUp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signUpEmail = null;
    target.signUpFirstName = null;
    target.signUpLastName = null;
    target.signUpPassword = null;
    target.signUpPasswordReEnter = null;
    target.signUpPhoneNumber = null;
    target.signUpBirthDate = null;
    target.signUpConditionsText = null;
    target.signUpDMText = null;
    target.signUpTitle = null;
    target.signUpConditions = null;
    target.signUpDM = null;

    // The listeners hold the fragment, so clearing them lets the fragment be released while the
    // views still exist.
    imageButtonSignUp.setOnClickListener(null);
    imageButtonSignUp = null;
    signUpBirthDatePickerIcon.setOnClickListener(null);
    signUpBirthDatePickerIcon = null;
  }
}
