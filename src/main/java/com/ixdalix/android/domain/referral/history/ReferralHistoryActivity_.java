/*
 * Extends ReferralHistoryActivity with AndroidAnnotations wiring. init_ creates the adapter and
 * reads historyData from the launch intent before the base onCreate runs. The history layout is
 * set afterwards, which triggers onViewChanged to bind historyList and errorView and then call
 * afterViewBase. IntentBuilder_ writes the list as a Parcelable array list under the key that
 * injectExtras_ reads back.
 */
package com.ixdalix.android.domain.referral.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import com.ixdalix.android.R;
import com.ixdalix.android.domain.referral.history.ReferralHistoryAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies ReferralHistoryActivity's layout, views, adapters, extras. Start it through intent().
 */
public final class ReferralHistoryActivity_
  extends ReferralHistoryActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key shared by the builder's historyData setter and injectExtras_.
   */
  public static final String HISTORY_DATA_EXTRA = "historyData";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Holds this activity's notifier as current only while init_ and the base onCreate run.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate, so the base onCreate has adapter and historyData but no views yet.
    setContentView(R.layout.activity_referral_history);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is created before the extras are read and before super.onCreate, so both are
    // present during the base onCreate.
    adapter = ReferralHistoryAdapter_.getInstance_(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Any content change rebinds historyList and errorView and repeats afterViewBase.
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
    // Yields null for an absent id; the two fields are assigned without a null check.
    return ((T) this.findViewById(id));
  }

  public static ReferralHistoryActivity_.IntentBuilder_ intent(Context context) {
    return new ReferralHistoryActivity_.IntentBuilder_(context);
  }

  public static ReferralHistoryActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ReferralHistoryActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.historyList = hasViews.internalFindViewById(R.id.history_list);
    this.errorView = hasViews.internalFindViewById(R.id.error_view);
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Without extras, historyData keeps its previous value.
    if (extras_ != null) {
      if (extras_.get(HISTORY_DATA_EXTRA) != null) {
        // Unchecked cast: only the list itself is checked, so a list holding other element types
        // fails later, when an element is used as ReferralHistoryResponse.
        this.historyData = (java.util.ArrayList<com.ixdalix.android.service.rest.response.account.ReferralHistoryResponse>) extras_.get(HISTORY_DATA_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the list so historyData follows the new intent; nothing here refreshes the adapter
    // or views.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<ReferralHistoryActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ReferralHistoryActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ReferralHistoryActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        // The result goes to the fragment's onActivityResult.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // A plain context gets no result back, so requestCode is dropped.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public ReferralHistoryActivity_.IntentBuilder_ historyData(java.util.ArrayList<com.ixdalix.android.service.rest.response.account.ReferralHistoryResponse> historyData) {
      // putParcelableArrayListExtra needs Parcelable elements. Passing null stores a null extra,
      // which injectExtras_ skips, leaving historyData unchanged.
      intent.putParcelableArrayListExtra(HISTORY_DATA_EXTRA, historyData);
      return this;
    }
  }
}
