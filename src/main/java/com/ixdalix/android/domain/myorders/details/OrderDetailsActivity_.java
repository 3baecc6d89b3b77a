/*
 * Adds to OrderDetailsActivity its layout, its view lookups, two click handlers and an int order
 * id read from the starting intent. onCreate swaps in this instance's view-change notifier,
 * registers itself, reads the extras, runs the base onCreate, restores the previous notifier and
 * only then sets the layout. Each setContentView call fires the notifier, which calls
 * onViewChanged to fill the view fields, wire the clicks and run afterViewBase. Callers build the
 * start intent with intent(...).id(...) through IntentBuilder_.
 */
package com.ixdalix.android.domain.myorders.details;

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
 * Subclass that supplies OrderDetailsActivity's layout, view fields, clicks and id extra. Start it through intent().
 */
public final class OrderDetailsActivity_
  extends OrderDetailsActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key under which IntentBuilder_.id writes the order id and injectExtras_ reads it back, so both
   * sides must keep using this same key.
   */
  public static final String ID_EXTRA = "id";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in before init_ so that the static registration there attaches this
    // activity to its own notifier. It is swapped back after super.onCreate so the shared slot
    // again holds whatever notifier was there before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last, so onViewChanged and afterViewBase run after the base onCreate and
    // after the id extra has been read.
    setContentView(R.layout.activity_order_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload hands off to the platform and then notifies, so any later
    // layout change binds every field and click again and reruns afterViewBase.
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
    // The cast is unchecked: the type the caller assigns to decides T, a view of another type
    // fails with ClassCastException at that assignment, and an id not in the layout yields null.
    return ((T) this.findViewById(id));
  }

  public static OrderDetailsActivity_.IntentBuilder_ intent(Context context) {
    return new OrderDetailsActivity_.IntentBuilder_(context);
  }

  public static OrderDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new OrderDetailsActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are looked up by id in the current content view, and an id missing from the layout
    // leaves its field null.
    this.rating = hasViews.internalFindViewById(R.id.rating);
    this.cleanerActionContainer = hasViews.internalFindViewById(R.id.layout_button);
    this.rateContainer = hasViews.internalFindViewById(R.id.rating_container);
    this.ratingComment = hasViews.internalFindViewById(R.id.comment);
    this.serviceIcon = hasViews.internalFindViewById(R.id.type_icon);
    this.serviceName = hasViews.internalFindViewById(R.id.type_name);
    this.orderId = hasViews.internalFindViewById(R.id.id);
    this.orderStatus = hasViews.internalFindViewById(R.id.status);
    this.description = hasViews.internalFindViewById(R.id.description);
    this.orderItem = hasViews.internalFindViewById(R.id.order_items);
    this.orderDate = hasViews.internalFindViewById(R.id.order_date);
    this.payment = hasViews.internalFindViewById(R.id.payment);
    this.paymentStatus = hasViews.internalFindViewById(R.id.payment_status);
    this.confirmStatus = hasViews.internalFindViewById(R.id.confirm_order);
    this.orderFrom = hasViews.internalFindViewById(R.id.order_from);
    this.cleanerName = hasViews.internalFindViewById(R.id.cleaner_name);
    this.cleanerImg = hasViews.internalFindViewById(R.id.cleaner_image);
    this.cleanerLevel = hasViews.internalFindViewById(R.id.level);
    this.timeEstimate = hasViews.internalFindViewById(R.id.time_estimate);
    this.timeArrive = hasViews.internalFindViewById(R.id.arrive_time);
    this.basePrice = hasViews.internalFindViewById(R.id.base_price);
    this.transportPrice = hasViews.internalFindViewById(R.id.transport);
    this.discountPrice = hasViews.internalFindViewById(R.id.discount);
    this.discountContainer = hasViews.internalFindViewById(R.id.discount_container);
    this.additionalPrice = hasViews.internalFindViewById(R.id.additional_charges);
    this.additionalContainer = hasViews.internalFindViewById(R.id.additional_charges_container);
    this.subtotalPrice = hasViews.internalFindViewById(R.id.subtotal);
    this.grandTotalPrice = hasViews.internalFindViewById(R.id.grand_total);
    View view_openScanner = hasViews.internalFindViewById(R.id.openScanner);
    // A listener is attached only when its view exists, so a layout without openScanner or
    // openChat simply has no handler for it.
    if (view_openScanner != null) {
      view_openScanner.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OrderDetailsActivity_.this.openScanner();
        }
      });
    }
    View view_openChat = hasViews.internalFindViewById(R.id.openChat);
    if (view_openChat != null) {
      view_openChat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OrderDetailsActivity_.this.openChat();
        }
      });
    }
    // Runs last, once every field above has been assigned.
    afterViewBase();
  }

  private void injectExtras_() {
    // Example: intent(ctx).id(42) stores 42 under "id", and this sets id to 42. With no extras, or
    // no "id" key, id keeps its current value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(ID_EXTRA)) {
        this.id = extras_.getInt(ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // A newly set intent refreshes id, but the views are not bound again and afterViewBase is not
    // rerun.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<OrderDetailsActivity_.IntentBuilder_>
  {

    /**
     * Set only by the fragment constructor. When present, startForResult goes through the
     * fragment.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, OrderDetailsActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The context comes from fragment.getActivity(), so the fragment must be attached to an
      // activity when the builder is made.
      super(fragment.getActivity(), OrderDetailsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // There are three routes. A fragment starts the activity for a result without lastOptions.
      // An Activity context starts it for a result with options. Any other context starts it
      // plainly, without the request code.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public OrderDetailsActivity_.IntentBuilder_ id(int id) {
      // Stores the id under ID_EXTRA and returns this builder for chaining.
      return super.extra(ID_EXTRA, id);
    }
  }
}
