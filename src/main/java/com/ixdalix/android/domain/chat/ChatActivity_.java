/*
 * Binds ChatActivity to its layout and launch intent through the AndroidAnnotations view-notifier
 * pattern. onCreate first registers this object as a view listener, creates the chat adapter and
 * reads the chatDetail extra, all before the parent onCreate runs. It then sets the activity_chat
 * layout, and every setContentView variant fires onViewChanged, which looks up the views, attaches
 * the send click and finally calls afterViewBase. The nested IntentBuilder_ puts the chatDetail
 * extra into an intent aimed at this class and chooses how to launch it.
 */
package com.ixdalix.android.domain.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.chat.adapter.ChatAdapter_;
import com.ixdalix.android.domain.chat.model.ChatDetail;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies ChatActivity's layout, view fields, message adapter, send click and chatDetail extra. Start it through intent().
 */
public final class ChatActivity_
  extends ChatActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Extra key shared by the builder's chatDetail() writer and the injectExtras_() reader; changing
   * it on only one side leaves chatDetail unset in the started activity.
   */
  public static final String CHAT_DETAIL_EXTRA = "chatDetail";
  /**
   * Per-instance notifier; only listeners registered while it is the current static notifier get
   * its notifyViewChanged calls.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this instance's notifier the current one so the registration inside init_ attaches to
    // it; the previous notifier is kept and restored after the parent onCreate, so objects built
    // later are not tied to this activity.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so chatAdapter and chatDetail are already set when the parent's
    // onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after the parent onCreate returns; this goes through the override
    // below, so view fields stay null until this call and afterViewBase runs inside it.
    setContentView(R.layout.activity_chat);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.chatAdapter = ChatAdapter_.getInstance_(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies only after the views exist so onViewChanged can find them; the other two overloads
    // do the same, so any content change rebinds every view field.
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
    // The cast is unchecked: the field receiving the result fixes the type, so a view of another
    // type throws ClassCastException at that assignment, and an absent id gives null.
    return ((T) this.findViewById(id));
  }

  public static ChatActivity_.IntentBuilder_ intent(Context context) {
    return new ChatActivity_.IntentBuilder_(context);
  }

  public static ChatActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ChatActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup stores null when the current layout lacks that id; nothing here checks these
    // fields.
    this.toolbar = hasViews.internalFindViewById(R.id.toolbar);
    this.loadingChat = hasViews.internalFindViewById(R.id.loadingChat);
    this.userImage = hasViews.internalFindViewById(R.id.userImage);
    this.userName = hasViews.internalFindViewById(R.id.userName);
    this.status = hasViews.internalFindViewById(R.id.status);
    this.errorView = hasViews.internalFindViewById(R.id.errorView);
    this.chatList = hasViews.internalFindViewById(R.id.chatList);
    this.messageBox = hasViews.internalFindViewById(R.id.messageBox);
    this.sendMessage = hasViews.internalFindViewById(R.id.sendMessage);
    this.chatContainer = hasViews.internalFindViewById(R.id.chatContainer);
    // Looked up again for the listener; the null check means a layout without sendMessage simply
    // gets no click handler.
    View view_sendMessage = hasViews.internalFindViewById(R.id.sendMessage);
    if (view_sendMessage != null) {
      view_sendMessage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ChatActivity_.this.sendChat();
        }
      });
    }
    // Called last so the parent's setup sees every view field and the send listener already in
    // place.
    afterViewBase();
  }

  private void injectExtras_() {
    // When the intent has no extras or no chatDetail key, chatDetail keeps whatever value it
    // already had.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(CHAT_DETAIL_EXTRA)) {
        this.chatDetail = extras_.getParcelable(CHAT_DETAIL_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads extras so chatDetail follows the replacement intent; views are not rebound.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<ChatActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ChatActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's host activity becomes the builder's context, and the fragment is kept so
      // startForResult can launch from it.
      super(fragment.getActivity(), ChatActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    /**
     * Stores the extra under CHAT_DETAIL_EXTRA, which injectExtras_ reads back with getParcelable;
     * returns the builder for chaining.
     */
    public ChatActivity_.IntentBuilder_ chatDetail(ChatDetail chatDetail) {
      return super.extra(CHAT_DETAIL_EXTRA, chatDetail);
    }
  }
}
