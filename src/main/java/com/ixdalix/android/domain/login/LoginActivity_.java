/*
 * Builds a login screen on top of LoginActivity. It sets activity_login, binds five view fields
 * and wires five clicks to LoginActivity methods. onCreate installs this instance's notifier so
 * that init_ registers the activity with it, runs the base onCreate, and restores the previous
 * notifier. Only then is the layout set, and its notification runs onViewChanged, which ends with
 * afterViewBase. No extras are read, and IntentBuilder_ only starts the screen, optionally for a
 * result.
 */
package com.ixdalix.android.domain.login;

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
 * Subclass that supplies LoginActivity's layout, view fields and clicks. Start it through intent() so this wiring is present.
 */
public final class LoginActivity_
  extends LoginActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes the registration in init_ go to onViewChangedNotifier_ rather than to
    // whatever notifier was current before; the previous one comes back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate, so the base onCreate runs before any view field is bound.
    setContentView(R.layout.activity_login);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change rebinds the fields, reattaches all listeners and runs afterViewBase
    // again.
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
    // Unchecked cast; a view whose type does not match its target field throws ClassCastException
    // at the assignment, and a missing id returns null.
    return ((T) this.findViewById(id));
  }

  public static LoginActivity_.IntentBuilder_ intent(Context context) {
    return new LoginActivity_.IntentBuilder_(context);
  }

  public static LoginActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new LoginActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.usernameField = hasViews.internalFindViewById(R.id.usernameField);
    this.passwordField = hasViews.internalFindViewById(R.id.passwordField);
    this.directLogin = hasViews.internalFindViewById(R.id.directLogin);
    this.fbLogin = hasViews.internalFindViewById(R.id.fbLogin);
    // The five fields are assigned even when an id is absent, in which case the field is null.
    this.errorMessage = hasViews.internalFindViewById(R.id.errorMessage);
    View view_forgotPassword = hasViews.internalFindViewById(R.id.forgotPassword);
    // Each listener below is attached only if its id exists in the layout, so a missing id just
    // leaves that handler unbound.
    if (view_forgotPassword != null) {
      view_forgotPassword.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginActivity_.this.goToForgotPassword();
        }
      });
    }
    View view_button_login = hasViews.internalFindViewById(R.id.button_login);
    if (view_button_login != null) {
      view_button_login.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The button_login click goes to attemptLogin.
          LoginActivity_.this.attemptLogin();
        }
      });
    }
    View view_button_fb = hasViews.internalFindViewById(R.id.button_fb);
    if (view_button_fb != null) {
      view_button_fb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginActivity_.this.fbLogin();
        }
      });
    }
    View view_button_google = hasViews.internalFindViewById(R.id.button_google);
    if (view_button_google != null) {
      view_button_google.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The button_google click goes to googleLogin.
          LoginActivity_.this.googleLogin();
        }
      });
    }
    View view_loginPhone = hasViews.internalFindViewById(R.id.loginPhone);
    if (view_loginPhone != null) {
      view_loginPhone.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The loginPhone click goes to goToDirect.
          LoginActivity_.this.goToDirect();
        }
      });
    }
    // Runs last, after every field and listener is bound.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, LoginActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Takes the fragment's host activity as context and keeps the fragment so the result can be
      // routed back to it.
      super(fragment.getActivity(), LoginActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment-built starter delivers the result to the fragment; otherwise an Activity
      // context uses ActivityCompat with the stored options, and any other context falls back to a
      // plain start where requestCode has no effect.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      // The returned starter wraps the same context the builder used.
      return new PostActivityStarter(context);
    }
  }
}
