/*
 * Attaches the top-up screen's layout, views and click handlers to NewPrepaidActivity with
 * AndroidAnnotations. It reads no extras; instead init_ obtains a NewPrepaidAdapter_ instance
 * before the parent's onCreate, so the adapter is ready there. Setting the layout fires
 * onViewChanged, which binds nine view fields and sends clicks on the package, payment and top-up
 * views to selectPackage, selectPayment and topup. It then calls afterViewBase. Launch it with
 * intent(...) followed by start or startForResult.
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
import com.ixdalix.android.domain.prepaid.adapter.NewPrepaidAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies NewPrepaidActivity's layout, views, clicks, adapters. Start it through intent().
 */
public final class NewPrepaidActivity_
  extends NewPrepaidActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * The listener registered in init_ hangs on this notifier, and each setContentView overload
   * fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to the current notifier, so this one is swapped in first and the
    // old one kept.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // When the parent's onCreate runs, the adapter field is set but no view field is bound yet.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout is what triggers view binding and afterViewBase.
    setContentView(R.layout.activity_new_top_up);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getInstance_ receives this activity as its context; the adapter is replaced on every
    // onCreate.
    adapter = NewPrepaidAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change rebinds all views, reattaches all three listeners and reruns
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
    // An absent id returns null; a mismatched view type only throws when it is assigned to its
    // field.
    return ((T) this.findViewById(id));
  }

  public static NewPrepaidActivity_.IntentBuilder_ intent(Context context) {
    return new NewPrepaidActivity_.IntentBuilder_(context);
  }

  public static NewPrepaidActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewPrepaidActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id missing from the layout leaves its field null.
    this.prepaidHours = hasViews.internalFindViewById(R.id.hours);
    this.prepaidExpired = hasViews.internalFindViewById(R.id.expire);
    this.history = hasViews.internalFindViewById(R.id.list);
    this.emptyHistory = hasViews.internalFindViewById(R.id.error_view);
    this.selectedPackage = hasViews.internalFindViewById(R.id.package_selected_label);
    this.selectedPackageDesc = hasViews.internalFindViewById(R.id.selected_package_desc);
    // This field and the listener below use the same view, found twice by id, so both are null
    // together if it is missing.
    this.selectPackage = hasViews.internalFindViewById(R.id.select_package);
    this.selectedPaymentMethod = hasViews.internalFindViewById(R.id.selected_payment_method);
    this.selectPayment = hasViews.internalFindViewById(R.id.select_payment);
    View select_package = hasViews.internalFindViewById(R.id.select_package);
    if (select_package != null) {
      select_package.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewPrepaidActivity_.this.selectPackage();
        }
      });
    }
    // Same pattern for the payment selector: the view is bound to a field above and found again
    // here for its listener.
    View select_payment = hasViews.internalFindViewById(R.id.select_payment);
    if (select_payment != null) {
      select_payment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewPrepaidActivity_.this.selectPayment();
        }
      });
    }
    // The top-up button has no field; it is looked up only to attach its listener.
    View topup = hasViews.internalFindViewById(R.id.topup);
    if (topup != null) {
      topup.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewPrepaidActivity_.this.topup();
        }
      });
    }
    // Called after all three listeners exist, so the parent's setup sees a fully wired screen.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewPrepaidActivity_.IntentBuilder_>
  {

    /**
     * Non-null only for a builder created from a Fragment, which then takes the fragment path in
     * startForResult.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewPrepaidActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // getActivity() is null when the fragment is detached, leaving the builder without a
      // context.
      super(fragment.getActivity(), NewPrepaidActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        // The fragment receives the result; lastOptions are not passed here.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // A non-Activity context gets a plain start, and requestCode is ignored.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }
}
