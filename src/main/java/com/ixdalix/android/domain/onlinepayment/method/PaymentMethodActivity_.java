/*
 * Connects PaymentMethodActivity to AndroidAnnotations view binding and extra injection. onCreate
 * installs a per-instance view-change notifier, registers this activity with it, creates the
 * payment method adapter and reads the optional paymentData extra, all before the parent onCreate
 * runs. It then sets the activity_common_list layout. That triggers the notifier, and
 * onViewChanged binds itemList and calls afterViewBase. Callers launch the screen through
 * intent(), so the target class and the extra key always match what injectExtras_ reads.
 */
package com.ixdalix.android.domain.onlinepayment.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.onlinepayment.method.adapter.PaymentMethodAdapter_;
import com.ixdalix.android.domain.onlinepayment.model.PaymentMethodData;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies PaymentMethodActivity's layout, list view, adapter and the optional paymentData extra. Start it through intent() so this wiring is present.
 */
public final class PaymentMethodActivity_
  extends PaymentMethodActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Shared by IntentBuilder_.paymentData and injectExtras_. Changing the string on one side only
   * would leave paymentData unset on arrival.
   */
  public static final String PAYMENT_DATA_EXTRA = "paymentData";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installing this instance's notifier first makes the registerOnViewChangedListener call in
    // init_ attach to it. The previous notifier is restored right after super.onCreate, so later
    // registrations elsewhere go back to it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the notifier swap is undone. The overridden setContentView then
    // fires onViewChangedNotifier_ directly, which runs onViewChanged.
    setContentView(R.layout.activity_common_list);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Assigned before super.onCreate, so the parent class's onCreate can already use the adapter.
    this.adapter = PaymentMethodAdapter_.getInstance_(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each of the three setContentView overloads notifies after the parent call. Replacing the
    // content by any route therefore rebinds the view fields and reruns afterViewBase.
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
    // This is an unchecked cast to whatever type the caller assigns to. It returns null when the
    // id is not in the current layout, and a view of another type fails with ClassCastException at
    // the assignment.
    return ((T) this.findViewById(id));
  }

  public static PaymentMethodActivity_.IntentBuilder_ intent(Context context) {
    return new PaymentMethodActivity_.IntentBuilder_(context);
  }

  public static PaymentMethodActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PaymentMethodActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // itemList is bound before afterViewBase, so that method sees the list whenever R.id.itemList
    // is in the layout.
    this.itemList = hasViews.internalFindViewById(R.id.itemList);
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // If there are no extras, or the key is absent, paymentData keeps its current value; it is
    // never reset to null here.
    if (extras_ != null) {
      if (extras_.containsKey(PAYMENT_DATA_EXTRA)) {
        this.paymentData = extras_.getParcelable(PAYMENT_DATA_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Injects again after the intent is replaced, so paymentData follows the new intent. A key
    // missing from the new intent leaves the earlier value in place.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PaymentMethodActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PaymentMethodActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Uses the fragment's host activity from getActivity() as the context. It keeps the fragment
      // so startForResult can route the result back to it.
      super(fragment.getActivity(), PaymentMethodActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment builder delivers the result to the fragment and does not pass lastOptions. An
      // Activity context goes through ActivityCompat with the options. Any other context cannot
      // receive a result, so it starts the activity plainly and requestCode goes unused.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public PaymentMethodActivity_.IntentBuilder_ paymentData(PaymentMethodData paymentData) {
      // Puts the value under PAYMENT_DATA_EXTRA, the same key injectExtras_ reads back with
      // getParcelable.
      return super.extra(PAYMENT_DATA_EXTRA, paymentData);
    }
  }
}
