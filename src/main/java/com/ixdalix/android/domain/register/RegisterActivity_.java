/*
 * Extends RegisterActivity with AndroidAnnotations wiring. It reads a RegisterExtra from the
 * launch intent before the base onCreate, then sets the register layout. onViewChanged binds the
 * five form fields and calls afterViewBase. It inflates the submit menu and routes its item to
 * attemptRegister. registerSuccess is redirected to the main thread before the base version runs.
 * IntentBuilder_ carries the RegisterExtra under the key injectExtras_ reads.
 */
package com.ixdalix.android.domain.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import android.view.Menu;
import android.view.MenuItem;
import com.ixdalix.android.domain.register.model.RegisterExtra;
import com.ixdalix.android.service.rest.response.register.RegisterResponse;
import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies RegisterActivity's layout, view fields, register extra, the submit menu and the UI-thread hand-off of registerSuccess. Start it through intent() so this wiring is present.
 */
public final class RegisterActivity_
  extends RegisterActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key shared by the builder's register setter and injectExtras_.
   */
  public static final String REGISTER_EXTRA = "register";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier current for init_ and the base onCreate, then restores the previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Placed after super.onCreate, so the base onCreate sees register but none of the form fields.
    setContentView(R.layout.activity_register);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Runs before super.onCreate, so register is set from the launch intent by the time the base
    // onCreate runs.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change rebinds the form fields and calls afterViewBase again.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null for an absent id, and a view whose type differs from its field throws
    // ClassCastException at assignment.
    return ((T) this.findViewById(id));
  }

  public static RegisterActivity_.IntentBuilder_ intent(Context context) {
    return new RegisterActivity_.IntentBuilder_(context);
  }

  public static RegisterActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new RegisterActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The five fields are assigned without null checks, so an id missing from the layout leaves
    // its field null.
    this.nameField = hasViews.internalFindViewById(R.id.nameField);
    this.emailField = hasViews.internalFindViewById(R.id.emailField);
    this.phoneField = hasViews.internalFindViewById(R.id.phoneField);
    this.passwordField = hasViews.internalFindViewById(R.id.passwordField);
    this.rePassField = hasViews.internalFindViewById(R.id.rePassField);
    afterViewBase();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The submit item is inflated here; whether the menu shows depends on the base method's return
    // value.
    getMenuInflater().inflate(R.menu.menu_submit, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The submit item is matched before the base class, which reports every item as handled.
    if (item.getItemId() == R.id.attemptRegister) {
      // Returning true stops the item from reaching the base handler.
      attemptRegister();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void registerSuccess(final RegisterResponse response) {
    // Hands the base implementation to the main thread with no delay, so it can touch views even
    // when called from a worker thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        // Calling registerSuccess directly here would re-enter this override and post again
        // without end; naming the superclass reaches the base version.
        RegisterActivity_.super.registerSuccess(response);
      }

    }, 0L);
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // Unlike a null check, containsKey lets a key stored with a null value set register to null.
      if (extras_.containsKey(REGISTER_EXTRA)) {
        // A value under this key that is not a RegisterExtra throws ClassCastException here.
        this.register = (RegisterExtra) extras_.getSerializable(REGISTER_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extra so register follows the new intent; the form fields are not touched.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, RegisterActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), RegisterActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        // The fragment receives the result rather than its host activity.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // A non-Activity context cannot get a result, so requestCode is not used here.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public RegisterActivity_.IntentBuilder_ register(RegisterExtra register) {
      // Must travel as a Serializable, since injectExtras_ reads it back with getSerializable.
      return super.extra(REGISTER_EXTRA, register);
    }
  }
}
