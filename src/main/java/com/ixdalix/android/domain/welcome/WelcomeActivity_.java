/*
 * Adds window setup, view binding and three click handlers to WelcomeActivity, plus a builder for
 * the Intent that starts it. In onCreate, this activity's notifier is made current while init_
 * runs and while super.onCreate runs. init_ sets the window to full screen, registers this class
 * as the view listener and sets sliderAdapter. When the layout is set afterwards, each
 * setContentView override notifies the listener. onViewChanged then binds sliders and
 * dotsIndicator, attaches goToMain, goToLoginPage and goToRegister to their views, and ends with
 * afterViewBase.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies WelcomeActivity's full-screen layout, view fields, slider adapter and clicks. Start it through intent().
 */
public final class WelcomeActivity_
  extends WelcomeActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is replaced only for the duration of init_ and super.onCreate, then restored,
    // so registrations made then reach this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // sliderAdapter is assigned before super.onCreate, so the parent sees it set.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after the old notifier is restored still notifies this instance, which
    // triggers the view binding.
    setContentView(R.layout.activity_welcome);
  }

  private void init_(Bundle savedInstanceState) {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.sliderAdapter = InfoSliderAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after every setContentView variant rebinds fields and listeners against whatever
    // layout is now set.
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
    // Unchecked cast; a mismatched view type surfaces as ClassCastException where the result is
    // assigned.
    return ((T) this.findViewById(id));
  }

  public static WelcomeActivity_.IntentBuilder_ intent(Context context) {
    return new WelcomeActivity_.IntentBuilder_(context);
  }

  public static WelcomeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new WelcomeActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A missing id leaves the field null rather than failing.
    this.sliders = hasViews.internalFindViewById(R.id.sliders);
    this.dotsIndicator = hasViews.internalFindViewById(R.id.dotsIndicator);
    View view_goTo = hasViews.internalFindViewById(R.id.goTo);
    // Each click is wired only if its view exists in the layout, so a layout without goTo,
    // loginPage or registerNow simply lacks that action.
    if (view_goTo != null) {
      view_goTo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WelcomeActivity_.this.goToMain();
        }
      });
    }
    View view_loginPage = hasViews.internalFindViewById(R.id.loginPage);
    if (view_loginPage != null) {
      view_loginPage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WelcomeActivity_.this.goToLoginPage();
        }
      });
    }
    View view_registerNow = hasViews.internalFindViewById(R.id.registerNow);
    if (view_registerNow != null) {
      view_registerNow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WelcomeActivity_.this.goToRegister();
        }
      });
    }
    // Called after all bindings, so it sees the fields already filled.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<WelcomeActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, WelcomeActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's activity becomes the builder's context.
      super(fragment.getActivity(), WelcomeActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment is preferred so the result returns to it. Next an Activity gets a
      // result-returning start. Any other context gets a plain start that ignores requestCode.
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
