/*
 * Binds VerifyLoginActivity to the activity_verify_login layout and to a DirectResponse passed in
 * its intent. Before the parent onCreate, onCreate registers this object with its own notifier and
 * loads the data extra. It then sets the layout, whose setContentView fires onViewChanged to fill
 * five view fields, attach the verify and resend clicks and call afterViewBase. IntentBuilder_
 * writes the data extra and picks the launch path.
 */
package com.ixdalix.android.domain.directlogin.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.service.rest.response.direct.DirectResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies VerifyLoginActivity's layout, view fields, clicks and data extra. Start it through intent() so this wiring is present.
 */
public final class VerifyLoginActivity_
  extends VerifyLoginActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key shared by the builder's data() and injectExtras_(); a mismatch leaves data unset.
   */
  public static final String DATA_EXTRA = "data";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This notifier is made current only while init_ and the parent onCreate run, so the listener
    // registration in init_ attaches to it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Loads data ahead of super.onCreate so the parent already has it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // View fields and clicks are set up inside this call, via the overridden setContentView.
    setContentView(R.layout.activity_verify_login);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read after registration; init_ is only called from onCreate.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies after inflating, so onViewChanged always sees the new views.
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
    // Unchecked cast fixed by the receiving field's type; a missing id yields null.
    return ((T) this.findViewById(id));
  }

  public static VerifyLoginActivity_.IntentBuilder_ intent(Context context) {
    return new VerifyLoginActivity_.IntentBuilder_(context);
  }

  public static VerifyLoginActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new VerifyLoginActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are null for any id the current layout lacks.
    this.phoneNumber = hasViews.internalFindViewById(R.id.phoneNumber);
    this.pin = hasViews.internalFindViewById(R.id.pin);
    this.resendTimer = hasViews.internalFindViewById(R.id.resendTimer);
    this.resendCont = hasViews.internalFindViewById(R.id.resendCont);
    this.resendButton = hasViews.internalFindViewById(R.id.resendButton);
    // The verify button is not stored; it only gets the sendVerif click.
    View view_button = hasViews.internalFindViewById(R.id.button);
    if (view_button != null) {
      view_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          VerifyLoginActivity_.this.sendVerif();
        }
      });
    }
    // resendButton is both stored above and given the resendPin click here; if absent, the field
    // is null and no listener is set.
    View view_resendButton = hasViews.internalFindViewById(R.id.resendButton);
    if (view_resendButton != null) {
      view_resendButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          VerifyLoginActivity_.this.resendPin();
        }
      });
    }
    // Called once fields and both clicks exist.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(DATA_EXTRA)) {
        // getSerializable returns a Serializable that is cast to DirectResponse; a value of
        // another type under this key throws ClassCastException here.
        this.data = (DirectResponse) extras_.getSerializable(DATA_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads extras so data follows a replacement intent; if the new intent lacks the key, the
    // old value stays.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<VerifyLoginActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, VerifyLoginActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's host activity becomes the context, and the fragment is kept for launching.
      super(fragment.getActivity(), VerifyLoginActivity_.class);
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

    /**
     * Puts the DirectResponse under DATA_EXTRA, which injectExtras_ reads back with
     * getSerializable.
     */
    public VerifyLoginActivity_.IntentBuilder_ data(DirectResponse data) {
      return super.extra(DATA_EXTRA, data);
    }
  }
}
