/*
 * Attaches the package order confirmation screen to its layout and its input. onCreate reads a
 * PackageConfirm extra into packageConfirm, lets the base onCreate run, then inflates
 * activity_package_confirmation. That inflation notifies onViewChanged, which binds fourteen view
 * fields, routes taps on bt_order to saveOrder() and ends with afterViewBase.
 * IntentBuilder_.packageConfirm() is the matching writer for the extra.
 */
package com.ixdalix.android.domain.order.packageorder.confirmation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.common.model.PackageConfirm;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies PackageOrderConfirmActivity's layout, view fields, order click and packageConfirm extra. Start it through intent().
 */
public final class PackageOrderConfirmActivity_
  extends PackageOrderConfirmActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Text matches NewPackageOrderConfirmActivity_'s key, yet this screen reads the value with
   * getSerializable as a PackageConfirm.
   */
  public static final String PACKAGE_CONFIRM_EXTRA = "packageConfirm";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Keeps the prior notifier so it can be restored after super.onCreate; between the two calls,
    // listener registration goes to this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Views are bound only from this call onward; code in the base onCreate cannot use them yet.
    setContentView(R.layout.activity_package_confirmation);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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
    // The caller's field type decides T; a mismatch with the inflated view class raises
    // ClassCastException where the result is assigned.
    return ((T) this.findViewById(id));
  }

  public static PackageOrderConfirmActivity_.IntentBuilder_ intent(Context context) {
    return new PackageOrderConfirmActivity_.IntentBuilder_(context);
  }

  public static PackageOrderConfirmActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PackageOrderConfirmActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.fullName = hasViews.internalFindViewById(R.id.full_name);
    this.phoneNo = hasViews.internalFindViewById(R.id.phone_no);
    this.email = hasViews.internalFindViewById(R.id.email);
    this.address = hasViews.internalFindViewById(R.id.address);
    this.addressDetail = hasViews.internalFindViewById(R.id.address_detail);
    this.basePrice = hasViews.internalFindViewById(R.id.base_price);
    this.transportPrice = hasViews.internalFindViewById(R.id.transport_price);
    this.totalPrice = hasViews.internalFindViewById(R.id.total_price);
    this.layanan = hasViews.internalFindViewById(R.id.layanan);
    this.promoPrice = hasViews.internalFindViewById(R.id.promo_price);
    this.discount = hasViews.internalFindViewById(R.id.discount);
    this.packName = hasViews.internalFindViewById(R.id.pack_service);
    this.orderItems = hasViews.internalFindViewById(R.id.order_items);
    this.paymentMethod = hasViews.internalFindViewById(R.id.payment_method);
    // No listener when bt_order is absent from the layout; saveOrder() is then not reachable from
    // a tap.
    View view_bt_order = hasViews.internalFindViewById(R.id.bt_order);
    if (view_bt_order != null) {
      view_bt_order.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PackageOrderConfirmActivity_.this.saveOrder();
        }
      });
    }
    // Example: after setContentView, fullName through paymentMethod are assigned, then
    // afterViewBase runs; a second setContentView repeats both steps.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(PACKAGE_CONFIRM_EXTRA)) {
        // Cast to PackageConfirm; another Serializable stored under this key throws
        // ClassCastException, and a missing bundle or key leaves packageConfirm as it was.
        this.packageConfirm = (PackageConfirm) extras_.getSerializable(PACKAGE_CONFIRM_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads extras whenever setIntent installs a new intent.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PackageOrderConfirmActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PackageOrderConfirmActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PackageOrderConfirmActivity_.class);
      // Fragment kept so startForResult can start through it; the context comes from the
      // fragment's hosting activity.
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Checked in order: fragment, then Activity context, then plain startActivity that drops
      // requestCode.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public PackageOrderConfirmActivity_.IntentBuilder_ packageConfirm(PackageConfirm packageConfirm) {
      // Writes the same key injectExtras_ reads, so the two must stay in step.
      return super.extra(PACKAGE_CONFIRM_EXTRA, packageConfirm);
    }
  }
}
