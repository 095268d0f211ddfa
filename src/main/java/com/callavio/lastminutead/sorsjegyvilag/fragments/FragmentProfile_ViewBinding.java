/*
 * Connects FragmentProfile to its inflated layout. The constructor finds each required view by id,
 * stores the seven views the fragment uses in its fields, and attaches click listeners that call
 * the fragment's handler methods. Every view that carries a listener is also kept here so unbind
 * can detach it. unbind clears the fragment's view fields and every listener, and it may run only
 * once.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class FragmentProfile_ViewBinding implements Unbinder {
  private FragmentProfile target;

  /**
   * These views hold a listener and are kept only so unbind can remove it. The five edit icons are
   * not fields of the fragment.
   */
  private View profilBirthDateView;
  private View profilPasswordView;
  private View profilDMView;
  private View editProfileBirthDateView;
  private View editProfileEmailView;
  private View editProfileLastnameView;
  private View editProfilePhoneView;
  private View editProfileFirstnameView;

  @UiThread
  public FragmentProfile_ViewBinding(final FragmentProfile target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming this description, when the layout
    // lacks the id. The birth date text both fills a field and opens the date picker when tapped.
    view = Utils.findRequiredView(source, R.id.profilBirthDate, "field 'profilBirthDate' and method 'showDatePicker'");
    target.profilBirthDate = Utils.castView(view, R.id.profilBirthDate, "field 'profilBirthDate'", TextView.class);
    profilBirthDateView = view;
    // DebouncingOnClickListener from ButterKnife drops clicks that follow in quick succession, so
    // a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDatePicker();
      }
    });
    // These are plain fields with no click handler. findRequiredViewAsType finds and casts the
    // view in one step, and fails if the view has another type.
    target.profilEmail = Utils.findRequiredViewAsType(source, R.id.profilEmail, "field 'profilEmail'", EditText.class);
    target.profilFirstName = Utils.findRequiredViewAsType(source, R.id.profilFirstName, "field 'profilFirstName'", EditText.class);
    target.profilLastName = Utils.findRequiredViewAsType(source, R.id.profilLastName, "field 'profilLastName'", EditText.class);
    target.profilPhone = Utils.findRequiredViewAsType(source, R.id.profilPhone, "field 'profilPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.profilPassword, "field 'profilPassword' and method 'onPasswordFieldClicked'");
    target.profilPassword = Utils.castView(view, R.id.profilPassword, "field 'profilPassword'", TextView.class);
    profilPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordFieldClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.profilDM, "field 'profilDM' and method 'onDMFieldClicked'");
    target.profilDM = Utils.castView(view, R.id.profilDM, "field 'profilDM'", TextView.class);
    profilDMView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDMFieldClicked();
      }
    });
    // The edit icons are looked up only to attach listeners; the fragment keeps no reference to
    // them.
    view = Utils.findRequiredView(source, R.id.editProfileBirthDate, "method 'editProfileBirthDate'");
    editProfileBirthDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editProfileBirthDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.editProfileEmail, "method 'editProfileEmail'");
    editProfileEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editProfileEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.editProfileLastname, "method 'editProfileLastname'");
    editProfileLastnameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editProfileLastname();
      }
    });
    view = Utils.findRequiredView(source, R.id.editProfilePhone, "method 'editProfilePhone'");
    editProfilePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editProfilePhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.editProfileFirstname, "method 'editProfileFirstname'");
    editProfileFirstnameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editProfileFirstname();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentProfile target = this.target;
    // A second unbind finds target null and throws, because the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields and the listeners drops the references between the views and
    // the fragment once the view is gone.
    target.profilBirthDate = null;
    target.profilEmail = null;
    target.profilFirstName = null;
    target.profilLastName = null;
    target.profilPhone = null;
    target.profilPassword = null;
    target.profilDM = null;

    profilBirthDateView.setOnClickListener(null);
    profilBirthDateView = null;
    profilPasswordView.setOnClickListener(null);
    profilPasswordView = null;
    profilDMView.setOnClickListener(null);
    profilDMView = null;
    editProfileBirthDateView.setOnClickListener(null);
    editProfileBirthDateView = null;
    editProfileEmailView.setOnClickListener(null);
    editProfileEmailView = null;
    editProfileLastnameView.setOnClickListener(null);
    editProfileLastnameView = null;
    editProfilePhoneView.setOnClickListener(null);
    editProfilePhoneView = null;
    editProfileFirstnameView.setOnClickListener(null);
    editProfileFirstnameView = null;
  }
}
