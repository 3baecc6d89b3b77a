/*
 * Wraps NewHydroCleaningActivity so its box views, an insurance info click, an order action in the
 * options menu, and its serviceType and extraPromo values are ready for the base code. onCreate
 * injects both extras, runs the base onCreate, then sets the shared service layout. That fires
 * this instance's notifier, and onViewChanged binds the fields, wires learnInsurance and calls
 * afterViewBase. orderNow is reached only through the action_order_now menu item, which
 * onOptionsItemSelected checks after the base class has had the item. IntentBuilder_ writes both
 * extras and starts the activity from a context or a support fragment.
 */
package com.ixdalix.android.domain.order.hydrocleaning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.common.model.ExtraPromo;
import com.ixdalix.android.service.local.domain.service.model.Type;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies NewHydroCleaningActivity's layout, view fields, insurance click, order menu and extras. Start it through intent().
 */
public final class NewHydroCleaningActivity_
  extends NewHydroCleaningActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Matched with getSerializable in injectExtras_ and with the Serializable extra write in the
   * builder.
   */
  public static final String SERVICE_TYPE_EXTRA = "serviceType";
  /**
   * Carries a Parcelable ExtraPromo; the reader uses getParcelable under this key.
   */
  public static final String EXTRA_PROMO_EXTRA = "extraPromo";
  /**
   * Registered with onViewChanged inside init_ and fired only by this class's setContentView
   * overloads.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ has to run while this notifier is current so that the static registration attaches
    // here. The previous notifier is restored after the base onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // Both extras are already set, so the base onCreate can read serviceType and extraPromo.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Uses the layout named activity_service_layout; setting it here triggers onViewChanged and
    // afterViewBase.
    setContentView(R.layout.activity_service_layout);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies after the layout is attached, so each content change rebinds every field and reruns
    // afterViewBase.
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
    // An id not found in the current layout returns null; the cast is unchecked.
    return ((T) this.findViewById(id));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The order menu is inflated before the super call, so the base class sees its items already
    // in place.
    getMenuInflater().inflate(R.menu.menu_order, menu);
    // The base implementation's return value decides whether the menu is shown.
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The base class handles its own items first; an item it leaves unhandled reaches orderNow.
    boolean handled = super.onOptionsItemSelected(item);
    // true means the base class consumed the item, so orderNow is not also triggered.
    if (handled) {
      return true;
    }
    // This menu item is the only path to orderNow; no view click is bound to it.
    if (item.getItemId() == R.id.action_order_now) {
      orderNow();
      return true;
    }
    // false lets the platform keep dispatching the item to other handlers.
    return false;
  }

  public static NewHydroCleaningActivity_.IntentBuilder_ intent(Context context) {
    return new NewHydroCleaningActivity_.IntentBuilder_(context);
  }

  public static NewHydroCleaningActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewHydroCleaningActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A box id missing from activity_service_layout leaves its field null.
    this.tncDescription = hasViews.internalFindViewById(R.id.tncDescription);
    this.serviceTitleBox = hasViews.internalFindViewById(R.id.serviceTitleBox);
    this.serviceAddressBox = hasViews.internalFindViewById(R.id.serviceAddressBox);
    this.serviceScheduleBox = hasViews.internalFindViewById(R.id.serviceScheduleBox);
    this.servicePaymentBox = hasViews.internalFindViewById(R.id.servicePaymentBox);
    this.servicePromoBox = hasViews.internalFindViewById(R.id.servicePromoBox);
    this.serviceSummaryBox = hasViews.internalFindViewById(R.id.serviceSummaryBox);
    this.servicePriceBox = hasViews.internalFindViewById(R.id.servicePriceBox);
    this.grantTotalPrice = hasViews.internalFindViewById(R.id.grantTotalPrice);
    this.serviceItemBox = hasViews.internalFindViewById(R.id.serviceItemBox);
    View view_insuranceInfoBtn = hasViews.internalFindViewById(R.id.insuranceInfoBtn);
    // learnInsurance is attached to insuranceInfoBtn here, and only when that view exists.
    if (view_insuranceInfoBtn != null) {
      view_insuranceInfoBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewHydroCleaningActivity_.this.learnInsurance();
        }
      });
    }
    // Called after all fields and the click handler are set up.
    afterViewBase();
  }

  private void injectExtras_() {
    // A missing Bundle keeps both fields at their previous values. Each key is checked on its own,
    // so either extra may be absent.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SERVICE_TYPE_EXTRA)) {
        this.serviceType = (Type) extras_.getSerializable(SERVICE_TYPE_EXTRA);
      }
      if (extras_.containsKey(EXTRA_PROMO_EXTRA)) {
        // getParcelable returns the type of the field being assigned, so no explicit cast is
        // needed.
        this.extraPromo = extras_.getParcelable(EXTRA_PROMO_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads both extras from the replacement intent; the views and afterViewBase are not rerun.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewHydroCleaningActivity_.IntentBuilder_>
  {

    /**
     * Its presence makes startForResult route the result to the fragment.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewHydroCleaningActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's activity becomes the context, which is null if the fragment is not
      // attached.
      super(fragment.getActivity(), NewHydroCleaningActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment's onActivityResult receives the answer; lastOptions are not passed on this
      // route.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        // An Activity context forwards both the request code and any options set on the builder.
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // A context that is not an Activity cannot get a result, so it does only a plain start.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public NewHydroCleaningActivity_.IntentBuilder_ serviceType(Type serviceType) {
      // Type goes through the Serializable extra overload, which fits the getSerializable read.
      return super.extra(SERVICE_TYPE_EXTRA, serviceType);
    }

    public NewHydroCleaningActivity_.IntentBuilder_ extraPromo(ExtraPromo extraPromo) {
      // Stored as a Parcelable, pairing with getParcelable in injectExtras_.
      return super.extra(EXTRA_PROMO_EXTRA, extraPromo);
    }
  }
}
