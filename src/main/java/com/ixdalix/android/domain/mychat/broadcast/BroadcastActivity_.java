/*
 * Sets up the broadcast list screen for one sender. Before the parent onCreate runs, it registers
 * this object with its own view-change notifier, takes the BroadcastListAdapter_ instance and
 * passes the senderName extra to setSenderName. After the parent onCreate, it sets
 * activity_broadcast, whose notification makes onViewChanged assign toolbar, userName and dataList
 * and then call afterViewBase. A later setIntent passes the new sender name through the same
 * setter.
 */
package com.ixdalix.android.domain.mychat.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.mychat.adapter.BroadcastListAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies BroadcastActivity's layout, view fields, adapter and senderName extra. Start it through intent().
 */
public final class BroadcastActivity_
  extends BroadcastActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * The key shared by the builder's senderName method and injectExtras_.
   */
  public static final String SENDER_NAME_EXTRA = "senderName";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to onViewChangedNotifier_ only while it is swapped in. The
    // previous notifier returns after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Views are bound only from here, after the superclass onCreate has finished.
    setContentView(R.layout.activity_broadcast);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is set before the superclass onCreate, so it is ready when that code runs.
    this.adapter = BroadcastListAdapter_.getInstance_(this);
    // The sender name is also applied before the superclass onCreate and before any view exists.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies, so replacing the content view again rebinds the three fields and
    // repeats afterViewBase.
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
    // The cast is unchecked, so a wrong view type fails at the field assignment, and an absent id
    // gives null.
    return ((T) this.findViewById(id));
  }

  public static BroadcastActivity_.IntentBuilder_ intent(Context context) {
    return new BroadcastActivity_.IntentBuilder_(context);
  }

  public static BroadcastActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new BroadcastActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.toolbar = hasViews.internalFindViewById(R.id.toolbar);
    this.userName = hasViews.internalFindViewById(R.id.name);
    this.dataList = hasViews.internalFindViewById(R.id.data_list);
    afterViewBase();
  }

  private void injectExtras_() {
    // No extras means no call at all. An absent key also skips the setter, so the previous sender
    // name is kept.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SENDER_NAME_EXTRA)) {
        // Goes through setSenderName rather than a field, so whatever that setter does runs here,
        // both at creation and on each setIntent.
        setSenderName(extras_.getString(SENDER_NAME_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A replacement intent with senderName("B") calls setSenderName("B") again.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<BroadcastActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, BroadcastActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), BroadcastActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment gets the result itself without lastOptions. An Activity gets the result with
      // options. Any other context only starts the screen, so requestCode is unused there.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public BroadcastActivity_.IntentBuilder_ senderName(String senderName) {
      // Writes under SENDER_NAME_EXTRA, the key injectExtras_ reads back.
      return super.extra(SENDER_NAME_EXTRA, senderName);
    }
  }
}
