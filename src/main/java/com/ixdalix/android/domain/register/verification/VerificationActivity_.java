/*
 * Wires VerificationActivity at run time: onCreate registers this activity as view listener and
 * reads the data extra, then setting the layout fires onViewChanged, which fills the view fields,
 * attaches the submit and resend clicks and finally calls afterViewBase. The static intent()
 * methods return a builder that targets this subclass, carries the RegisterResponse under the same
 * key injectExtras_ reads, and starts it from a context or a support fragment. Registration must
 * happen while this activity's notifier is the current one, which is why init_ runs between the
 * two replaceNotifier calls.
 */
package com.ixdalix.android.domain.register.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.service.rest.response.register.RegisterResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies VerificationActivity's layout, view fields, submit click and data extra. Start it through intent() so this wiring is present.
 */
public final class VerificationActivity_
  extends VerificationActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key written by IntentBuilder_.data() and read by injectExtras_; changing it on one side only
   * makes the extra vanish.
   */
  public static final String DATA_EXTRA = "data";
  /**
   * Holds the listener registered in init_ (this activity) and is fired by every setContentView
   * overload.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ runs before super.onCreate, so data is already filled when the parent's onCreate runs;
    // the previous notifier is put back afterwards so later registrations go to it, not to this
    // activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate; this call fires the notifier, so view fields and click listeners
    // exist only from here on.
    setContentView(R.layout.activity_verification);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies only after the content is in place, so replacing content re-binds
    // fields and listeners and calls afterViewBase again.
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
    // Unchecked cast whose type is inferred from the receiving field: an id bound to another view
    // type fails with ClassCastException at the assignment, and an id absent from the layout
    // yields null.
    return ((T) this.findViewById(id));
  }

  public static VerificationActivity_.IntentBuilder_ intent(Context context) {
    return new VerificationActivity_.IntentBuilder_(context);
  }

  public static VerificationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new VerificationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are assigned without null checks, so an id missing from the layout leaves that field
    // null for afterViewBase.
    this.resendButton = hasViews.internalFindViewById(R.id.resendButton);
    this.resendCont = hasViews.internalFindViewById(R.id.resendCont);
    this.resendTimer = hasViews.internalFindViewById(R.id.resendTimer);
    this.phoneNumber = hasViews.internalFindViewById(R.id.phoneNumber);
    this.pin = hasViews.internalFindViewById(R.id.pin);
    View view_sendVerif = hasViews.internalFindViewById(R.id.sendVerif);
    if (view_sendVerif != null) {
      view_sendVerif.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          VerificationActivity_.this.sendVerif();
        }
      });
    }
    // The same view is looked up again to attach its click; the null check skips the listener when
    // the layout lacks the id.
    View view_resendButton = hasViews.internalFindViewById(R.id.resendButton);
    if (view_resendButton != null) {
      view_resendButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          VerificationActivity_.this.resendOtp();
        }
      });
    }
    // Runs last, after every field and listener above is set, so the parent's afterViewBase can
    // use them.
    afterViewBase();
  }

  private void injectExtras_() {
    // Called from init_ before the parent's onCreate and again from setIntent; when the key is
    // absent, data keeps whatever value it already had.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(DATA_EXTRA)) {
        // The cast throws ClassCastException if another Serializable type was stored under the
        // key.
        this.data = (RegisterResponse) extras_.getSerializable(DATA_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras so data follows the intent that was set last.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<VerificationActivity_.IntentBuilder_>
  {

    /**
     * Non-null only when the builder was made from a fragment; startForResult then routes the
     * result to that fragment.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, VerificationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // fragment.getActivity() is null for a detached fragment, so the fragment must be attached
      // when the builder is made.
      super(fragment.getActivity(), VerificationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // With a fragment the result returns to the fragment; with an Activity context it returns to
      // that activity, using the options in lastOptions; any other context starts the screen
      // without a request code, so no result is delivered.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public VerificationActivity_.IntentBuilder_ data(RegisterResponse data) {
      // Stores the response as a Serializable under DATA_EXTRA, where injectExtras_ reads it back.
      return super.extra(DATA_EXTRA, data);
    }
  }
}
