/*
 * Wires the pest control order screen to its layout and its service type. onCreate reads the Type
 * extra into serviceType before the base onCreate, then inflates activity_pest_control. Inflating
 * notifies onViewChanged, which binds the map, schedule, price, container and detail views, routes
 * taps on next to goToConfirm() and calls afterViewBase last. IntentBuilder_.serviceType() writes
 * the extra that injectExtras_ reads back.
 */
package com.ixdalix.android.domain.order.petscontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.service.local.domain.service.model.Type;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies PestControlActivity's layout, view fields, confirm click and serviceType extra. Start it through intent().
 */
public final class PestControlActivity_
  extends PestControlActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Same key text as NewPackageOrderActivity_'s service type extra; both read it as a Serializable
   * Type.
   */
  public static final String SERVICE_TYPE_EXTRA = "serviceType";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Keeps the previous notifier so it is restored right after super.onCreate; init_ registers
    // this activity on the swapped-in one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The call that triggers view binding; the fields are only assigned after it.
    setContentView(R.layout.activity_pest_control);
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
    return ((T) this.findViewById(id));
  }

  public static PestControlActivity_.IntentBuilder_ intent(Context context) {
    return new PestControlActivity_.IntentBuilder_(context);
  }

  public static PestControlActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PestControlActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // title is bound to the titleCard id, not an id named title, so the layout must keep titleCard
    // for this field to be found.
    this.title = hasViews.internalFindViewById(R.id.titleCard);
    this.mapBoxView = hasViews.internalFindViewById(R.id.mapBoxView);
    this.address = hasViews.internalFindViewById(R.id.address);
    this.schedule = hasViews.internalFindViewById(R.id.schedule);
    this.payment = hasViews.internalFindViewById(R.id.payment);
    this.basePrice = hasViews.internalFindViewById(R.id.basePrice);
    this.transportPrice = hasViews.internalFindViewById(R.id.transportPrice);
    this.discountContainer = hasViews.internalFindViewById(R.id.discountContainer);
    this.promoPrice = hasViews.internalFindViewById(R.id.promoPrice);
    this.additionalContainer = hasViews.internalFindViewById(R.id.additionalContainer);
    this.additionalPrice = hasViews.internalFindViewById(R.id.additionalPrice);
    this.totalPrice = hasViews.internalFindViewById(R.id.totalPrice);
    this.promo = hasViews.internalFindViewById(R.id.promo);
    this.identity = hasViews.internalFindViewById(R.id.identity);
    this.pestControl = hasViews.internalFindViewById(R.id.pestControl);
    // The next view starts goToConfirm(); with no next view in the layout there is no listener and
    // no tap path to it.
    View view_next = hasViews.internalFindViewById(R.id.next);
    if (view_next != null) {
      view_next.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PestControlActivity_.this.goToConfirm();
        }
      });
    }
    // Example: a second setContentView call rebinds all fifteen fields and runs afterViewBase
    // again.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // A missing bundle or key leaves serviceType as it was; any other Serializable under this
      // key throws ClassCastException at the cast.
      if (extras_.containsKey(SERVICE_TYPE_EXTRA)) {
        this.serviceType = (Type) extras_.getSerializable(SERVICE_TYPE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Extras are read again whenever setIntent installs a new intent.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PestControlActivity_.IntentBuilder_>
  {

    /**
     * Non-null only when built from a fragment; startForResult checks it before the context.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PestControlActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PestControlActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Example: intent(fragment).startForResult(5) starts through the fragment, intent(activity)
      // through ActivityCompat with stored options, and intent(applicationContext) through
      // startActivity, dropping the request code.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public PestControlActivity_.IntentBuilder_ serviceType(Type serviceType) {
      // Stores serviceType under "serviceType", the key injectExtras_ looks up.
      return super.extra(SERVICE_TYPE_EXTRA, serviceType);
    }
  }
}
