/*
 * Links the package order screen to its layout and its PackageOrderResponse input. onCreate reads
 * packageOrder from the intent before the base onCreate, then inflates activity_package_order.
 * That inflation notifies onViewChanged, which binds the map, price, container and detail views,
 * routes taps on next to next() and calls afterViewBase. IntentBuilder_.packageOrder() writes the
 * extra under the key injectExtras_ reads.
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
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies PackageOrderActivity's layout, view fields, next click and packageOrder extra. Start it through intent().
 */
public final class PackageOrderActivity_
  extends PackageOrderActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * One key for writer and reader; NewPackageOrderActivity_ carries the same response type under a
   * different key text.
   */
  public static final String PACKAGE_ORDER_EXTRA = "packageOrder";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Between this swap and the restore below, registrations made through
    // registerOnViewChangedListener go to this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // From here on the eleven view fields are assigned; before this line this class has not set
    // them.
    setContentView(R.layout.activity_package_order);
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
    // Returns null for an id absent from the current layout; the cast to T is unchecked until the
    // result is assigned.
    return ((T) this.findViewById(id));
  }

  public static PackageOrderActivity_.IntentBuilder_ intent(Context context) {
    return new PackageOrderActivity_.IntentBuilder_(context);
  }

  public static PackageOrderActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PackageOrderActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.mapBoxView = hasViews.internalFindViewById(R.id.mapBoxView);
    this.title = hasViews.internalFindViewById(R.id.title);
    this.basePrice = hasViews.internalFindViewById(R.id.basePrice);
    this.transportPrice = hasViews.internalFindViewById(R.id.transportPrice);
    this.totalPrice = hasViews.internalFindViewById(R.id.totalPrice);
    this.promoPrice = hasViews.internalFindViewById(R.id.promoPrice);
    this.itemContainer = hasViews.internalFindViewById(R.id.itemContainer);
    this.address = hasViews.internalFindViewById(R.id.address);
    this.identity = hasViews.internalFindViewById(R.id.identity);
    this.promo = hasViews.internalFindViewById(R.id.promo);
    this.payment = hasViews.internalFindViewById(R.id.payment);
    // The next view is hooked only if the layout defines it.
    View view_next = hasViews.internalFindViewById(R.id.next);
    if (view_next != null) {
      view_next.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PackageOrderActivity_.this.next();
        }
      });
    }
    // Called once per content change, after every field above is bound.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(PACKAGE_ORDER_EXTRA)) {
        // With no bundle or no packageOrder key, packageOrder keeps its current value; a
        // Parcelable of another class fails on assignment.
        this.packageOrder = extras_.getParcelable(PACKAGE_ORDER_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A newly set intent is read again; only a present key replaces packageOrder.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PackageOrderActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PackageOrderActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's hosting activity serves as context, so the fragment needs to be attached
      // here.
      super(fragment.getActivity(), PackageOrderActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Fragment first, then an Activity context with stored options, else plain startActivity
      // where requestCode is not used.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public PackageOrderActivity_.IntentBuilder_ packageOrder(PackageOrderResponse packageOrder) {
      // Example: intent(ctx).packageOrder(r).startForResult(4) stores r under "packageOrder" for
      // injectExtras_ to read back.
      return super.extra(PACKAGE_ORDER_EXTRA, packageOrder);
    }
  }
}
