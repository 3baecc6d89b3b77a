/*
 * Connects SurveyOrderConfirmationActivity to the survey confirmation layout and to one Parcelable
 * launch extra. onCreate copies the confirm extra into the superclass field before the superclass
 * onCreate runs. It then sets activity_survey_confirmation, which fires onViewChanged. That method
 * finds the contact, schedule, service, price and total views, hooks the order button, and calls
 * afterViewBase. Callers pass the confirmation data with intent(...).confirm(...) and start the
 * screen through the builder.
 */
package com.ixdalix.android.domain.order.survey.confirmation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.survey.model.SurveyConfirmationData;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies SurveyOrderConfirmationActivity's layout, view fields, order click and confirm extra. Start it through intent().
 */
public final class SurveyOrderConfirmationActivity_
  extends SurveyOrderConfirmationActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * The builder's confirm setter writes this key and injectExtras_ reads it.
   */
  public static final String CONFIRM_EXTRA = "confirm";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The listener registers on this instance's notifier while it is the static current one.
    // confirm is filled before super.onCreate, and the previous notifier is restored once the
    // superclass onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The view fields are assigned only by the notification this call triggers, so they stay null
    // during super.onCreate.
    setContentView(R.layout.activity_survey_confirmation);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  /**
   * Every overload notifies after the content is placed. Calling setContentView again repeats the
   * lookups, adds a new order listener and runs afterViewBase again.
   */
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
    // The cast is unchecked. A view of another class under an id throws ClassCastException when it
    // is assigned to its typed field.
    return ((T) this.findViewById(id));
  }

  public static SurveyOrderConfirmationActivity_.IntentBuilder_ intent(Context context) {
    return new SurveyOrderConfirmationActivity_.IntentBuilder_(context);
  }

  public static SurveyOrderConfirmationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new SurveyOrderConfirmationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Layout ids use underscores while the fields use camelCase; for example, phone_no feeds
    // phoneNo and order_schedule feeds orderSchedule.
    this.name = hasViews.internalFindViewById(R.id.name);
    this.phoneNo = hasViews.internalFindViewById(R.id.phone_no);
    this.email = hasViews.internalFindViewById(R.id.email);
    this.address = hasViews.internalFindViewById(R.id.address);
    this.orderSchedule = hasViews.internalFindViewById(R.id.order_schedule);
    this.serviceName = hasViews.internalFindViewById(R.id.service_name);
    this.floorSize = hasViews.internalFindViewById(R.id.floor_size);
    this.floorSizeTitle = hasViews.internalFindViewById(R.id.floor_size_title);
    // floorSize, its title and its container are looked up separately, so each one can be handled
    // on its own after binding.
    this.floorSizeContainer = hasViews.internalFindViewById(R.id.floor_size_container);
    this.paymentMethod = hasViews.internalFindViewById(R.id.payment_method);
    this.branchName = hasViews.internalFindViewById(R.id.branch_name);
    this.distance = hasViews.internalFindViewById(R.id.distance);
    this.priceBox = hasViews.internalFindViewById(R.id.price_box);
    this.grandTotal = hasViews.internalFindViewById(R.id.grand_total);
    this.surveyScheduleBox = hasViews.internalFindViewById(R.id.survey_schedule_box);
    // The order button is not kept as a field. If action_order is missing from the layout, order()
    // has no click trigger.
    View view_action_order = hasViews.internalFindViewById(R.id.action_order);
    if (view_action_order != null) {
      view_action_order.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SurveyOrderConfirmationActivity_.this.order();
        }
      });
    }
    // afterViewBase runs once all fifteen fields and the listener are in place. Any id missing
    // from the layout leaves its field null.
    afterViewBase();
  }

  private void injectExtras_() {
    // getExtras() returns null when the Intent has no extras, and confirm then keeps its current
    // value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(CONFIRM_EXTRA)) {
        // getParcelable infers SurveyConfirmationData from the field. Another Parcelable stored
        // under this key throws ClassCastException.
        this.confirm = extras_.getParcelable(CONFIRM_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // confirm is read again from the new Intent. If the key is missing, the previous value
    // remains.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<SurveyOrderConfirmationActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SurveyOrderConfirmationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's host activity is used as the context, so the fragment must be attached when
      // the builder is created.
      super(fragment.getActivity(), SurveyOrderConfirmationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment receives the result itself. An Activity context gets it through ActivityCompat
      // with stored options, and any other context starts the screen without a result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    /**
     * The value is stored under CONFIRM_EXTRA and the builder is returned for chaining.
     */
    public SurveyOrderConfirmationActivity_.IntentBuilder_ confirm(SurveyConfirmationData confirm) {
      return super.extra(CONFIRM_EXTRA, confirm);
    }
  }
}
