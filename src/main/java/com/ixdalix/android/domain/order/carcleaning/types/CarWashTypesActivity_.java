/*
 * Prepares the car wash type screen: a brand adapter and two intent extras are set up before the
 * base onCreate, then views are bound. init_ obtains a CarWashBrandAdapter_ instance and injects
 * itemExtra and itemFill while this activity's notifier is current. Setting the layout afterwards
 * calls onViewChanged, which binds carType and carBrands, hooks save and calls afterViewBase. The
 * builder writes the same two keys that injectExtras_ reads.
 */
package com.ixdalix.android.domain.order.carcleaning.types;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemExtra;
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemTypeExtra;
import com.ixdalix.android.domain.order.carcleaning.types.adapter.CarWashBrandAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies CarWashTypesActivity's layout, view fields, brand adapter, save click and extras. Start it through intent() for a result.
 */
public final class CarWashTypesActivity_
  extends CarWashTypesActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Keys shared by the builder's setters and injectExtras_.
   */
  public static final String ITEM_EXTRA_EXTRA = "itemExtra";
  public static final String ITEM_FILL_EXTRA = "itemFill";
  /**
   * Per-instance notifier; only the registration made during init_ reaches it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Current only across init_ and super.onCreate; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // By now the adapter and both extras are set, but no views are bound yet.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged, so carType and carBrands exist only from here on.
    setContentView(R.layout.activity_car_wash_types);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is assigned before super.onCreate and before any view exists, so the base
    // onCreate can use the adapter but not carBrands; getInstance_ receives this activity as its
    // context.
    this.adapter = CarWashBrandAdapter_.getInstance_(this);
    injectExtras_();
  }

  /**
   * Each overload notifies, so a content change rebinds the fields and calls afterViewBase again.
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

  /**
   * Unchecked cast: null for a missing id, ClassCastException for a mismatched view class.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) this.findViewById(id));
  }

  public static CarWashTypesActivity_.IntentBuilder_ intent(Context context) {
    return new CarWashTypesActivity_.IntentBuilder_(context);
  }

  public static CarWashTypesActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new CarWashTypesActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both fields are null if their ids are missing from the layout.
    this.carType = hasViews.internalFindViewById(R.id.carType);
    this.carBrands = hasViews.internalFindViewById(R.id.carBrands);
    View view_save = hasViews.internalFindViewById(R.id.save);
    // A layout without a save view gets no listener rather than an exception.
    if (view_save != null) {
      view_save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CarWashTypesActivity_.this.save();
        }
      });
    }
    // Called once the adapter and views are all assigned.
    afterViewBase();
  }

  /**
   * itemExtra and itemFill are read as Parcelables; a missing key leaves its field as it was.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(ITEM_EXTRA_EXTRA)) {
        this.itemExtra = extras_.getParcelable(ITEM_EXTRA_EXTRA);
      }
      if (extras_.containsKey(ITEM_FILL_EXTRA)) {
        this.itemFill = extras_.getParcelable(ITEM_FILL_EXTRA);
      }
    }
  }

  /**
   * Re-injects extras from the new intent; the adapter and views are not rebuilt.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<CarWashTypesActivity_.IntentBuilder_>
  {

    /**
     * Non-null only when built from a fragment, which then receives the result.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CarWashTypesActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // fragment.getActivity() is null for a detached fragment, and that null becomes the context.
      super(fragment.getActivity(), CarWashTypesActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Fragment first, then an Activity context with lastOptions; any other context starts without
     * a result and ignores requestCode.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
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
     * Chainable setters writing ItemExtra and ItemTypeExtra under the key constants that
     * injectExtras_ reads.
     */
    public CarWashTypesActivity_.IntentBuilder_ itemExtra(ItemExtra itemExtra) {
      return super.extra(ITEM_EXTRA_EXTRA, itemExtra);
    }

    public CarWashTypesActivity_.IntentBuilder_ itemFill(ItemTypeExtra itemFill) {
      return super.extra(ITEM_FILL_EXTRA, itemFill);
    }
  }
}
