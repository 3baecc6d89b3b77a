/*
 * Builds the newer wallet screen on top of NewKlikWalletActivity. It creates the adapter, sets
 * new_klik_wallet_layout, binds seven view fields, and wires topUp and selectPayment to clicks.
 * Adapter creation and notifier registration happen before the base onCreate. The layout is set
 * after it, and the resulting notification runs onViewChanged and then afterViewBase. No extras
 * are read.
 */
package com.ixdalix.android.domain.klikwallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import com.ixdalix.android.R;
import com.ixdalix.android.domain.klikwallet.adapter.NewKlikWalletAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies NewKlikWalletActivity's layout, views, clicks, adapters. Start it through intent().
 */
public final class NewKlikWalletActivity_
  extends NewKlikWalletActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier so that the registration in init_ targets
    // onViewChangedNotifier_; the old notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the base onCreate; fields stay unbound until the notify in setContentView runs
    // onViewChanged.
    setContentView(R.layout.new_klik_wallet_layout);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Obtained before super.onCreate so the adapter is ready for the base onCreate and
    // afterViewBase.
    adapter = NewKlikWalletAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every later content change rebinds all fields and listeners and calls afterViewBase again.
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
    // Unchecked cast; a mismatched view type throws ClassCastException at the assignment, and a
    // missing id gives null.
    return ((T) this.findViewById(id));
  }

  public static NewKlikWalletActivity_.IntentBuilder_ intent(Context context) {
    return new NewKlikWalletActivity_.IntentBuilder_(context);
  }

  public static NewKlikWalletActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewKlikWalletActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.saldo = hasViews.internalFindViewById(R.id.saldo);
    this.topUpLayout = hasViews.internalFindViewById(R.id.top_up_layout);
    this.topUpValue = hasViews.internalFindViewById(R.id.top_up_value);
    this.selectPayment = hasViews.internalFindViewById(R.id.select_payment);
    this.selectedPaymentMethod = hasViews.internalFindViewById(R.id.selected_payment_method);
    // Field names and ids differ here: emptyHistory is bound to error_view, and history to
    // rv_wallet_history.
    this.emptyHistory = hasViews.internalFindViewById(R.id.error_view);
    this.history = hasViews.internalFindViewById(R.id.rv_wallet_history);
    View top_up = hasViews.internalFindViewById(R.id.top_up);
    // The click is attached only if the layout has top_up.
    if (top_up != null) {
      top_up.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewKlikWalletActivity_.this.topUp();
        }
      });
    }
    // The select_payment view already bound to the selectPayment field is looked up again here to
    // attach its click.
    View select_payment = hasViews.internalFindViewById(R.id.select_payment);
    if (select_payment != null) {
      select_payment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewKlikWalletActivity_.this.selectPayment();
        }
      });
    }
    // Runs after all fields and both listeners are set.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewKlikWalletActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewKlikWalletActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Takes the fragment's host activity as context and keeps the fragment for result delivery.
      super(fragment.getActivity(), NewKlikWalletActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment-built starter returns the result to the fragment; otherwise an Activity context
      // uses ActivityCompat, and a non-Activity context only starts the activity.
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
