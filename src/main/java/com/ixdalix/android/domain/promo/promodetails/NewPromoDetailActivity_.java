/*
 * Extends NewPromoDetailActivity with AndroidAnnotations wiring. It reads promoId from the launch
 * intent before the base onCreate, then sets the detail layout. onViewChanged binds the detail
 * views, hooks order_now to orderNow and calls afterViewBase. IntentBuilder_ carries promoId into
 * the intent under the same key that injectExtras_ reads. setIntent re-reads that key so the field
 * follows a replacement intent.
 */
package com.ixdalix.android.domain.promo.promodetails;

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
 * Subclass that supplies NewPromoDetailActivity's layout, views, clicks, extras. Start it through intent().
 */
public final class NewPromoDetailActivity_
  extends NewPromoDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Shared by the builder's promoId setter and injectExtras_, so both sides agree on the key.
   */
  public static final String PROMO_ID_EXTRA = "promoId";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Keeps this activity's notifier current only while init_ and the base onCreate run, then puts
    // the previous one back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate, so the views, the click handler and afterViewBase all come after
    // the base onCreate.
    setContentView(R.layout.activity_new_promo_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Runs before super.onCreate, so promoId already holds the launch value when the base onCreate
    // runs.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change rebinds the fields and re-attaches the order_now listener before
    // afterViewBase runs again.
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

  public static NewPromoDetailActivity_.IntentBuilder_ intent(Context context) {
    return new NewPromoDetailActivity_.IntentBuilder_(context);
  }

  public static NewPromoDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewPromoDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // These fields are assigned without null checks, so a layout lacking one of these ids leaves
    // that field null.
    this.voucherImg = hasViews.internalFindViewById(R.id.promo_detail_img);
    this.promoPeriod = hasViews.internalFindViewById(R.id.promo_period);
    this.promoName = hasViews.internalFindViewById(R.id.promo_name);
    this.promoValue = hasViews.internalFindViewById(R.id.value);
    this.promoCode = hasViews.internalFindViewById(R.id.promo_code);
    this.description = hasViews.internalFindViewById(R.id.description);
    View order_now = hasViews.internalFindViewById(R.id.order_now);
    // The click handler is attached only when the layout contains order_now.
    if (order_now != null) {
      order_now.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewPromoDetailActivity_.this.orderNow();
        }
      });
    }
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // With no extras at all, promoId keeps whatever value it already had.
    if (extras_ != null) {
      if (extras_.get(PROMO_ID_EXTRA) != null) {
        // The cast unboxes an Integer, so a value of another type stored under this key throws
        // ClassCastException. A missing or null value leaves promoId unchanged.
        this.promoId = (int) extras_.get(PROMO_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reading after the swap makes promoId follow the new intent. This only updates the field
    // and does not refresh views already shown.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewPromoDetailActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewPromoDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), NewPromoDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        // The result goes to the fragment's onActivityResult rather than to the host activity.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // A non-Activity context cannot get a result back, so requestCode is ignored.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public NewPromoDetailActivity_.IntentBuilder_ promoId(int promoId) {
      // Stored as an int extra, which is the type injectExtras_ unboxes.
      return super.extra(PROMO_ID_EXTRA, promoId);
    }
  }
}
