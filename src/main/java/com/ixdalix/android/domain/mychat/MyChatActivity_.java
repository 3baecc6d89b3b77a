/*
 * Prepares the chat list screen. Before the parent onCreate runs, it registers this object with
 * its own view-change notifier and takes the ChannelListAdapter_ instance for this context. After
 * the parent onCreate, it sets activity_my_chat, which fires the notifier. onViewChanged then
 * assigns the channel list, error, promotion and container views, attaches the contact and
 * promotion click handlers, and calls afterViewBase. No extras are read, and intent(...) only
 * chooses how the screen is launched.
 */
package com.ixdalix.android.domain.mychat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.mychat.adapter.ChannelListAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies MyChatActivity's layout, view fields, channel adapter and clicks. Start it through intent().
 */
public final class MyChatActivity_
  extends MyChatActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap lets init_ register this object on onViewChangedNotifier_. The old notifier is
    // restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // View fields stay unset until this call, so superclass onCreate code cannot use them yet.
    setContentView(R.layout.activity_my_chat);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Assigned before super.onCreate, so the adapter is available to the superclass from its first
    // step.
    this.adapter = ChannelListAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // All three overloads notify after the layout is in place, so a second setContentView rebinds
    // the fields and handlers and runs afterViewBase again.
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
    // Unchecked cast: a mismatched view type fails at the assignment site, and a missing id gives
    // null.
    return ((T) this.findViewById(id));
  }

  public static MyChatActivity_.IntentBuilder_ intent(Context context) {
    return new MyChatActivity_.IntentBuilder_(context);
  }

  /**
   * Requires an attached fragment, since getActivity() supplies the builder's context.
   */
  public static MyChatActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new MyChatActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.channelList = hasViews.internalFindViewById(R.id.rv_channel_chat_list);
    this.errorView = hasViews.internalFindViewById(R.id.channel_error_view);
    this.lastPromo = hasViews.internalFindViewById(R.id.lastPrompPreviewTxt);
    this.lastPromoDate = hasViews.internalFindViewById(R.id.lastPrompDateTxt);
    this.promotionContainer = hasViews.internalFindViewById(R.id.layoutPromotion);
    this.promoSender = hasViews.internalFindViewById(R.id.chatPromosiTxt);
    this.container = hasViews.internalFindViewById(R.id.chat_list_container);
    // The listener is set only if the id is present, so a layout lacking it leaves the view
    // without a handler.
    View view_contact_us = hasViews.internalFindViewById(R.id.contact_us);
    if (view_contact_us != null) {
      view_contact_us.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MyChatActivity_.this.callCs();
        }
      });
    }
    // This is the same view assigned to promotionContainer above. Hiding or replacing that
    // container therefore also changes where goToPromotion can be triggered.
    View view_layoutPromotion = hasViews.internalFindViewById(R.id.layoutPromotion);
    if (view_layoutPromotion != null) {
      view_layoutPromotion.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MyChatActivity_.this.goToPromotion();
        }
      });
    }
    // Runs after every field and both handlers are in place.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<MyChatActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MyChatActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), MyChatActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment route returns the result to the fragment and ignores lastOptions. The
      // Activity route passes both. A plain context starts the screen without any result.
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
