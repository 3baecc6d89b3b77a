/*
 * Binds VerificationPinActivity to the activity_verification_pin layout and to an optional
 * DirectResponse in its intent. onCreate registers this object with its own notifier and reads the
 * data extra before the parent onCreate, then sets the layout. That setContentView call runs
 * onViewChanged, which fills three view fields, attaches the send and forget-PIN clicks, and ends
 * with afterViewBase. IntentBuilder_ adds the data extra and chooses how to start the activity.
 */
package com.ixdalix.android.domain.directlogin.verificationpin;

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
 * Subclass that supplies VerificationPinActivity's layout, view fields, clicks and the optional data extra that picks the check-PIN mode. Start it through intent() so this wiring is present.
 */
public final class VerificationPinActivity_
  extends VerificationPinActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Shared key between the builder's data() and injectExtras_(); both must use the same value.
   */
  public static final String DATA_EXTRA = "data";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier current during init_ and the parent onCreate, so the registration lands
    // on it; the previous one is restored right after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // data is loaded before super.onCreate, so the parent sees it, or sees it unset if the extra
    // is absent.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // View binding and afterViewBase happen here, after the parent onCreate.
    setContentView(R.layout.activity_verification_pin);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Registration comes first, then extras; the two steps are independent.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after inflation lets onViewChanged find the new views; the other overloads behave
    // the same.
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
    // The field receiving the result fixes the unchecked cast; missing ids give null.
    return ((T) this.findViewById(id));
  }

  public static VerificationPinActivity_.IntentBuilder_ intent(Context context) {
    return new VerificationPinActivity_.IntentBuilder_(context);
  }

  public static VerificationPinActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new VerificationPinActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id absent from the layout leaves its field null.
    this.pin = hasViews.internalFindViewById(R.id.pin);
    this.pinMessage = hasViews.internalFindViewById(R.id.pinMessage);
    this.forgetPinCont = hasViews.internalFindViewById(R.id.forgetPinCont);
    // sendPin is not kept as a field; it only gets the sendPin click, skipped if the view is
    // absent.
    View view_sendPin = hasViews.internalFindViewById(R.id.sendPin);
    if (view_sendPin != null) {
      view_sendPin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          VerificationPinActivity_.this.sendPin();
        }
      });
    }
    // forgetPin is wired the same way, routing to forgetPin().
    View view_forgetPin = hasViews.internalFindViewById(R.id.forgetPin);
    if (view_forgetPin != null) {
      view_forgetPin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          VerificationPinActivity_.this.forgetPin();
        }
      });
    }
    // Runs after every field and click is in place.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(DATA_EXTRA)) {
        // Skipped when the key is absent, so data stays as it was; a value under this key that is
        // not a DirectResponse throws ClassCastException at the cast.
        this.data = (DirectResponse) extras_.getSerializable(DATA_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-injects so data follows a replacement intent without rebinding views.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<VerificationPinActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, VerificationPinActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's host activity is the context, and the fragment is kept for startForResult.
      super(fragment.getActivity(), VerificationPinActivity_.class);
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
     * Stores the response under DATA_EXTRA; injectExtras_ reads it back with getSerializable.
     */
    public VerificationPinActivity_.IntentBuilder_ data(DirectResponse data) {
      return super.extra(DATA_EXTRA, data);
    }
  }
}
