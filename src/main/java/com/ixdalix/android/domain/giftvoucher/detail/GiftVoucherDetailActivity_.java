/*
 * Wraps the gift voucher detail screen with its startup wiring. It reads a voucherId string extra
 * before the parent's onCreate. It then inflates gift_voucher_detail, binds the promo and price
 * views, and routes the buy button to buyGift. After that it calls afterViewBase. The notifier
 * swap in onCreate makes init_ register this activity on its own notifier. Each setContentView
 * then re-runs onViewChanged. IntentBuilder_ writes the "voucherId" extra and picks how to launch.
 */
package com.ixdalix.android.domain.giftvoucher.detail;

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
 * Subclass that supplies GiftVoucherDetailActivity's layout, views, clicks, extras. Start it through intent().
 */
public final class GiftVoucherDetailActivity_
  extends GiftVoucherDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key shared by the builder's voucherId() and injectExtras_.
   */
  public static final String VOUCHER_ID_EXTRA = "voucherId";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ registers with the current notifier, so this instance's notifier is made current for
    // the duration of init_ and the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is applied after super.onCreate, so voucherId is known to the parent's onCreate
    // while the view fields are still null.
    setContentView(R.layout.gift_voucher_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Injecting before super.onCreate lets the parent's onCreate use voucherId.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change re-binds the fields and calls afterViewBase again.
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
    // Unchecked cast: a mismatched view type shows up as ClassCastException at the matching field
    // assignment.
    return ((T) this.findViewById(id));
  }

  public static GiftVoucherDetailActivity_.IntentBuilder_ intent(Context context) {
    return new GiftVoucherDetailActivity_.IntentBuilder_(context);
  }

  public static GiftVoucherDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new GiftVoucherDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // These nine fields are assigned without null checks. Any id missing from the layout leaves
    // its field null.
    this.container = hasViews.internalFindViewById(R.id.container);
    this.promoName = hasViews.internalFindViewById(R.id.promo_name);
    this.promoPrice = hasViews.internalFindViewById(R.id.promo_price);
    this.strikePrice = hasViews.internalFindViewById(R.id.strike_price);
    this.promoImg = hasViews.internalFindViewById(R.id.promo_img);
    this.promoContainer = hasViews.internalFindViewById(R.id.promo_container);
    this.discountValue = hasViews.internalFindViewById(R.id.discount_value);
    this.expiredDate = hasViews.internalFindViewById(R.id.expired_date);
    this.description = hasViews.internalFindViewById(R.id.description);
    // The buy button is not kept in a field; it is only found to attach the click. When it is
    // absent, buyGift is simply never wired.
    View buy_gift = hasViews.internalFindViewById(R.id.buy_gift);
    if (buy_gift != null) {
      buy_gift.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GiftVoucherDetailActivity_.this.buyGift();
        }
      });
    }
    // Called after every view and the click listener are bound.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // A key with a null value is treated like a missing key and leaves voucherId unchanged. A
      // non-String value throws ClassCastException.
      if (extras_.get(VOUCHER_ID_EXTRA) != null) {
        this.voucherId = (String) extras_.get(VOUCHER_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Refreshes voucherId from the replacing intent. The views already bound are left untouched
    // and afterViewBase is not called.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<GiftVoucherDetailActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, GiftVoucherDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment must be attached, because its activity becomes the launch context.
      super(fragment.getActivity(), GiftVoucherDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment gets the result, then an Activity context does. Otherwise the activity is
      // started without a result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public GiftVoucherDetailActivity_.IntentBuilder_ voucherId(String voucherId) {
      // Stored as a String under "voucherId", so the String cast in injectExtras_ holds for
      // intents built here.
      return super.extra(VOUCHER_ID_EXTRA, voucherId);
    }
  }
}
