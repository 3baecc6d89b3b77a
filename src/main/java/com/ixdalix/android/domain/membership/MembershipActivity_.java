/*
 * Wires the membership screen around the parent screen's logic. Before the parent onCreate runs,
 * it registers this object with its own view-change notifier and takes the MembershipAdapter_
 * instance for this context. After the parent onCreate, it sets activity_membership. Setting the
 * layout triggers onViewChanged, which looks up the slide, indicator, discount, about and policy
 * views, attaches the about and policy click handlers, and then calls afterViewBase. No extras are
 * read. intent(...) returns a builder whose startForResult launches through a fragment, an
 * activity or a plain context.
 */
package com.ixdalix.android.domain.membership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import com.ixdalix.android.R;
import com.ixdalix.android.domain.membership.adapter.MembershipAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies MembershipActivity's layout, views, clicks, adapters. Start it through intent().
 */
public final class MembershipActivity_
  extends MembershipActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this instance's notifier lets init_ register on it. The previous notifier is put
    // back once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Views are bound only from this call on, so during super.onCreate every view field is still
    // unset.
    setContentView(R.layout.activity_membership);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is assigned before super.onCreate, so superclass code in onCreate can already
    // use it.
    adapter = MembershipAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies, so any later setContentView call rebinds all view fields,
    // re-attaches both click listeners and calls afterViewBase again.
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
    // The cast is unchecked: a view of the wrong type fails at the assignment in onViewChanged,
    // and a missing id yields null.
    return ((T) this.findViewById(id));
  }

  public static MembershipActivity_.IntentBuilder_ intent(Context context) {
    return new MembershipActivity_.IntentBuilder_(context);
  }

  /**
   * The fragment must be attached, because the builder's context comes from getActivity().
   */
  public static MembershipActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new MembershipActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.slide = hasViews.internalFindViewById(R.id.slide);
    this.indicator = hasViews.internalFindViewById(R.id.indicator);
    this.discountValue = hasViews.internalFindViewById(R.id.discount_value);
    this.discountDesc = hasViews.internalFindViewById(R.id.discount_desc);
    this.about = hasViews.internalFindViewById(R.id.about);
    this.policyContentContainer = hasViews.internalFindViewById(R.id.policy_content_container);
    this.policyArrowMark = hasViews.internalFindViewById(R.id.policy_arrow_mark);
    this.aboutContentContainer = hasViews.internalFindViewById(R.id.about_content_container);
    this.aboutArrowMark = hasViews.internalFindViewById(R.id.about_arrow_mark);
    this.aboutItemContainer = hasViews.internalFindViewById(R.id.about_item_container);
    // The click targets are kept only as locals. Each listener is attached only when its id exists
    // in the layout, so a layout without that id gets no handler and raises no error.
    View click_about = hasViews.internalFindViewById(R.id.click_about);
    if (click_about != null) {
      click_about.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MembershipActivity_.this.clickAbout();
        }
      });
    }
    View click_policy = hasViews.internalFindViewById(R.id.click_policy);
    if (click_policy != null) {
      click_policy.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MembershipActivity_.this.clickPolicy();
        }
      });
    }
    // Called after every field and listener is set, so it can rely on them.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<MembershipActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MembershipActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), MembershipActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment receives the result itself without lastOptions, and an Activity context
      // receives it with options. Any other context starts the screen with no result, so
      // requestCode is not used in that branch.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      // The returned starter wraps the same context for any follow-up after the launch.
      return new PostActivityStarter(context);
    }
  }
}
