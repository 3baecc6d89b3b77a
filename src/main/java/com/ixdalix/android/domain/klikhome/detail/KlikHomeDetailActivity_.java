/*
 * Connects KlikHomeDetailActivity to AndroidAnnotations and carries a product in its intent.
 * Inside the swapped-notifier window it registers for view callbacks, gets the image slider
 * adapter and reads the product extra. After that come the parent's onCreate and the detail
 * layout. onViewChanged binds eight views, then attaches the share, play and order click handlers
 * before it calls afterViewBase. IntentBuilder_ stores the product as a Parcelable under the same
 * key that injectExtras_ reads back.
 */
package com.ixdalix.android.domain.klikhome.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import com.ixdalix.android.R;
import com.ixdalix.android.domain.klikhome.adapter.KlikHomeImageSliderAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies KlikHomeDetailActivity's layout, views, clicks, adapters, extras. Start it through intent().
 */
public final class KlikHomeDetailActivity_
  extends KlikHomeDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * The builder's product setter and injectExtras_ share this key.
   */
  public static final String PRODUCT_EXTRA = "product";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ reads the product extra, so product is already set before super.onCreate and before
    // afterViewBase runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_klikhome_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    klikHomeSlider = KlikHomeImageSliderAdapter_.getInstance_(this);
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

  public static KlikHomeDetailActivity_.IntentBuilder_ intent(Context context) {
    return new KlikHomeDetailActivity_.IntentBuilder_(context);
  }

  public static KlikHomeDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new KlikHomeDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.sliderImage = hasViews.internalFindViewById(R.id.slider_image);
    this.dotsIndicator = hasViews.internalFindViewById(R.id.dots_indicator);
    this.tabLayout = hasViews.internalFindViewById(R.id.tab_layout);
    this.description = hasViews.internalFindViewById(R.id.description);
    this.productSold = hasViews.internalFindViewById(R.id.product_sold);
    this.productName = hasViews.internalFindViewById(R.id.product_name);
    this.normalPrice = hasViews.internalFindViewById(R.id.normal_price);
    this.productPrice = hasViews.internalFindViewById(R.id.product_price);
    // Each of the three handlers is attached only when its view is in the layout; if a view is
    // missing, that button is skipped silently.
    View share_product = hasViews.internalFindViewById(R.id.share_product);
    if (share_product != null) {
      share_product.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          KlikHomeDetailActivity_.this.shareProduct();
        }
      });
    }
    View play_video = hasViews.internalFindViewById(R.id.play_video);
    if (play_video != null) {
      play_video.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          KlikHomeDetailActivity_.this.playVideo();
        }
      });
    }
    View order = hasViews.internalFindViewById(R.id.order);
    if (order != null) {
      order.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          KlikHomeDetailActivity_.this.order();
        }
      });
    }
    afterViewBase();
  }

  /**
   * The product is read only when the extras bundle exists and holds a non-null value under the
   * key; otherwise the current product is kept.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.get(PRODUCT_EXTRA) != null) {
        // The cast throws ClassCastException if another Parcelable type was stored under this key.
        this.product = (com.ixdalix.android.service.rest.response.product.ProductResponse) extras_.get(PRODUCT_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // The product is re-read from the new intent, so setIntent with a different intent replaces
    // it.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<KlikHomeDetailActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, KlikHomeDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), KlikHomeDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The path is chosen from how the builder was created. Only the fragment and Activity paths
      // deliver a result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public KlikHomeDetailActivity_.IntentBuilder_ product(com.ixdalix.android.service.rest.response.product.ProductResponse product) {
      // The product is written as a Parcelable so the value can be read back and cast to
      // ProductResponse in injectExtras_.
      return super.extra(PRODUCT_EXTRA, (android.os.Parcelable) product);
    }
  }
}
