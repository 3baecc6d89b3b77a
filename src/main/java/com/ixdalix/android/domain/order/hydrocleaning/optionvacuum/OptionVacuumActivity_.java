/*
 * Extends the vacuum option screen. On creation it reads an ItemExtraResult and a ServiceItemExtra
 * from the launching intent, then inflates activity_option_items, binds itemContainer, and sends
 * clicks on save to save(). Both extras are copied into fields before the superclass's onCreate.
 * The container is bound only afterwards, when setContentView fires onViewChanged, which ends in
 * afterViewBase(). IntentBuilder_ puts the two values under the keys injectExtras_ reads, and
 * startForResult tries the fragment, then the Activity, then a plain start.
 */
package com.ixdalix.android.domain.order.hydrocleaning.optionvacuum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.common.model.ServiceItemExtra;
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtraResult;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies OptionVacuumActivity's layout, item container, save click and extras. Start it through intent().
 */
public final class OptionVacuumActivity_
  extends OptionVacuumActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key read into extraItems. It must match the one IntentBuilder_.extraItems writes.
   */
  public static final String EXTRA_ITEMS_EXTRA = "extraItems";
  /**
   * Key read into serviceItem. It must match the one IntentBuilder_.serviceItem writes.
   */
  public static final String SERVICE_ITEM_EXTRA = "serviceItem";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier so that the listener registered by init_ belongs to this
    // activity only.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Fills extraItems and serviceItem before super.onCreate so the superclass already sees them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Binding happens here, after super.onCreate, so itemContainer is null until this call
    // returns.
    setContentView(R.layout.activity_option_items);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change re-runs onViewChanged, which rebinds itemContainer and calls
    // afterViewBase once more.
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
    // The result is cast to the caller's expected type without a check. A null result means the id
    // is not in the current layout.
    return ((T) this.findViewById(id));
  }

  public static OptionVacuumActivity_.IntentBuilder_ intent(Context context) {
    return new OptionVacuumActivity_.IntentBuilder_(context);
  }

  public static OptionVacuumActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new OptionVacuumActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.itemContainer = hasViews.internalFindViewById(R.id.itemContainer);
    View view_save = hasViews.internalFindViewById(R.id.save);
    // Without a save view in the layout, no listener is set and save() cannot be triggered by a
    // click.
    if (view_save != null) {
      view_save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OptionVacuumActivity_.this.save();
        }
      });
    }
    // Runs after itemContainer and the save listener are in place.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // Each key is checked on its own. An intent carrying only one of the two sets just that
      // field, and the other keeps its earlier value.
      if (extras_.containsKey(EXTRA_ITEMS_EXTRA)) {
        this.extraItems = extras_.getParcelable(EXTRA_ITEMS_EXTRA);
      }
      if (extras_.containsKey(SERVICE_ITEM_EXTRA)) {
        this.serviceItem = extras_.getParcelable(SERVICE_ITEM_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads both extras from the new intent. The already populated itemContainer is left as it
    // is.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<OptionVacuumActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, OptionVacuumActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), OptionVacuumActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment is checked first so that its own onActivityResult gets the result.
      // lastOptions is not used on this path.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // Fallback for a context that is not an Activity. requestCode is ignored here, so no
        // result comes back.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public OptionVacuumActivity_.IntentBuilder_ extraItems(ItemExtraResult extraItems) {
      // Stores the parcelable under EXTRA_ITEMS_EXTRA and returns the same builder for chaining.
      return super.extra(EXTRA_ITEMS_EXTRA, extraItems);
    }

    public OptionVacuumActivity_.IntentBuilder_ serviceItem(ServiceItemExtra serviceItem) {
      return super.extra(SERVICE_ITEM_EXTRA, serviceItem);
    }
  }
}
