/*
 * Drives the order detail screen for one order id. Before the parent onCreate runs, it registers
 * this object with its own view-change notifier and reads the id extra. After the parent onCreate,
 * it sets activity_new_order_detail_activity, which fires onViewChanged. That method assigns the
 * confirmation, cleaner, timing, service, order, payment, price, custom, additional-custom and
 * expiry views, attaches eight click handlers, and finally calls afterViewBase. Two of the
 * clickable views, cleaner_img and change_payment, are also held as fields. Callers launch with
 * intent(...).id(n), and setIntent re-reads the id.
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
 * Subclass that supplies NewOrderDetailActivity's layout, view fields, clicks and id extra. Start it through intent().
 */
public final class NewOrderDetailActivity_
  extends NewOrderDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Shared by the builder's id method and injectExtras_, so both must keep using this constant.
   */
  public static final String ID_EXTRA = "id";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ targets onViewChangedNotifier_ only while it is swapped in. The
    // previous notifier comes back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // All view fields and click handlers appear only after this call, so none of them is available
    // during the superclass onCreate.
    setContentView(R.layout.activity_new_order_detail_activity);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The id is read first, so the superclass onCreate already has it.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies after the layout is set, so any further setContentView call rebinds
    // every field, re-attaches every handler and runs afterViewBase again.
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
    // The cast is unchecked: if a layout view's type differs from its field's type, the failure
    // happens at that assignment. An id missing from the layout leaves its field null.
    return ((T) this.findViewById(id));
  }

  public static NewOrderDetailActivity_.IntentBuilder_ intent(Context context) {
    return new NewOrderDetailActivity_.IntentBuilder_(context);
  }

  public static NewOrderDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    // The fragment must be attached, because its getActivity() is the builder's context.
    return new NewOrderDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Every field is looked up by its own id, so a layout that drops an id leaves only that field
    // null while the others still bind.
    this.confirmationContainer = hasViews.internalFindViewById(R.id.confirmation_container);
    this.cleanerImg = hasViews.internalFindViewById(R.id.cleaner_img);
    this.cleanerName = hasViews.internalFindViewById(R.id.cleaner_name);
    this.cleanerContainer = hasViews.internalFindViewById(R.id.cleaner_container);
    this.estimateTime = hasViews.internalFindViewById(R.id.estimated_time);
    this.arrivalTime = hasViews.internalFindViewById(R.id.arrival_time);
    this.serviceImage = hasViews.internalFindViewById(R.id.service_image);
    this.serviceName = hasViews.internalFindViewById(R.id.service_name);
    this.orderStatus = hasViews.internalFindViewById(R.id.status);
    this.orderDate = hasViews.internalFindViewById(R.id.booked_date);
    this.orderId = hasViews.internalFindViewById(R.id.order_id);
    this.orderFrom = hasViews.internalFindViewById(R.id.order_from);
    this.orderConfirm = hasViews.internalFindViewById(R.id.order_cleaner_arrived_time);
    this.orderPayment = hasViews.internalFindViewById(R.id.payment);
    this.orderPaymentStatus = hasViews.internalFindViewById(R.id.payment_status);
    this.addressDetail = hasViews.internalFindViewById(R.id.address_detail);
    this.orderItemsContainer = hasViews.internalFindViewById(R.id.order_items_container);
    this.basePrice = hasViews.internalFindViewById(R.id.base_price);
    this.additionalPrice = hasViews.internalFindViewById(R.id.aditional_price);
    this.transportPrice = hasViews.internalFindViewById(R.id.transport_price);
    this.grandPrice = hasViews.internalFindViewById(R.id.grand_price);
    this.discount = hasViews.internalFindViewById(R.id.discount);
    this.customContainer = hasViews.internalFindViewById(R.id.custom_container);
    this.customTitle = hasViews.internalFindViewById(R.id.custom_title);
    this.customDesc = hasViews.internalFindViewById(R.id.custom_desc);
    this.customButton = hasViews.internalFindViewById(R.id.custom_button);
    this.customSeparator = hasViews.internalFindViewById(R.id.custom_separator);
    this.additionalCustomContainer = hasViews.internalFindViewById(R.id.additional_custom_container);
    this.additionalCustomTitle = hasViews.internalFindViewById(R.id.additional_custom_title);
    this.additionalCustomDesc = hasViews.internalFindViewById(R.id.additional_custom_desc);
    this.additionalCustomButton = hasViews.internalFindViewById(R.id.additional_custom_button);
    this.additionalCustomSeparator = hasViews.internalFindViewById(R.id.additional_custom_separator);
    this.expiredContainer = hasViews.internalFindViewById(R.id.expired_container);
    this.expiredTime = hasViews.internalFindViewById(R.id.expired_time);
    // changePayment holds the same view that receives changePaymentMethod below, so hiding the
    // field also hides that click target.
    this.changePayment = hasViews.internalFindViewById(R.id.change_payment);
    this.ratingCleaner = hasViews.internalFindViewById(R.id.review_cleaner);
    // Each handler below is attached only if its view exists. A missing id skips that one listener
    // without affecting the rest.
    View view_ll_chat_us = hasViews.internalFindViewById(R.id.ll_chat_us);
    if (view_ll_chat_us != null) {
      view_ll_chat_us.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewOrderDetailActivity_.this.chatHelper();
        }
      });
    }
    View view_ll_scan_cleaner = hasViews.internalFindViewById(R.id.ll_scan_cleaner);
    if (view_ll_scan_cleaner != null) {
      view_ll_scan_cleaner.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewOrderDetailActivity_.this.scanHelper();
        }
      });
    }
    View view_ll_history = hasViews.internalFindViewById(R.id.ll_history);
    if (view_ll_history != null) {
      view_ll_history.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewOrderDetailActivity_.this.viewHistory();
        }
      });
    }
    // This is the view already held in cleanerImg, now also given the openCleanerImage handler.
    View view_cleaner_img = hasViews.internalFindViewById(R.id.cleaner_img);
    if (view_cleaner_img != null) {
      view_cleaner_img.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewOrderDetailActivity_.this.openCleanerImage();
        }
      });
    }
    // The same view as the changePayment field, so both the field and this listener act on one
    // widget.
    View view_change_payment = hasViews.internalFindViewById(R.id.change_payment);
    if (view_change_payment != null) {
      view_change_payment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewOrderDetailActivity_.this.changePaymentMethod();
        }
      });
    }
    // ll_payment and change_payment are separate views, each with its own handler.
    View view_ll_payment = hasViews.internalFindViewById(R.id.ll_payment);
    if (view_ll_payment != null) {
      view_ll_payment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewOrderDetailActivity_.this.openPaymentInfo();
        }
      });
    }
    // The confirm and cancel buttons are not kept as fields, only wired to confirmOrder and
    // cancelOrder.
    View view_order_confirmed_button = hasViews.internalFindViewById(R.id.order_confirmed_button);
    if (view_order_confirmed_button != null) {
      view_order_confirmed_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewOrderDetailActivity_.this.confirmOrder();
        }
      });
    }
    View view_cancel_button = hasViews.internalFindViewById(R.id.cancel_button);
    if (view_cancel_button != null) {
      view_cancel_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewOrderDetailActivity_.this.cancelOrder();
        }
      });
    }
    // Runs once all field assignments and the eight listeners are done.
    afterViewBase();
  }

  private void injectExtras_() {
    // Without extras, or without the id key, id keeps its current value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(ID_EXTRA)) {
        // For example, id(42) puts 42 under "id", and this line sets id to 42 before the
        // superclass onCreate. If the key holds a non-int value, getInt returns 0.
        this.id = extras_.getInt(ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A replacement intent carrying id(7) changes id to 7 without rebinding any views.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewOrderDetailActivity_.IntentBuilder_>
  {

    /**
     * Non-null only when the builder was created from a fragment, which then routes startForResult
     * through that fragment.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewOrderDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), NewOrderDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment route returns the result to the fragment but drops lastOptions. The Activity
      // route passes both the request code and the options. Any other context starts the screen
      // without a result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public NewOrderDetailActivity_.IntentBuilder_ id(int id) {
      // Stores an int under ID_EXTRA, which injectExtras_ reads back with getInt.
      return super.extra(ID_EXTRA, id);
    }
  }
}
