/*
 * Extends PromoDetailsActivity with AndroidAnnotations wiring. It takes promoId from the launch
 * intent before the base onCreate, then sets the details layout. onViewChanged binds seven view
 * fields, attaches handlers that call showLayoutTerms and copyCode, and calls afterViewBase last,
 * so those callbacks see bound views. IntentBuilder_ writes promoId under the key that
 * injectExtras_ reads. setIntent re-reads the key when the intent is replaced.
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
 * Subclass that supplies PromoDetailsActivity's layout, views, clicks, extras. Start it through intent().
 */
public final class PromoDetailsActivity_
  extends PromoDetailsActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Used by both the builder's promoId setter and injectExtras_; changing it on one side alone
   * would silently drop the id.
   */
  public static final String PROMO_ID_EXTRA = "promoId";
  /**
   * Dispatches layout changes to this activity once init_ has registered it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this notifier only for the duration of init_ and super.onCreate, then restores the
    // one that was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Because the layout is set after super.onCreate, the base onCreate can use promoId but none
    // of the views.
    setContentView(R.layout.activity_promo_details);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Runs before the base onCreate, so promoId is available there.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Rebinding on every setContentView overload keeps the fields and the two click handlers
    // pointing at the current layout.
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
    // The unchecked cast throws ClassCastException at assignment if a view's type differs from its
    // field, and returns null for an absent id.
    return ((T) this.findViewById(id));
  }

  public static PromoDetailsActivity_.IntentBuilder_ intent(Context context) {
    return new PromoDetailsActivity_.IntentBuilder_(context);
  }

  public static PromoDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PromoDetailsActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Field assignments take null for ids absent from the layout, unlike the click targets below,
    // which are checked.
    this.container = hasViews.internalFindViewById(R.id.container);
    this.image = hasViews.internalFindViewById(R.id.image);
    this.title = hasViews.internalFindViewById(R.id.title);
    this.period = hasViews.internalFindViewById(R.id.period);
    this.minOrder = hasViews.internalFindViewById(R.id.min_order);
    this.voucherCode = hasViews.internalFindViewById(R.id.voucher_code);
    this.content = hasViews.internalFindViewById(R.id.content);
    View show_layout_terms = hasViews.internalFindViewById(R.id.show_layout_terms);
    // show_layout_terms and copy_code are looked up only to attach clicks and are not kept as
    // fields.
    if (show_layout_terms != null) {
      show_layout_terms.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PromoDetailsActivity_.this.showLayoutTerms();
        }
      });
    }
    View copy_code = hasViews.internalFindViewById(R.id.copy_code);
    if (copy_code != null) {
      copy_code.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PromoDetailsActivity_.this.copyCode();
        }
      });
    }
    // Runs after the handlers are attached, so afterViewBase works with the fully wired views.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.get(PROMO_ID_EXTRA) != null) {
        // Unboxes an Integer. A value of another type throws ClassCastException, and a missing or
        // null value leaves promoId as it was.
        this.promoId = (int) extras_.get(PROMO_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Keeps promoId in step with a new intent. The views shown are not refreshed by this call.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PromoDetailsActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PromoDetailsActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PromoDetailsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        // Sends the result to the fragment that built this intent.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // A plain context cannot receive a result, so the request code goes unused.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public PromoDetailsActivity_.IntentBuilder_ promoId(int promoId) {
      // Stored as an int so injectExtras_ can unbox it.
      return super.extra(PROMO_ID_EXTRA, promoId);
    }
  }
}
