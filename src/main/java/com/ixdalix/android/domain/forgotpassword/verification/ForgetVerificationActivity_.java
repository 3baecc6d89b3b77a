/*
 * Wraps the forgotten-password verification screen with its startup wiring: it reads a
 * ResetPasswordResponse from the launch intent, inflates the verification layout, binds the pin
 * and phone number views, and routes the submit button to checkPin. In onCreate, init_ registers
 * this activity as a view-change listener and injects extras before the parent's onCreate runs.
 * The layout is set only afterwards. Each setContentView overload then fires notifyViewChanged,
 * which leads to onViewChanged, where views are looked up and afterViewBase is finally called.
 * IntentBuilder_ writes the same "data" extra that injectExtras_ reads and starts the activity.
 */
package com.ixdalix.android.domain.forgotpassword.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.service.rest.response.account.ResetPasswordResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies ForgetVerificationActivity's layout, view fields, submit click and data extra. Start it through intent() so this wiring is present.
 */
public final class ForgetVerificationActivity_
  extends ForgetVerificationActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Shared key for the builder's data() and injectExtras_; changing it on one side only leaves
   * data unset on arrival.
   */
  public static final String DATA_EXTRA = "data";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so this
    // instance's notifier is swapped in first. The previous one is put back once the parent's
    // onCreate has run.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate, so the parent's onCreate already sees data but still
    // sees pin and phoneNumber as null.
    setContentView(R.layout.activity_kode_verifikasi);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read here, before super.onCreate, so data is in place for the parent's onCreate.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies after the content changes, so the view fields are bound again
    // whenever the parent or a subclass replaces the content.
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
    // The cast is unchecked: a layout view of the wrong type fails with ClassCastException at the
    // field assignment in onViewChanged, not here.
    return ((T) this.findViewById(id));
  }

  public static ForgetVerificationActivity_.IntentBuilder_ intent(Context context) {
    return new ForgetVerificationActivity_.IntentBuilder_(context);
  }

  public static ForgetVerificationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ForgetVerificationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Unlike the submit button, these two fields are assigned without a null check and stay null
    // if the layout lacks the ids.
    this.pin = hasViews.internalFindViewById(R.id.pin);
    this.phoneNumber = hasViews.internalFindViewById(R.id.phoneNumber);
    View view_btn_submit = hasViews.internalFindViewById(R.id.btn_submit);
    if (view_btn_submit != null) {
      view_btn_submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ForgetVerificationActivity_.this.checkPin();
        }
      });
    }
    // Runs last, so the parent's afterViewBase finds the views and the submit listener already in
    // place.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // With containsKey, a key present with a null value sets data to null, while an absent key
      // leaves data unchanged. A value that is not a ResetPasswordResponse throws
      // ClassCastException.
      if (extras_.containsKey(DATA_EXTRA)) {
        this.data = (ResetPasswordResponse) extras_.getSerializable(DATA_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras so that data follows the replacing intent. Views are not bound again and
    // afterViewBase is not called again.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<ForgetVerificationActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ForgetVerificationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment must be attached, because its activity becomes the context that the intent is
      // built with.
      super(fragment.getActivity(), ForgetVerificationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment launch returns the result to that fragment. An Activity context returns it to
      // that activity with the last options. Any other context starts the activity plainly, so
      // requestCode has no effect.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public ForgetVerificationActivity_.IntentBuilder_ data(ResetPasswordResponse data) {
      // Stored as a Serializable under "data", matching the getSerializable read in injectExtras_.
      return super.extra(DATA_EXTRA, data);
    }
  }
}
