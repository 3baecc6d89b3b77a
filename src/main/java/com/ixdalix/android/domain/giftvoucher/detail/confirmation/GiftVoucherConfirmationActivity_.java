/*
 * Wraps the gift voucher order confirmation screen with its startup wiring. It reads a
 * GiftConfirmation extra before the parent's onCreate. It then inflates
 * activity_confirmation_gift, binds the name, quantity, price, discount and payment fields, and
 * routes the order button to btnOrder. Finally it calls afterViewBase. The onCreate notifier swap
 * lets init_ register this activity on its own notifier. Each setContentView afterwards re-runs
 * onViewChanged. IntentBuilder_ writes the confirmation under "confirmation".
 */
package com.ixdalix.android.domain.giftvoucher.detail.confirmation;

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
 * Subclass that supplies GiftVoucherConfirmationActivity's layout, views, clicks, extras. Start it through intent().
 */
public final class GiftVoucherConfirmationActivity_
  extends GiftVoucherConfirmationActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key shared by the builder's confirmation() and injectExtras_.
   */
  public static final String CONFIRMATION_EXTRA = "confirmation";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this instance's notifier current so the registration in init_ lands on it. It is
    // restored after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Applied after super.onCreate, so the parent's onCreate sees confirmation but not the view
    // fields.
    setContentView(R.layout.activity_confirmation_gift);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Injection before super.onCreate lets the parent's onCreate read confirmation.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies on each content change, which binds the seven fields again and calls afterViewBase
    // again.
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
    // Unchecked cast: a wrongly typed view fails with ClassCastException at its field assignment.
    return ((T) this.findViewById(id));
  }

  public static GiftVoucherConfirmationActivity_.IntentBuilder_ intent(Context context) {
    return new GiftVoucherConfirmationActivity_.IntentBuilder_(context);
  }

  public static GiftVoucherConfirmationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new GiftVoucherConfirmationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Seven fields are assigned without null checks. A missing id leaves its field null.
    this.discountContainer = hasViews.internalFindViewById(R.id.discount_container);
    this.voucherName = hasViews.internalFindViewById(R.id.voucher_name);
    this.discountPrice = hasViews.internalFindViewById(R.id.discount_price);
    this.paymentMethod = hasViews.internalFindViewById(R.id.payment_method);
    this.totalPrice = hasViews.internalFindViewById(R.id.total_price);
    this.voucherQty = hasViews.internalFindViewById(R.id.voucher_qty);
    this.voucherPrice = hasViews.internalFindViewById(R.id.voucher_price);
    // The order button is looked up only to attach the click and is skipped when absent.
    View btn_order = hasViews.internalFindViewById(R.id.btn_order);
    if (btn_order != null) {
      btn_order.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GiftVoucherConfirmationActivity_.this.btnOrder();
        }
      });
    }
    // Runs after the fields and the order listener are bound.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // A null value counts as missing and leaves confirmation unchanged. Any other type throws
      // ClassCastException.
      if (extras_.get(CONFIRMATION_EXTRA) != null) {
        this.confirmation = (com.ixdalix.android.domain.giftvoucher.detail.model.GiftConfirmation) extras_.get(CONFIRMATION_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Picks up confirmation from the replacing intent. The views are not bound again and
    // afterViewBase is not called again.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<GiftVoucherConfirmationActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, GiftVoucherConfirmationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment must be attached, because its activity becomes the launch context.
      super(fragment.getActivity(), GiftVoucherConfirmationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The result goes to the fragment, then to an Activity context. Otherwise the activity is
      // started with no result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public GiftVoucherConfirmationActivity_.IntentBuilder_ confirmation(com.ixdalix.android.domain.giftvoucher.detail.model.GiftConfirmation confirmation) {
      // The cast requires GiftConfirmation to implement Parcelable, or the call throws
      // ClassCastException.
      return super.extra(CONFIRMATION_EXTRA, (android.os.Parcelable) confirmation);
    }
  }
}
