/*
 * Adds window setup, view binding and click wiring to NewWelcomeActivity, plus a builder for the
 * Intent that starts it. onCreate makes this activity's notifier the current one, then runs init_,
 * which sets the window to full screen, registers this class as a view listener and sets the
 * adapter field. Only after that does super.onCreate run. The previous notifier is then restored
 * and the layout is set. Each setContentView override notifies the listener, so onViewChanged
 * fills the view fields and the start click, then calls afterViewBase.
 */
package com.ixdalix.android.domain.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.welcome.adapter.WelcomeAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies NewWelcomeActivity's full-screen layout, view fields, adapter and start click. Start it through intent().
 */
public final class NewWelcomeActivity_
  extends NewWelcomeActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped for this instance's own, so the registration in init_
    // attaches to it; the old one is kept so it can be put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the adapter field and the full-screen flag are already
    // set while the parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last; this setContentView override fires the notifier, so views are bound
    // only once they exist.
    setContentView(R.layout.activity_new_welcome);
  }

  private void init_(Bundle savedInstanceState) {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.adapter = WelcomeAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView variant notifies, so views are bound whichever form the layout is set
    // in.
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
    // The cast is unchecked: T is inferred from the target field, and a view of another type fails
    // with ClassCastException at that assignment.
    return ((T) this.findViewById(id));
  }

  public static NewWelcomeActivity_.IntentBuilder_ intent(Context context) {
    return new NewWelcomeActivity_.IntentBuilder_(context);
  }

  public static NewWelcomeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewWelcomeActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A field stays null if the layout has no view with that id. The start click is wired only
    // when its view is found.
    this.contentList = hasViews.internalFindViewById(R.id.contentList);
    this.indicator = hasViews.internalFindViewById(R.id.indicator);
    View view_start = hasViews.internalFindViewById(R.id.start);
    if (view_start != null) {
      view_start.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewWelcomeActivity_.this.startToday();
        }
      });
    }
    // Runs after all fields and the listener are set, so it can rely on them.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewWelcomeActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewWelcomeActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's activity serves as the context, so the builder needs the fragment to be
      // attached.
      super(fragment.getActivity(), NewWelcomeActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment goes first so the result comes back to the fragment. Otherwise an Activity
      // context starts for a result with any options. Any other context cannot get a result, so it
      // starts plainly and requestCode is dropped.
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
