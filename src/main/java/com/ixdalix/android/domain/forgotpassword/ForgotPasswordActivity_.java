/*
 * Binds ForgotPasswordActivity to the activity_forgot_password layout with the AndroidAnnotations
 * notifier pattern. onCreate registers this object as a view listener before the parent onCreate,
 * then sets the layout. The resulting onViewChanged fills the identity field, attaches the request
 * click and calls afterViewBase. Nothing is read from the intent; IntentBuilder_ only targets this
 * class and picks the launcher.
 */
package com.ixdalix.android.domain.forgotpassword;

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
 * Subclass that supplies ForgotPasswordActivity's layout, view field and request click. Start it through intent() so this wiring is present.
 */
public final class ForgotPasswordActivity_
  extends ForgotPasswordActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Notifier owned by this instance; it delivers onViewChanged once content is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Temporarily current so that the registration in init_ attaches here; the previous notifier
    // is restored once the parent onCreate finishes.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // identityField stays null until this call triggers onViewChanged.
    setContentView(R.layout.activity_forgot_password);
  }

  private void init_(Bundle savedInstanceState) {
    // Only registration is needed, since this screen takes no extras.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // All three overloads notify after inflation, so each content change rebinds the field.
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
    // Unchecked cast set by the receiving field; missing ids yield null.
    return ((T) this.findViewById(id));
  }

  public static ForgotPasswordActivity_.IntentBuilder_ intent(Context context) {
    return new ForgotPasswordActivity_.IntentBuilder_(context);
  }

  public static ForgotPasswordActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ForgotPasswordActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Filled from the identity id, not an id matching the field name.
    this.identityField = hasViews.internalFindViewById(R.id.identity);
    // The button is not stored; the null check leaves a layout without it with no listener.
    View view_request_token_btn = hasViews.internalFindViewById(R.id.request_token_btn);
    if (view_request_token_btn != null) {
      view_request_token_btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ForgotPasswordActivity_.this.sendRequest();
        }
      });
    }
    // Runs after the field and click exist.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<ForgotPasswordActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ForgotPasswordActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Uses the fragment's host activity as context and keeps the fragment for launching.
      super(fragment.getActivity(), ForgotPasswordActivity_.class);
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
