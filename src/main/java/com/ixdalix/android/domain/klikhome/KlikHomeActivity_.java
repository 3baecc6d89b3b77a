/*
 * Connects KlikHomeActivity to AndroidAnnotations. It registers for view callbacks and gets the
 * adapter before the parent's onCreate, then sets the layout. The layout change triggers
 * onViewChanged, which binds productList and then runs afterViewBase. IntentBuilder_ makes intents
 * for this class from a Context or a support Fragment, and decides how startForResult launches the
 * activity.
 */
package com.ixdalix.android.domain.klikhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import com.ixdalix.android.R;
import com.ixdalix.android.domain.klikhome.adapter.KlikHomeAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies KlikHomeActivity's layout, views, adapters. Start it through intent().
 */
public final class KlikHomeActivity_
  extends KlikHomeActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier it displaced, and that one is put back after
    // super.onCreate. The swap makes sure that init_ registers on this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout set here is the one whose views are bound. productList stays null until this call
    // completes.
    setContentView(R.layout.fragment_klikhome);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is obtained before super.onCreate runs, so it is ready for the parent's setup.
    adapter = KlikHomeAdapter_.getInstance_(this);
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

  public static KlikHomeActivity_.IntentBuilder_ intent(Context context) {
    return new KlikHomeActivity_.IntentBuilder_(context);
  }

  public static KlikHomeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new KlikHomeActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // If the layout has no product_list id, the field is null, and afterViewBase still runs.
    this.productList = hasViews.internalFindViewById(R.id.product_list);
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<KlikHomeActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, KlikHomeActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), KlikHomeActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment path returns the result to that fragment. The Activity path passes
      // lastOptions along with requestCode. Any other context only starts the activity, without a
      // result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }
}
