/*
 * Adds view binding, extra injection and launch helpers to NotificationUpdateDetailActivity. init_
 * registers this activity with its own notifier and copies the item extra into the item field,
 * before the base onCreate runs. After that, onCreate sets activity_notification_update_detail.
 * The resulting notification assigns the date, content, title and type views, attaches the close
 * click and calls afterViewBase. setIntent copies the item again. IntentBuilder_ puts an item into
 * the launching intent under the same key.
 */
package com.ixdalix.android.domain.notification.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.service.rest.response.notification.NotificationUpdateResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies NotificationUpdateDetailActivity's layout, view fields, close click and item extra. Start it through intent().
 */
public final class NotificationUpdateDetailActivity_
  extends NotificationUpdateDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * The builder's item() writes under this key and injectExtras_ reads from it, so the two stay in
   * step only through this constant.
   */
  public static final String ITEM_EXTRA = "item";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The content is set after super.onCreate and after the previous notifier is restored. The
    // notification this triggers uses this activity's own notifier.
    setContentView(R.layout.activity_notification_update_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The extras are read before super.onCreate, so item already holds the passed notification
    // while the base onCreate runs.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies, so calling setContentView again repeats the lookups, the click
    // wiring and afterViewBase.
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
    return ((T) this.findViewById(id));
  }

  public static NotificationUpdateDetailActivity_.IntentBuilder_ intent(Context context) {
    return new NotificationUpdateDetailActivity_.IntentBuilder_(context);
  }

  public static NotificationUpdateDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NotificationUpdateDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.date = hasViews.internalFindViewById(R.id.date);
    this.content = hasViews.internalFindViewById(R.id.content);
    this.titleView = hasViews.internalFindViewById(R.id.title);
    this.type = hasViews.internalFindViewById(R.id.type);
    // The close view is only used to attach a listener, so it is kept in a local variable rather
    // than a field.
    View view_closeNotif = hasViews.internalFindViewById(R.id.closeNotif);
    // A layout without closeNotif simply gets no listener instead of a NullPointerException.
    if (view_closeNotif != null) {
      view_closeNotif.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The qualified this calls the activity's closeNotif rather than a method on the
          // anonymous listener.
          NotificationUpdateDetailActivity_.this.closeNotif();
        }
      });
    }
    // afterViewBase runs after the four view fields are assigned and the click is attached.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // If there are no extras or no "item" key, item keeps its current value. For example, a
      // setIntent whose intent lacks "item" leaves the earlier notification in place.
      if (extras_.containsKey(ITEM_EXTRA)) {
        this.item = extras_.getParcelable(ITEM_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // The extras are re-read after the intent is replaced. afterViewBase does not run here, so
    // views filled earlier are not refreshed by this method.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NotificationUpdateDetailActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NotificationUpdateDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), NotificationUpdateDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment is checked first so the result reaches that fragment. An Activity context
      // comes next. A plain Context only starts the activity, and requestCode goes unused.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public NotificationUpdateDetailActivity_.IntentBuilder_ item(NotificationUpdateResponse item) {
      // The item is stored under ITEM_EXTRA, which is the key injectExtras_ reads with
      // getParcelable.
      return super.extra(ITEM_EXTRA, item);
    }
  }
}
