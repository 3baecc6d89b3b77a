/*
 * Shows one cleaner's details taken from the intent. Before the parent onCreate runs, it registers
 * this object with its own view-change notifier and reads the detail extra. After the parent
 * onCreate, it sets activity_cleaner_detail. That fires onViewChanged, which assigns the profile,
 * name, level, branch, id, gender, skill and rating views, attaches the chatHelper click handler
 * and calls afterViewBase. Callers build the launch with intent(...).detail(response), and
 * setIntent re-reads the extra.
 */
package com.ixdalix.android.domain.myorders.cleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies CleanerDetailActivity's layout, view fields, chat click and detail extra. Start it through intent().
 */
public final class CleanerDetailActivity_
  extends CleanerDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * The key under which detail(...) stores the response and injectExtras_ reads it back.
   */
  public static final String DETAIL_EXTRA = "detail";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ registers this object on onViewChangedNotifier_ only while it is swapped in. The old
    // notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The view fields are assigned only after this call, so they are unset during the superclass
    // onCreate.
    setContentView(R.layout.activity_cleaner_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Reading detail before super.onCreate gives the superclass its value from the start.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies, so another setContentView call rebinds the fields and the chat
    // handler and calls afterViewBase again.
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
    // The cast is unchecked: a view of an unexpected type fails at the assignment, and a missing
    // id leaves the field null.
    return ((T) this.findViewById(id));
  }

  public static CleanerDetailActivity_.IntentBuilder_ intent(Context context) {
    return new CleanerDetailActivity_.IntentBuilder_(context);
  }

  public static CleanerDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    // The fragment has to be attached, since getActivity() becomes the builder's context.
    return new CleanerDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.profile = hasViews.internalFindViewById(R.id.profile);
    this.name = hasViews.internalFindViewById(R.id.name);
    this.level = hasViews.internalFindViewById(R.id.level);
    this.branchName = hasViews.internalFindViewById(R.id.branchName);
    this.nik = hasViews.internalFindViewById(R.id.nik);
    this.gender = hasViews.internalFindViewById(R.id.gender);
    this.skill = hasViews.internalFindViewById(R.id.skill);
    this.rating = hasViews.internalFindViewById(R.id.rating);
    // The handler is attached only when chatHelper exists in the layout. Without it there is no
    // listener and no error.
    View view_chatHelper = hasViews.internalFindViewById(R.id.chatHelper);
    if (view_chatHelper != null) {
      view_chatHelper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CleanerDetailActivity_.this.chatHelper();
        }
      });
    }
    // Runs after all eight fields and the handler are set.
    afterViewBase();
  }

  private void injectExtras_() {
    // With no extras, or without the detail key, detail keeps whatever value it already had.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(DETAIL_EXTRA)) {
        // If the key is present but maps to null, detail becomes null.
        this.detail = extras_.getParcelable(DETAIL_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // A new intent passed to setIntent replaces detail only when it carries the detail key.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<CleanerDetailActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CleanerDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), CleanerDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment receives the result and lastOptions are not passed. An Activity receives the
      // result with options. Any other context starts the screen with no result, ignoring
      // requestCode.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public CleanerDetailActivity_.IntentBuilder_ detail(OrderDetailResponse detail) {
      // Stores the response under DETAIL_EXTRA, which injectExtras_ reads back with getParcelable.
      return super.extra(DETAIL_EXTRA, detail);
    }
  }
}
