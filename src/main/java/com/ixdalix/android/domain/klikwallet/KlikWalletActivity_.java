/*
 * Builds a wallet screen on top of KlikWalletActivity. It creates klikWalletAdapter, sets
 * activity_klik_wallet, binds seven view fields and routes two clicks to goToPaymentMethod and
 * topUp. The adapter is ready and the activity registered with its own notifier before the base
 * onCreate. The layout is set afterwards, and its notification binds the views and calls
 * afterViewBase. It reads no extras, so IntentBuilder_ only starts the screen.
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
import com.ixdalix.android.domain.klikwallet.adapter.KlikWalletAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies KlikWalletActivity's layout, views, clicks, adapters. Start it through intent().
 */
public final class KlikWalletActivity_
  extends KlikWalletActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Replacing the static notifier points init_'s registration at onViewChangedNotifier_; the
    // prior notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Comes after the base onCreate, so views are unbound during it and bound by the notify inside
    // setContentView.
    setContentView(R.layout.activity_klik_wallet);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter exists before super.onCreate, so the base onCreate and afterViewBase can use it.
    klikWalletAdapter = KlikWalletAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change repeats the whole binding, including listener setup and afterViewBase.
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
    // Unchecked cast; a wrong view type fails with ClassCastException on assignment, and a missing
    // id yields null.
    return ((T) this.findViewById(id));
  }

  public static KlikWalletActivity_.IntentBuilder_ intent(Context context) {
    return new KlikWalletActivity_.IntentBuilder_(context);
  }

  public static KlikWalletActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new KlikWalletActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.saldo = hasViews.internalFindViewById(R.id.saldo);
    this.history = hasViews.internalFindViewById(R.id.history);
    this.emptyHistory = hasViews.internalFindViewById(R.id.empty_history);
    this.container = hasViews.internalFindViewById(R.id.container);
    this.errorView = hasViews.internalFindViewById(R.id.error_view);
    this.nominal = hasViews.internalFindViewById(R.id.nominal);
    this.payment = hasViews.internalFindViewById(R.id.payment);
    View go_to_payment_method = hasViews.internalFindViewById(R.id.go_to_payment_method);
    // Checked for null so a layout without this id still loads; goToPaymentMethod is then not
    // reachable by click.
    if (go_to_payment_method != null) {
      go_to_payment_method.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          KlikWalletActivity_.this.goToPaymentMethod();
        }
      });
    }
    View top_up = hasViews.internalFindViewById(R.id.top_up);
    // Same rule for top_up: no id means no click binding for topUp.
    if (top_up != null) {
      top_up.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          KlikWalletActivity_.this.topUp();
        }
      });
    }
    // Runs after all fields and both listeners are in place.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<KlikWalletActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, KlikWalletActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Uses the fragment's host activity as context and keeps the fragment so results return to
      // it.
      super(fragment.getActivity(), KlikWalletActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment path wins when present; an Activity context uses ActivityCompat with the
      // stored options; any other context only starts the activity, with no result returned.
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
