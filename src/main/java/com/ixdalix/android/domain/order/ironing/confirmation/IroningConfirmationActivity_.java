/*
 * Extends the ironing confirmation screen. A GeneralConfirm is read from the launching intent
 * before the superclass's onCreate. Then activity_confirmation_order is inflated, so onViewChanged
 * binds the customer, address, schedule, payment, price and discount views and connects
 * btn_continue to next(). It finishes by calling afterViewBase(). Callers create the launching
 * intent through IntentBuilder_, whose generalConfirm setter uses the same key injectExtras_
 * reads. startForResult chooses between a fragment, an Activity and a plain start.
 */
package com.ixdalix.android.domain.order.ironing.confirmation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.common.model.GeneralConfirm;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies IroningConfirmationActivity's layout, view fields, continue click and generalConfirm extra. Start it through intent().
 */
public final class IroningConfirmationActivity_
  extends IroningConfirmationActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Bundle key for the GeneralConfirm, shared by the builder setter and injectExtras_.
   */
  public static final String GENERAL_CONFIRM_EXTRA = "generalConfirm";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier current while init_ registers the listener. The earlier notifier is
    // restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // generalConfirm is filled first so that super.onCreate can already read it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Triggers the binding in onViewChanged. Until then every view field is null.
    setContentView(R.layout.activity_confirmation_order);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // All three overloads notify, so any later content change rebinds the fields and calls
    // afterViewBase again.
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
    // Returns the view cast to the caller's type without checking it. An id absent from the layout
    // gives null.
    return ((T) this.findViewById(id));
  }

  public static IroningConfirmationActivity_.IntentBuilder_ intent(Context context) {
    return new IroningConfirmationActivity_.IntentBuilder_(context);
  }

  public static IroningConfirmationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IroningConfirmationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.layanan = hasViews.internalFindViewById(R.id.layanan);
    // The ids in this layout use snake case, for example fullname and phone_no. An id renamed in
    // the layout leaves its field null rather than failing.
    this.fullName = hasViews.internalFindViewById(R.id.fullname);
    this.phoneNo = hasViews.internalFindViewById(R.id.phone_no);
    this.email = hasViews.internalFindViewById(R.id.email);
    this.address = hasViews.internalFindViewById(R.id.address);
    this.addressDetail = hasViews.internalFindViewById(R.id.address_detail);
    this.date = hasViews.internalFindViewById(R.id.date);
    this.duration = hasViews.internalFindViewById(R.id.duration);
    this.paymentMethod = hasViews.internalFindViewById(R.id.payment_method);
    this.basePrice = hasViews.internalFindViewById(R.id.base_price);
    this.promoPrice = hasViews.internalFindViewById(R.id.promo_price);
    this.totalPrice = hasViews.internalFindViewById(R.id.total_price);
    this.transportPrice = hasViews.internalFindViewById(R.id.transport_price);
    this.discount = hasViews.internalFindViewById(R.id.discount);
    View view_btn_continue = hasViews.internalFindViewById(R.id.btn_continue);
    // The continue button calls next(). It gets no listener if btn_continue is missing from the
    // layout.
    if (view_btn_continue != null) {
      view_btn_continue.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          IroningConfirmationActivity_.this.next();
        }
      });
    }
    // Called only after the fourteen fields and the click listener are set.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Both an intent without extras and one without this key leave generalConfirm at its prior
    // value.
    if (extras_ != null) {
      if (extras_.containsKey(GENERAL_CONFIRM_EXTRA)) {
        // Deserialized value cast to GeneralConfirm. A different type stored under the key throws
        // ClassCastException.
        this.generalConfirm = (GeneralConfirm) extras_.getSerializable(GENERAL_CONFIRM_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads generalConfirm from the replacing intent. Nothing here redraws the bound views.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<IroningConfirmationActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, IroningConfirmationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), IroningConfirmationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Checked first so the fragment's onActivityResult receives the result. lastOptions does not
      // reach this call.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // requestCode is unused on this branch, so the caller gets no result.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public IroningConfirmationActivity_.IntentBuilder_ generalConfirm(GeneralConfirm generalConfirm) {
      return super.extra(GENERAL_CONFIRM_EXTRA, generalConfirm);
    }
  }
}
