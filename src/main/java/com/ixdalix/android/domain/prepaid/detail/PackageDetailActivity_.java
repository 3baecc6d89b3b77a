/*
 * Gives PackageDetailActivity its layout and binds its tab_layout and view_pager views with
 * AndroidAnnotations. It reads no extras and injects nothing besides these views. onCreate
 * registers the listener on this instance's notifier, runs the parent's onCreate, and then sets
 * the layout. The layout's notification assigns tabLayout and viewPager and calls afterViewBase.
 * The nested builder starts the screen with no extras.
 */
package com.ixdalix.android.domain.prepaid.detail;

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
 * Subclass that supplies PackageDetailActivity's layout, views. Start it through intent().
 */
public final class PackageDetailActivity_
  extends PackageDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Only onViewChanged is registered on this notifier, and each setContentView overload fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The current notifier is swapped so that init_ registers on this instance's notifier; the old
    // one is restored after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // Neither tabLayout nor viewPager is bound while the parent's onCreate runs.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call triggers the binding and then afterViewBase.
    setContentView(R.layout.activity_package_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // A second setContentView would bind the two fields again and rerun afterViewBase.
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
    // findViewById gives null for an unknown id, and the unchecked cast defers any type mismatch
    // to the assignment.
    return ((T) this.findViewById(id));
  }

  public static PackageDetailActivity_.IntentBuilder_ intent(Context context) {
    return new PackageDetailActivity_.IntentBuilder_(context);
  }

  public static PackageDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PackageDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Either field is null if its id is absent from the layout.
    this.tabLayout = hasViews.internalFindViewById(R.id.tab_layout);
    this.viewPager = hasViews.internalFindViewById(R.id.view_pager);
    // Runs only after both views have been looked up.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PackageDetailActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PackageDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PackageDetailActivity_.class);
      // The fragment should be attached, because its host activity becomes the builder's context.
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        // Results go to the fragment; this path does not pass lastOptions.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // A non-Activity context starts the screen without a result, and requestCode is ignored.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }
}
