/*
 * Binds the new package order confirmation screen to its layout and its input. onCreate reads the
 * PackageConfirmationData extra into packageConfirm before the base onCreate, then inflates
 * activity_package_order_confirm. The resulting view-changed notification makes onViewChanged bind
 * the fields, route taps on the order view to order() and call afterViewBase last.
 * IntentBuilder_.packageConfirm() writes the extra under the key injectExtras_ reads.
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
import com.ixdalix.android.domain.order.common.model.PackageConfirmationData;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies NewPackageOrderConfirmActivity's layout, view fields, order click and packageConfirm extra. Start it through intent().
 */
public final class NewPackageOrderConfirmActivity_
  extends NewPackageOrderConfirmActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Same key text as PackageOrderConfirmActivity_, but here the value is read as a Parcelable, not
   * a Serializable.
   */
  public static final String PACKAGE_CONFIRM_EXTRA = "packageConfirm";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected while this activity's notifier is current and before super.onCreate, so
    // the base onCreate already sees packageConfirm.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the previous notifier is restored; this is the call that binds the views.
    setContentView(R.layout.activity_package_order_confirm);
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
    return ((T) this.findViewById(id));
  }

  public static NewPackageOrderConfirmActivity_.IntentBuilder_ intent(Context context) {
    return new NewPackageOrderConfirmActivity_.IntentBuilder_(context);
  }

  public static NewPackageOrderConfirmActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewPackageOrderConfirmActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.name = hasViews.internalFindViewById(R.id.user_name);
    this.phoneNo = hasViews.internalFindViewById(R.id.user_phone);
    this.email = hasViews.internalFindViewById(R.id.user_email);
    this.address = hasViews.internalFindViewById(R.id.order_address);
    this.serviceContainer = hasViews.internalFindViewById(R.id.service_container);
    this.paymentMethod = hasViews.internalFindViewById(R.id.payment_method);
    this.priceBox = hasViews.internalFindViewById(R.id.price_box_info);
    this.grandTotal = hasViews.internalFindViewById(R.id.grand_total);
    // The click hook is skipped when the layout has no order view, leaving order() unreachable by
    // tap without an error.
    View view_order = hasViews.internalFindViewById(R.id.order);
    if (view_order != null) {
      view_order.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewPackageOrderConfirmActivity_.this.order();
        }
      });
    }
    // Last step, so the base setup code finds every field above assigned.
    afterViewBase();
  }

  private void injectExtras_() {
    // No bundle or no packageConfirm key leaves the field unchanged.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(PACKAGE_CONFIRM_EXTRA)) {
        // getParcelable's return type is inferred from the field; a Parcelable of another class
        // under this key fails with ClassCastException on assignment.
        this.packageConfirm = extras_.getParcelable(PACKAGE_CONFIRM_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A replaced intent is read again, but a missing key keeps the earlier packageConfirm.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewPackageOrderConfirmActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewPackageOrderConfirmActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), NewPackageOrderConfirmActivity_.class);
      // Stored only by the fragment constructor; startForResult checks it first.
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // Reached when the builder was made from a Context that is not an Activity; requestCode is
        // not passed on, so no result is delivered.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public NewPackageOrderConfirmActivity_.IntentBuilder_ packageConfirm(PackageConfirmationData packageConfirm) {
      // Example: intent(ctx).packageConfirm(data).startForResult(2) stores data under
      // "packageConfirm", and injectExtras_ reads it back with getParcelable.
      return super.extra(PACKAGE_CONFIRM_EXTRA, packageConfirm);
    }
  }
}
