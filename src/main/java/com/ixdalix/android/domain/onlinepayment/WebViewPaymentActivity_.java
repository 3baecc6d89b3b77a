/*
 * Adds view binding, extra injection and launch helpers to WebViewPaymentActivity. init_ registers
 * this activity with its own notifier and copies the "url" extra into url, before the base
 * onCreate runs. onCreate then sets activity_web_view_payment, whose notification assigns webView
 * and calls afterViewBase. setIntent reads the url again from a replacing intent. IntentBuilder_
 * starts the activity with the url in its extras.
 */
package com.ixdalix.android.domain.onlinepayment;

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
 * Subclass that supplies WebViewPaymentActivity's layout, web view and url extra. Start it through intent() so this wiring is present.
 */
public final class WebViewPaymentActivity_
  extends WebViewPaymentActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Both the builder's url() and injectExtras_ use this key, so a url passed through the builder
   * reaches the url field.
   */
  public static final String URL_EXTRA = "url";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate. url is already injected at that point, but webView
    // is assigned only by this call.
    setContentView(R.layout.activity_web_view_payment);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The extras are read before super.onCreate, so the base onCreate already sees url.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies, so a later setContentView call looks webView up again and reruns
    // afterViewBase.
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
    // The lookup searches the current content view and returns null for an absent id.
    return ((T) this.findViewById(id));
  }

  public static WebViewPaymentActivity_.IntentBuilder_ intent(Context context) {
    return new WebViewPaymentActivity_.IntentBuilder_(context);
  }

  public static WebViewPaymentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new WebViewPaymentActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.webView = hasViews.internalFindViewById(R.id.webView);
    // afterViewBase runs with webView already assigned. It is null if the layout has no webView
    // id.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // If there are no extras or no "url" key, url is left as it was. A replacing intent without
      // a url therefore keeps the previous one.
      if (extras_.containsKey(URL_EXTRA)) {
        this.url = extras_.getString(URL_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Only url is updated here. afterViewBase is not called again.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<WebViewPaymentActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, WebViewPaymentActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), WebViewPaymentActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment caller gets the result in that fragment. An Activity context gets it itself.
      // Any other Context just starts the activity without a result, and requestCode is ignored.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public WebViewPaymentActivity_.IntentBuilder_ url(String url) {
      // The url is stored under URL_EXTRA, which injectExtras_ reads with getString.
      return super.extra(URL_EXTRA, url);
    }
  }
}
