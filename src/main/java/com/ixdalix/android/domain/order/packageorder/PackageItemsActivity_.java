/*
 * Ties the package item list screen to its layout and adapter. onCreate obtains the adapter before
 * the base onCreate runs, then inflates activity_package_items. Inflating fires the activity's
 * notifier, which calls onViewChanged to bind errorView and recycleView and then afterViewBase.
 * The screen reads no intent extras, so IntentBuilder_ only chooses how the activity is started.
 */
package com.ixdalix.android.domain.order.packageorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.packageorder.adapter.PackageItemsAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies PackageItemsActivity's layout, view fields and package adapter. Start it through intent().
 */
public final class PackageItemsActivity_
  extends PackageItemsActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The activity's notifier is current only during init_ and super.onCreate; the previous one is
    // back in place before the layout is set.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_package_items);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Filled before super.onCreate, so the base onCreate can already use adapter; getInstance_
    // receives this activity as its context.
    this.adapter = PackageItemsAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Any later call to one of the three setContentView overloads rebinds both views and runs
    // afterViewBase again.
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

  public static PackageItemsActivity_.IntentBuilder_ intent(Context context) {
    return new PackageItemsActivity_.IntentBuilder_(context);
  }

  public static PackageItemsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PackageItemsActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.errorView = hasViews.internalFindViewById(R.id.error);
    this.recycleView = hasViews.internalFindViewById(R.id.recycler_view);
    // Runs after both fields are bound; either is null if its id is missing from the layout.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PackageItemsActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PackageItemsActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The builder's context is the fragment's hosting activity, so the fragment has to be
      // attached when intent(fragment) is called.
      super(fragment.getActivity(), PackageItemsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Fragment-built builders start through the fragment so its onActivityResult gets the
      // result; a non-Activity context falls back to startActivity and ignores requestCode.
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
