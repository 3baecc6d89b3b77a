/*
 * Wraps the information screen with its startup wiring. It reads an InformationResponse extra
 * before the parent's onCreate. It then inflates activity_information, binds the information view,
 * and calls afterViewBase. The onCreate notifier swap lets init_ register this activity on its own
 * notifier. Each setContentView then re-runs onViewChanged. IntentBuilder_ stores the response
 * under "data" as a Serializable.
 */
package com.ixdalix.android.domain.home.information;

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
 * Subclass that supplies InformationActivity's layout, views, extras. Start it through intent().
 */
public final class InformationActivity_
  extends InformationActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key shared by the builder's data() and injectExtras_.
   */
  public static final String DATA_EXTRA = "data";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier so the listener added in init_ is bound to it. The
    // previous notifier returns after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate, so data is ready for the parent's onCreate but information is
    // still null there.
    setContentView(R.layout.activity_information);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Injection precedes super.onCreate so the parent's onCreate can use data.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change binds information again and calls afterViewBase again.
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
    // Unchecked cast: a wrongly typed view fails with ClassCastException at the information
    // assignment.
    return ((T) this.findViewById(id));
  }

  public static InformationActivity_.IntentBuilder_ intent(Context context) {
    return new InformationActivity_.IntentBuilder_(context);
  }

  public static InformationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new InformationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Left null if the layout has no information id.
    this.information = hasViews.internalFindViewById(R.id.information);
    // Runs after information is bound.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // A null value is handled like a missing key and leaves data unchanged. Any other type
      // throws ClassCastException.
      if (extras_.get(DATA_EXTRA) != null) {
        this.data = (com.ixdalix.android.service.rest.response.promo.InformationResponse) extras_.get(DATA_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Refreshes data from the replacing intent. The view is not bound again and afterViewBase is
    // not called again.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<InformationActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, InformationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Requires an attached fragment, since its activity is the launch context.
      super(fragment.getActivity(), InformationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment gets the result, then an Activity context. Any other context starts the
      // activity without a result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public InformationActivity_.IntentBuilder_ data(com.ixdalix.android.service.rest.response.promo.InformationResponse data) {
      // Stored as a Serializable, and injectExtras_ reads it back with get and a cast to
      // InformationResponse.
      return super.extra(DATA_EXTRA, (java.io.Serializable) data);
    }
  }
}
