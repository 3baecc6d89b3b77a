/*
 * Adds view binding and launch helpers to MainNotificationActivity. onCreate registers this
 * activity with its own notifier and runs the base onCreate. It then restores the previous
 * notifier and sets activity_main_notification as the content. Every setContentView overload fires
 * the notifier, so onViewChanged assigns tabLayout and viewPager and then calls afterViewBase.
 * IntentBuilder_ creates the launching intent from either a Context or a support Fragment.
 */
package com.ixdalix.android.domain.notification;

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
 * Subclass that supplies MainNotificationActivity's layout and its tab views. Start it through intent().
 */
public final class MainNotificationActivity_
  extends MainNotificationActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The content is set after super.onCreate, so the base onCreate runs before tabLayout and
    // viewPager are assigned.
    setContentView(R.layout.activity_main_notification);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // All three overloads notify. Any later setContentView call therefore looks the views up again
    // and runs afterViewBase a second time.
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
    // The lookup searches the activity's current content and yields null for an id that is not
    // present.
    return ((T) this.findViewById(id));
  }

  public static MainNotificationActivity_.IntentBuilder_ intent(Context context) {
    return new MainNotificationActivity_.IntentBuilder_(context);
  }

  public static MainNotificationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new MainNotificationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.tabLayout = hasViews.internalFindViewById(R.id.tabLayout);
    this.viewPager = hasViews.internalFindViewById(R.id.viewPager);
    // afterViewBase runs only after both fields are assigned. A missing id leaves its field null.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<MainNotificationActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MainNotificationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), MainNotificationActivity_.class);
      // Keeping the fragment lets startForResult deliver the result to that fragment rather than
      // to its host activity.
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The order decides who receives the result. A fragment comes first, so the result goes to
      // that fragment. An Activity context comes next and receives the result itself. Any other
      // Context can only start the activity, so requestCode is not used and no result comes back.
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
