/*
 * Binds DirectLoginActivity to the activity_direct_login layout using the AndroidAnnotations
 * notifier pattern. onCreate registers this object as a view listener before the parent onCreate,
 * then sets the layout. Any setContentView call fires onViewChanged, which fills the three view
 * fields, wires the two login buttons and then calls afterViewBase. No intent extras are read;
 * IntentBuilder_ only targets this class and chooses the launcher.
 */
package com.ixdalix.android.domain.directlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies DirectLoginActivity's layout, view fields and login clicks. Start it through intent() so this wiring is present.
 */
public final class DirectLoginActivity_
  extends DirectLoginActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Per-instance notifier that receives this activity's registration and later drives
   * onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Temporarily makes this notifier current so the registration in init_ attaches to it, then
    // puts the previous one back after the parent onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Only registers the listener; this screen reads nothing from its intent.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // View fields stay null until this call, which triggers onViewChanged and afterViewBase
    // through the override below.
    setContentView(R.layout.activity_direct_login);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies after the views are inflated; all three overloads do this, so each content change
    // rebinds the fields.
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
    // Unchecked cast decided by the receiving field; a missing id yields null, a view of another
    // type throws ClassCastException at the assignment.
    return ((T) this.findViewById(id));
  }

  public static DirectLoginActivity_.IntentBuilder_ intent(Context context) {
    return new DirectLoginActivity_.IntentBuilder_(context);
  }

  public static DirectLoginActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new DirectLoginActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The field is filled from the textInputLayout id, not an id matching its name, so renaming
    // that layout id must be matched here.
    this.phoneField = hasViews.internalFindViewById(R.id.textInputLayout);
    this.sendTitle = hasViews.internalFindViewById(R.id.sendTitle);
    this.loginButton = hasViews.internalFindViewById(R.id.login_button);
    // Only R.id.attempt_login gets the attemptLogin handler; if the layout lacks it, no listener
    // is set and nothing fails.
    View view_attempt_login = hasViews.internalFindViewById(R.id.attempt_login);
    if (view_attempt_login != null) {
      view_attempt_login.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DirectLoginActivity_.this.attemptLogin();
        }
      });
    }
    // The second button is handled the same way but routes to attemptLoginWA.
    View view_attempt_login_wa = hasViews.internalFindViewById(R.id.attempt_login_wa);
    if (view_attempt_login_wa != null) {
      view_attempt_login_wa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DirectLoginActivity_.this.attemptLoginWA();
        }
      });
    }
    // Runs after both listeners so the parent's setup sees finished wiring.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<DirectLoginActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, DirectLoginActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Uses the fragment's host activity as context and keeps the fragment for launching.
      super(fragment.getActivity(), DirectLoginActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }
}
