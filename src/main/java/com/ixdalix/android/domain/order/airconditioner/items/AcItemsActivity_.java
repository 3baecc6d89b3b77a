/*
 * Starts an air-conditioner item screen, fills the base activity's fields from its launch intent,
 * then binds its views. onCreate makes a per-instance notifier current, registers the activity
 * with it and copies intent extras into inherited fields before the base onCreate runs. Setting
 * the layout then fires that notifier, which calls onViewChanged to look up views, hook the save
 * button and call afterViewBase. The nested builder writes extras under the same key constants
 * that injectExtras_ reads, so both sides must change together.
 */
package com.ixdalix.android.domain.order.airconditioner.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtra;
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtraResult;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies AcItemsActivity's layout, view fields, save click and its extras. Start it through intent() for a result.
 */
public final class AcItemsActivity_
  extends AcItemsActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
   * if the two sides disagree on a string, that field silently stays unset.
   */
  public static final String ITEM_EXTRA_EXTRA = "itemExtra";
  public static final String GROUP_ID_EXTRA = "groupId";
  public static final String INDEX_EXTRA = "index";
  public static final String TITLE_EXTRA_EXTRA = "titleExtra";
  public static final String TITLE_UNIT_EXTRA = "titleUnit";
  public static final String ITEM_FILL_EXTRA = "itemFill";
  /**
   * Per-activity notifier; only listeners registered while it is the current notifier receive its
   * view-changed callback.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier current so the registration in init_ lands on it; the returned previous
    // notifier is put back right after the base onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so the base class already sees the injected extras in its own
    // onCreate.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last, and that triggers notifyViewChanged, so view fields and
    // afterViewBase are ready only after the base onCreate has returned.
    setContentView(R.layout.activity_ac_items);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  /**
   * Each setContentView overload notifies, so any later content swap rebinds the view fields and
   * calls afterViewBase again.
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
   * Unchecked cast: a null result for an unknown id passes through, but a view of another class
   * fails with ClassCastException when it is assigned to a typed field.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) this.findViewById(id));
  }

  public static AcItemsActivity_.IntentBuilder_ intent(Context context) {
    return new AcItemsActivity_.IntentBuilder_(context);
  }

  public static AcItemsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new AcItemsActivity_.IntentBuilder_(supportFragment);
  }

  /**
   * Runs once per setContentView call; title, brandContainer and itemContainer end up null if the
   * layout lacks those ids.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    this.title = hasViews.internalFindViewById(R.id.title);
    this.brandContainer = hasViews.internalFindViewById(R.id.brandContainer);
    this.itemContainer = hasViews.internalFindViewById(R.id.itemContainer);
    View view_save = hasViews.internalFindViewById(R.id.save);
    // A layout without a save view gets no click handler instead of throwing.
    if (view_save != null) {
      view_save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AcItemsActivity_.this.save();
        }
      });
    }
    // Called last so the base class finds every view field above already assigned.
    afterViewBase();
  }

  /**
   * Copies only keys that are present: with no extras bundle nothing changes, and a launch that
   * carries just groupId 3 sets groupId to 3 and leaves the other five fields as they were.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(ITEM_EXTRA_EXTRA)) {
        this.itemExtra = extras_.getParcelable(ITEM_EXTRA_EXTRA);
      }
      if (extras_.containsKey(GROUP_ID_EXTRA)) {
        this.groupId = extras_.getInt(GROUP_ID_EXTRA);
      }
      if (extras_.containsKey(INDEX_EXTRA)) {
        this.index = extras_.getInt(INDEX_EXTRA);
      }
      if (extras_.containsKey(TITLE_EXTRA_EXTRA)) {
        this.titleExtra = extras_.getString(TITLE_EXTRA_EXTRA);
      }
      if (extras_.containsKey(TITLE_UNIT_EXTRA)) {
        this.titleUnit = extras_.getString(TITLE_UNIT_EXTRA);
      }
      if (extras_.containsKey(ITEM_FILL_EXTRA)) {
        this.itemFill = extras_.getParcelable(ITEM_FILL_EXTRA);
      }
    }
  }

  /**
   * Re-reads extras from the replacement intent; views are not rebound, and keys missing from the
   * new intent keep their earlier values.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<AcItemsActivity_.IntentBuilder_>
  {

    /**
     * Set only by the fragment constructor; when present, the result is delivered to that
     * fragment.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, AcItemsActivity_.class);
    }

    /**
     * Takes its context from fragment.getActivity(), which is null for a detached fragment.
     */
    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), AcItemsActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Chooses the starter in order: the fragment, then an Activity context with the options
     * bundle; any other context launches without a result and drops requestCode.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        // This path does not pass lastOptions, so options set on the builder are not applied here.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores its value under the matching key constant and returns the builder for
     * chaining; ItemExtra and ItemExtraResult are read back with getParcelable.
     */
    public AcItemsActivity_.IntentBuilder_ itemExtra(ItemExtra itemExtra) {
      return super.extra(ITEM_EXTRA_EXTRA, itemExtra);
    }

    public AcItemsActivity_.IntentBuilder_ groupId(int groupId) {
      return super.extra(GROUP_ID_EXTRA, groupId);
    }

    public AcItemsActivity_.IntentBuilder_ index(int index) {
      return super.extra(INDEX_EXTRA, index);
    }

    public AcItemsActivity_.IntentBuilder_ titleExtra(String titleExtra) {
      return super.extra(TITLE_EXTRA_EXTRA, titleExtra);
    }

    public AcItemsActivity_.IntentBuilder_ titleUnit(String titleUnit) {
      return super.extra(TITLE_UNIT_EXTRA, titleUnit);
    }

    public AcItemsActivity_.IntentBuilder_ itemFill(ItemExtraResult itemFill) {
      return super.extra(ITEM_FILL_EXTRA, itemFill);
    }
  }
}
