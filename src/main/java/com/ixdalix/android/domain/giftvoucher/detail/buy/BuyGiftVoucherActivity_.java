/*
 * Wraps the gift voucher purchase screen with its startup wiring. It reads a GiftVoucherResponse
 * extra before the parent's onCreate. It then inflates activity_buy_gift_voucher and binds the
 * quantity, price, discount and payment views. Four buttons are routed to minItem, plusItem,
 * selectPaymentMethod and btnOrder, after which afterViewBase runs. As in the other activities,
 * init_ registers with this instance's notifier during onCreate. Each later setContentView re-runs
 * onViewChanged. IntentBuilder_ writes the voucher under "giftVoucher".
 */
package com.ixdalix.android.domain.giftvoucher.detail.buy;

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
 * Subclass that supplies BuyGiftVoucherActivity's layout, views, clicks, extras. Start it through intent().
 */
public final class BuyGiftVoucherActivity_
  extends BuyGiftVoucherActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key shared by the builder's giftVoucher() and injectExtras_.
   */
  public static final String GIFT_VOUCHER_EXTRA = "giftVoucher";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped so the listener registered in init_ belongs to this instance. It is
    // restored after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after super.onCreate: giftVoucher is available to the parent's onCreate, but the views
    // are not yet.
    setContentView(R.layout.activity_buy_gift_voucher);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are injected before the parent's onCreate so it can read giftVoucher.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change binds the views again and calls afterViewBase again.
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
    // Unchecked cast: a view whose type differs from its field fails with ClassCastException at
    // that assignment.
    return ((T) this.findViewById(id));
  }

  public static BuyGiftVoucherActivity_.IntentBuilder_ intent(Context context) {
    return new BuyGiftVoucherActivity_.IntentBuilder_(context);
  }

  public static BuyGiftVoucherActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new BuyGiftVoucherActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Twelve fields assigned with no null checks. Any id absent from the layout leaves that field
    // null.
    this.voucherName = hasViews.internalFindViewById(R.id.voucher_name);
    this.voucherPrice = hasViews.internalFindViewById(R.id.voucher_price);
    this.discountValue = hasViews.internalFindViewById(R.id.discount_value);
    this.minPcs = hasViews.internalFindViewById(R.id.min_pcs);
    this.itemPcs = hasViews.internalFindViewById(R.id.item_pcs);
    this.totalPrice = hasViews.internalFindViewById(R.id.total_price);
    // select_payment is stored as a field, while the clickable select_payment_method view below is
    // a different id that is only wired to a click.
    this.selectPayment = hasViews.internalFindViewById(R.id.select_payment);
    this.selectedPaymentMethod = hasViews.internalFindViewById(R.id.selected_payment_method);
    this.promoPrice = hasViews.internalFindViewById(R.id.promo_price);
    this.strikePrice = hasViews.internalFindViewById(R.id.strike_price);
    this.discountPrice = hasViews.internalFindViewById(R.id.discount_price);
    this.discountContainer = hasViews.internalFindViewById(R.id.discount_container);
    // The decrement control is not kept in a field. It gets a listener only when the layout
    // contains min_item.
    View min_item = hasViews.internalFindViewById(R.id.min_item);
    if (min_item != null) {
      min_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BuyGiftVoucherActivity_.this.minItem();
        }
      });
    }
    // Increment control, wired to plusItem only if present.
    View plus_item = hasViews.internalFindViewById(R.id.plus_item);
    if (plus_item != null) {
      plus_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BuyGiftVoucherActivity_.this.plusItem();
        }
      });
    }
    // Opens payment selection through selectPaymentMethod. There is no listener when the id is
    // missing.
    View select_payment_method = hasViews.internalFindViewById(R.id.select_payment_method);
    if (select_payment_method != null) {
      select_payment_method.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BuyGiftVoucherActivity_.this.selectPaymentMethod();
        }
      });
    }
    // Order button, wired to btnOrder only when present.
    View btn_order = hasViews.internalFindViewById(R.id.btn_order);
    if (btn_order != null) {
      btn_order.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BuyGiftVoucherActivity_.this.btnOrder();
        }
      });
    }
    // Runs after all twelve fields and four listeners are set.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // A null value is treated like a missing key and leaves giftVoucher unchanged. A value of
      // another type throws ClassCastException at the cast.
      if (extras_.get(GIFT_VOUCHER_EXTRA) != null) {
        this.giftVoucher = (com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse) extras_.get(GIFT_VOUCHER_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Updates giftVoucher from the replacing intent without binding the views again or calling
    // afterViewBase.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<BuyGiftVoucherActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, BuyGiftVoucherActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // An attached fragment is required, since its activity is used as the launch context.
      super(fragment.getActivity(), BuyGiftVoucherActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The result goes to the fragment, then to an Activity context. Any other context starts the
      // activity with no result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public BuyGiftVoucherActivity_.IntentBuilder_ giftVoucher(com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse giftVoucher) {
      // The cast to Parcelable means GiftVoucherResponse must implement Parcelable, or this call
      // throws ClassCastException.
      return super.extra(GIFT_VOUCHER_EXTRA, (android.os.Parcelable) giftVoucher);
    }
  }
}
