/*
 * Turns OrderConfirmationActivity into a working order confirmation screen. During onCreate it
 * reads the confirm extra into the confirm field and runs the base onCreate, and only then sets
 * the layout. Setting the layout fires onViewChanged, which fills the view fields, hooks the order
 * button to order() and finally calls afterViewBase. The onViewChangedNotifier_ field links every
 * setContentView overload to onViewChanged, so a later content change binds the views again.
 * Callers get an IntentBuilder_ from intent(...), attach the data with confirm(...) and start the
 * screen from a fragment, an activity or a plain context.
 */
package com.ixdalix.android.domain.order.common.confirmation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.common.model.OrderConfirmationData;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies OrderConfirmationActivity's layout, view fields, order click and confirm extra. Start it through intent().
 */
public final class OrderConfirmationActivity_
  extends OrderConfirmationActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * The builder's confirm() writes this key and injectExtras_() reads it. Both sides must use the
   * same string, or the confirm field stays unset.
   */
  public static final String CONFIRM_EXTRA = "confirm";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes onViewChangedNotifier_ the current notifier and returns the previous
    // one. That way the registration inside init_ lands on this activity's notifier. The old
    // notifier is put back right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // Extras are injected before the base onCreate, so confirm can already be read there. The view
    // fields are still null until setContentView below fires onViewChanged.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate, so afterViewBase, which onViewChanged reaches, runs
    // after the base class's onCreate has finished.
    setContentView(R.layout.activity_order_confirmation);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Listeners are notified only after the new content is in place, so the lookups in
    // onViewChanged search the new view hierarchy.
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
    // The cast is unchecked. A missing id yields null. A view of another type fails with
    // ClassCastException where the result is assigned, not here.
    return ((T) this.findViewById(id));
  }

  public static OrderConfirmationActivity_.IntentBuilder_ intent(Context context) {
    return new OrderConfirmationActivity_.IntentBuilder_(context);
  }

  /**
   * Starting from a support fragment lets a request made through startForResult report back to
   * that fragment.
   */
  public static OrderConfirmationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new OrderConfirmationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A field stays null when its id is missing from the layout. All lookups finish before
    // afterViewBase, so afterViewBase sees every view that was found.
    this.name = hasViews.internalFindViewById(R.id.name);
    this.phoneNo = hasViews.internalFindViewById(R.id.phoneNo);
    this.email = hasViews.internalFindViewById(R.id.email);
    this.address = hasViews.internalFindViewById(R.id.address);
    this.serviceName = hasViews.internalFindViewById(R.id.serviceName);
    this.orderDuration = hasViews.internalFindViewById(R.id.orderDuration);
    this.orderSchedule = hasViews.internalFindViewById(R.id.orderSchedule);
    this.paymentMethod = hasViews.internalFindViewById(R.id.paymentMethod);
    this.branchName = hasViews.internalFindViewById(R.id.branchName);
    this.distance = hasViews.internalFindViewById(R.id.distance);
    this.priceBox = hasViews.internalFindViewById(R.id.priceBox);
    this.tipInfo = hasViews.internalFindViewById(R.id.tipInfo);
    this.tipsContainer = hasViews.internalFindViewById(R.id.tipsContainer);
    this.grandTotal = hasViews.internalFindViewById(R.id.grandTotal);
    View view_order = hasViews.internalFindViewById(R.id.order);
    // The click hook is added only when the order view exists in the layout.
    if (view_order != null) {
      view_order.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OrderConfirmationActivity_.this.order();
        }
      });
    }
    afterViewBase();
  }

  private void injectExtras_() {
    // With no extras, or no confirm key, the field keeps its current value instead of being
    // cleared.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(CONFIRM_EXTRA)) {
        this.confirm = extras_.getParcelable(CONFIRM_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Replacing the intent reads its extras again, so confirm follows the new intent. The views
    // are not bound again here.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<OrderConfirmationActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, OrderConfirmationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's host activity becomes the builder's context, so the fragment must be
      // attached when the builder is created.
      super(fragment.getActivity(), OrderConfirmationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment receives the result itself, without the stored options. An activity context
      // starts for a result with those options. Any other context cannot receive a result, so the
      // request code is dropped and a plain start is made.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public OrderConfirmationActivity_.IntentBuilder_ confirm(OrderConfirmationData confirm) {
      // Stores the data under CONFIRM_EXTRA and returns the same builder so calls can be chained.
      return super.extra(CONFIRM_EXTRA, confirm);
    }
  }
}
