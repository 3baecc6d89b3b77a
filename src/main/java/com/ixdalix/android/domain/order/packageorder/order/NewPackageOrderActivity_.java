/*
 * Connects the new package order screen to its layout and two optional inputs. onCreate reads
 * serviceType and packageOrderExtra from the intent before the base onCreate, then inflates
 * activity_new_package_order. The notification that follows makes onViewChanged bind the boxes,
 * containers and price views, route btNext to next() and btnLearnInsurance to learnInsurance(),
 * and call afterViewBase last. IntentBuilder_ has one setter for each extra, each writing the key
 * injectExtras_ reads.
 */
package com.ixdalix.android.domain.order.packageorder.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.service.local.domain.service.model.Type;
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies NewPackageOrderActivity's layout, view fields, clicks and extras (serviceType or packageOrderExtra). Start it through intent().
 */
public final class NewPackageOrderActivity_
  extends NewPackageOrderActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Read with getSerializable and cast to Type.
   */
  public static final String SERVICE_TYPE_EXTRA = "serviceType";
  /**
   * Holds a PackageOrderResponse read back with getParcelable.
   */
  public static final String PACKAGE_ORDER_EXTRA_EXTRA = "packageOrderExtra";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Both extras are in place before super.onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflation here, after the previous notifier is restored, is what triggers onViewChanged.
    setContentView(R.layout.activity_new_package_order);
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
    // Unchecked: a layout view whose class differs from the receiving field throws
    // ClassCastException at assignment; an absent id gives null.
    return ((T) this.findViewById(id));
  }

  public static NewPackageOrderActivity_.IntentBuilder_ intent(Context context) {
    return new NewPackageOrderActivity_.IntentBuilder_(context);
  }

  public static NewPackageOrderActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewPackageOrderActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.serviceTitleBox = hasViews.internalFindViewById(R.id.serviceTitleBox);
    this.servicePaymentBox = hasViews.internalFindViewById(R.id.servicePaymentBox);
    this.serviceAddressBox = hasViews.internalFindViewById(R.id.serviceAddressBox);
    this.serviceChoosePackage = hasViews.internalFindViewById(R.id.serviceChoosePackage);
    this.serviceItemContainer = hasViews.internalFindViewById(R.id.serviceItemContainer);
    this.summaryItemContainer = hasViews.internalFindViewById(R.id.summaryItemContainer);
    this.summaryContainer = hasViews.internalFindViewById(R.id.summaryContainer);
    this.servicePriceBox = hasViews.internalFindViewById(R.id.servicePriceBox);
    this.tncDescription = hasViews.internalFindViewById(R.id.tncDescription);
    this.grantTotalPrice = hasViews.internalFindViewById(R.id.grantTotalPrice);
    // Each button gets its listener only if present in the layout, so a layout lacking one still
    // loads with that action untappable.
    View view_btNext = hasViews.internalFindViewById(R.id.btNext);
    if (view_btNext != null) {
      view_btNext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewPackageOrderActivity_.this.next();
        }
      });
    }
    View view_btnLearnInsurance = hasViews.internalFindViewById(R.id.btnLearnInsurance);
    if (view_btnLearnInsurance != null) {
      view_btnLearnInsurance.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewPackageOrderActivity_.this.learnInsurance();
        }
      });
    }
    // Runs after the ten fields are bound and any present buttons are hooked.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // The two keys are checked independently: an intent may carry serviceType,
      // packageOrderExtra, both or neither, and a missing one leaves its field unchanged.
      if (extras_.containsKey(SERVICE_TYPE_EXTRA)) {
        this.serviceType = (Type) extras_.getSerializable(SERVICE_TYPE_EXTRA);
      }
      if (extras_.containsKey(PACKAGE_ORDER_EXTRA_EXTRA)) {
        // getParcelable's result takes the field's type, so a Parcelable of another class under
        // this key fails on assignment.
        this.packageOrderExtra = extras_.getParcelable(PACKAGE_ORDER_EXTRA_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-injection after setIntent can update either field on its own.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewPackageOrderActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewPackageOrderActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), NewPackageOrderActivity_.class);
      // The fragment must be attached, since its hosting activity becomes the builder's context.
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Example: intent(fragment).serviceType(t).startForResult(3) starts through the fragment;
      // the same call built from an application context starts without a result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public NewPackageOrderActivity_.IntentBuilder_ serviceType(Type serviceType) {
      // Example: intent(ctx).serviceType(t) stores t under "serviceType", which injectExtras_
      // casts back to Type.
      return super.extra(SERVICE_TYPE_EXTRA, serviceType);
    }

    public NewPackageOrderActivity_.IntentBuilder_ packageOrderExtra(PackageOrderResponse packageOrderExtra) {
      // Can be combined with serviceType on the same builder; both extras end up in one intent.
      return super.extra(PACKAGE_ORDER_EXTRA_EXTRA, packageOrderExtra);
    }
  }
}
