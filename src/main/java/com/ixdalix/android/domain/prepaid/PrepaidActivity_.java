/*
 * Hooks PrepaidActivity to its layout using AndroidAnnotations. init_ places a PrepaidAdapter_
 * instance in prepaidAdapter before the parent's onCreate, and once the layout is set the notifier
 * calls onViewChanged. That method binds six views, routes clicks on the payment-method,
 * package-container and top-up views to goToPaymentMethod, openPaketContainer and topUp, and then
 * runs afterViewBase. No extras are read, so the nested builder only names this class as its
 * target.
 */
package com.ixdalix.android.domain.prepaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import com.ixdalix.android.R;
import com.ixdalix.android.domain.prepaid.adapter.PrepaidAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies PrepaidActivity's layout, views, clicks, adapters. Start it through intent().
 */
public final class PrepaidActivity_
  extends PrepaidActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds this screen's view-change listener; it is notified by every setContentView overload
   * below.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this notifier first makes the registration inside init_ attach here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // prepaidAdapter is already assigned by now, but the view fields are still null.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the parent's onCreate; this call runs onViewChanged through the override below.
    setContentView(R.layout.activity_prepaid);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is obtained with this activity as its context, before any view exists.
    prepaidAdapter = PrepaidAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Rebinding on each content change means a replaced layout gets fresh fields, fresh listeners
    // and another afterViewBase call.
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
    // findViewById returns null for an unknown id; type errors appear only at the assignment.
    return ((T) this.findViewById(id));
  }

  public static PrepaidActivity_.IntentBuilder_ intent(Context context) {
    return new PrepaidActivity_.IntentBuilder_(context);
  }

  public static PrepaidActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PrepaidActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each of these six fields is null if its id is missing from the layout.
    this.emptyHistory = hasViews.internalFindViewById(R.id.empty_history);
    this.paket = hasViews.internalFindViewById(R.id.paket);
    this.payment = hasViews.internalFindViewById(R.id.payment);
    this.history = hasViews.internalFindViewById(R.id.history);
    this.prepaidHours = hasViews.internalFindViewById(R.id.prepaid_hours);
    this.expiredDate = hasViews.internalFindViewById(R.id.expired_date);
    // The three click targets have no fields; each is looked up only to attach its listener, and
    // only when present.
    View go_to_payment_method = hasViews.internalFindViewById(R.id.go_to_payment_method);
    if (go_to_payment_method != null) {
      go_to_payment_method.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PrepaidActivity_.this.goToPaymentMethod();
        }
      });
    }
    View open_paket_container = hasViews.internalFindViewById(R.id.open_paket_container);
    if (open_paket_container != null) {
      open_paket_container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PrepaidActivity_.this.openPaketContainer();
        }
      });
    }
    View top_up = hasViews.internalFindViewById(R.id.top_up);
    if (top_up != null) {
      top_up.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PrepaidActivity_.this.topUp();
        }
      });
    }
    // Runs last, after the fields and listeners are in place.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PrepaidActivity_.IntentBuilder_>
  {

    /**
     * Set only through the Fragment constructor; it selects the fragment path in startForResult.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PrepaidActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PrepaidActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment path delivers the result to the fragment and does not pass lastOptions.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // With a non-Activity context there is no caller to receive a result, so requestCode is
        // not used.
        context.startActivity(intent, lastOptions);
      }
      // The returned starter wraps the same context for any step chained after the start.
      return new PostActivityStarter(context);
    }
  }
}
