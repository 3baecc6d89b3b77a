/*
 * Binds the main screen's views and service code before the parent screen's logic runs, and builds
 * intents that open this screen. onCreate points the shared view-change notifier at this
 * instance's own notifier so that init_ registers this object on it and reads the serviceCode
 * extra. It then runs the superclass onCreate, restores the previous notifier and sets the layout.
 * Setting any content view fires the notifier, which calls onViewChanged to fill navigationView
 * and viewPager and then afterViewBase. Callers chain intent(...).serviceCode(...) and then start
 * the builder.
 */
package com.ixdalix.android.domain.main;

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
 * Subclass that supplies MainParentActivity's layout, view fields and serviceCode extra. Start it through intent().
 */
public final class MainParentActivity_
  extends MainParentActivity
  implements HasViews, OnViewChangedListener
{

  public static final String SERVICE_CODE_EXTRA = "serviceCode";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap has to happen before init_, so that registerOnViewChangedListener adds this object
    // to onViewChangedNotifier_. Restoring the previous notifier after super.onCreate sends later
    // registrations back to whichever notifier was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are read before super.onCreate, so the superclass already sees serviceCode, but
    // navigationView and viewPager are still unbound at that point.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Views are bound only from here on, through the setContentView override below.
    setContentView(R.layout.activity_main_parent);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies only after the layout is in place. Calling any of them again re-runs
    // onViewChanged, which rebinds the fields and calls afterViewBase a second time.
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
    // The cast is unchecked, so a view of the wrong type fails only where the result is assigned,
    // and an id absent from the layout yields null.
    return ((T) this.findViewById(id));
  }

  public static MainParentActivity_.IntentBuilder_ intent(Context context) {
    return new MainParentActivity_.IntentBuilder_(context);
  }

  /**
   * The fragment must be attached, because the builder takes its context from getActivity().
   */
  public static MainParentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new MainParentActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.navigationView = hasViews.internalFindViewById(R.id.navigation_bottom);
    this.viewPager = hasViews.internalFindViewById(R.id.view_pager);
    // Runs last, once both view fields are assigned.
    afterViewBase();
  }

  private void injectExtras_() {
    // getExtras() is null when the intent carries no extras. An absent key leaves serviceCode at
    // its current value instead of clearing it.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SERVICE_CODE_EXTRA)) {
        this.serviceCode = extras_.getString(SERVICE_CODE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reading the extras lets a replacement intent update the field: serviceCode("A") followed
    // by setIntent with serviceCode("B") leaves serviceCode at "B".
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<MainParentActivity_.IntentBuilder_>
  {

    /**
     * Set only by the fragment constructor. When it is non-null, startForResult routes the launch
     * through the fragment.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MainParentActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), MainParentActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // There are three routes. The fragment route delivers the result to the fragment but does
      // not pass lastOptions. An Activity context gets the result and the options. Any other
      // context starts the screen with no result, so requestCode goes unused there.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public MainParentActivity_.IntentBuilder_ serviceCode(String serviceCode) {
      // Stores the value under SERVICE_CODE_EXTRA, the same key injectExtras_ reads back.
      return super.extra(SERVICE_CODE_EXTRA, serviceCode);
    }
  }
}
