/*
 * Wires TermConditionActivity at run time: before the parent's onCreate it registers this activity
 * as view listener and reads the title and URL extras; setting the layout then fires
 * onViewChanged, which fills the tnc view and calls afterViewBase. The nested builder launches
 * this subclass and writes both strings under the keys injectExtras_ reads. setIntent re-reads the
 * extras, so the fields follow the intent set last.
 */
package com.ixdalix.android.domain.setting.tnc;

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
 * Subclass that supplies TermConditionActivity's layout, view fields and extras. Start it through
 * intent() so this wiring is present.
 */
public final class TermConditionActivity_
  extends TermConditionActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Written by the builder's viewTitle() and url() and read by injectExtras_; both sides must use
   * the same strings.
   */
  public static final String VIEW_TITLE_EXTRA = "viewTitle";
  public static final String URL_EXTRA = "url";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current routes the registration in init_ to it; the old one is restored
    // after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // tnc is null until this call fires onViewChanged.
    setContentView(R.layout.activity_term_condition);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    // Replacing content notifies again, re-binding tnc and calling afterViewBase once more.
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
    // Unchecked cast; a missing id yields null, a wrong view type fails at the assignment.
    return ((T) this.findViewById(id));
  }

  public static TermConditionActivity_.IntentBuilder_ intent(Context context) {
    return new TermConditionActivity_.IntentBuilder_(context);
  }

  public static TermConditionActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new TermConditionActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Assigned without a null check; a layout lacking the id leaves tnc null for afterViewBase.
    this.tnc = hasViews.internalFindViewById(R.id.tnc);
    afterViewBase();
  }

  private void injectExtras_() {
    // An extra that is absent, or null, leaves the field unset, so afterView falls back to its
    // default.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // getString also returns null when the stored value is not a String, so an extra of another
      // type is ignored like a missing one.
      if (extras_.getString(VIEW_TITLE_EXTRA) != null) {
        this.viewTitle = extras_.getString(VIEW_TITLE_EXTRA);
      }
      if (extras_.getString(URL_EXTRA) != null) {
        this.url = extras_.getString(URL_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras; a key absent from the new intent keeps the field's earlier value.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<TermConditionActivity_.IntentBuilder_>
  {

    /**
     * Non-null only for a fragment-built intent; selects the fragment branch in startForResult.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TermConditionActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // getActivity() is null for a detached fragment, so the fragment must be attached when the
      // builder is made.
      super(fragment.getActivity(), TermConditionActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Result goes to the fragment, else to the Activity context with lastOptions; any other
      // context starts the screen without a request code and gets no result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public TermConditionActivity_.IntentBuilder_ viewTitle(String viewTitle) {
      // Stored as a String under VIEW_TITLE_EXTRA; passing null leaves the activity's field unset.
      return super.extra(VIEW_TITLE_EXTRA, viewTitle);
    }

    public TermConditionActivity_.IntentBuilder_ url(String url) {
      // Stored as a String under URL_EXTRA; passing null leaves the activity's field unset.
      return super.extra(URL_EXTRA, url);
    }
  }
}
