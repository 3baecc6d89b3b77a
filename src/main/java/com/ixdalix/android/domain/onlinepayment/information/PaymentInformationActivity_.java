/*
 * Adds view binding, extra injection and launch helpers to PaymentInformationActivity. init_
 * registers this activity with its own notifier and copies the merchantOrderId extra, before the
 * base onCreate runs. onCreate then sets activity_payment_information. The resulting notification
 * assigns nine view fields and calls afterViewBase. setIntent re-reads merchantOrderId.
 * IntentBuilder_ writes merchantOrderId under the matching key when the activity is started.
 */
package com.ixdalix.android.domain.onlinepayment.information;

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
 * Subclass that supplies PaymentInformationActivity's layout, view fields and merchantOrderId extra (a deep link passes merchantId in its query instead). Start it through intent() so this wiring is present.
 */
public final class PaymentInformationActivity_
  extends PaymentInformationActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * This key links the builder's merchantOrderId() to injectExtras_. Both sides read and write the
   * same string.
   */
  public static final String MERCHANT_ORDER_ID_EXTRA = "merchantOrderId";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The content is set after super.onCreate, so the base onCreate runs before any view field is
    // assigned.
    setContentView(R.layout.activity_payment_information);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // merchantOrderId is injected before super.onCreate and before the layout is set, so it is
    // available when afterViewBase runs.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies, so any further setContentView call repeats the nine lookups and
    // afterViewBase.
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
    // The lookup searches the activity's current content. An id that is not present gives null.
    return ((T) this.findViewById(id));
  }

  public static PaymentInformationActivity_.IntentBuilder_ intent(Context context) {
    return new PaymentInformationActivity_.IntentBuilder_(context);
  }

  public static PaymentInformationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PaymentInformationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.payment = hasViews.internalFindViewById(R.id.payment);
    this.ref = hasViews.internalFindViewById(R.id.ref);
    this.date = hasViews.internalFindViewById(R.id.date);
    this.actionType = hasViews.internalFindViewById(R.id.actionType);
    this.value = hasViews.internalFindViewById(R.id.value);
    this.title = hasViews.internalFindViewById(R.id.title);
    this.status = hasViews.internalFindViewById(R.id.status);
    this.vaNumber = hasViews.internalFindViewById(R.id.vaNumber);
    this.vaContainer = hasViews.internalFindViewById(R.id.vaContainer);
    // afterViewBase runs only after all nine assignments. Any id that is missing from the layout
    // leaves its field null.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // If there are no extras or no key, merchantOrderId keeps its previous value. For example, a
      // setIntent without the key keeps the old order id.
      if (extras_.containsKey(MERCHANT_ORDER_ID_EXTRA)) {
        this.merchantOrderId = extras_.getString(MERCHANT_ORDER_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // The order id is refreshed from the new intent, but the views are not rebound and
    // afterViewBase does not run.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PaymentInformationActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PaymentInformationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PaymentInformationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment is checked before the Activity context, so the result reaches the caller. A
      // plain Context can only start the activity, and the request code is dropped.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public PaymentInformationActivity_.IntentBuilder_ merchantOrderId(String merchantOrderId) {
      // The id is stored under MERCHANT_ORDER_ID_EXTRA, which injectExtras_ reads with getString.
      return super.extra(MERCHANT_ORDER_ID_EXTRA, merchantOrderId);
    }
  }
}
