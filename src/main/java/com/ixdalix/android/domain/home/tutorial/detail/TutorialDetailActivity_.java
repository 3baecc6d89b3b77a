/*
 * Connects TutorialDetailActivity to AndroidAnnotations, including intent extras. Inside the
 * swapped-notifier window it registers for view callbacks, gets the adapter and copies the
 * titleName and key extras into the activity. Only after that does it call the parent's onCreate
 * and set the detail layout. The layout change triggers onViewChanged, which binds three views and
 * attaches the back and next click handlers before it calls afterViewBase. IntentBuilder_ writes
 * extras under the same two keys that injectExtras_ reads, and it chooses how to start the
 * activity for a result.
 */
package com.ixdalix.android.domain.home.tutorial.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import com.ixdalix.android.R;
import com.ixdalix.android.domain.home.tutorial.adapter.TutorialDetailAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies TutorialDetailActivity's layout, views, clicks, adapters, extras. Start it through intent().
 */
public final class TutorialDetailActivity_
  extends TutorialDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Both the builder setters and injectExtras_ use these keys. An intent built by hand has to use
   * the same strings, or the values are silently ignored.
   */
  public static final String TITLE_NAME_EXTRA = "titleName";
  public static final String KEY_EXTRA = "key";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so titleName and key are already filled in when the
    // parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_tutorial_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    adapter = TutorialDetailAdapter_.getInstance_(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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

  public static TutorialDetailActivity_.IntentBuilder_ intent(Context context) {
    return new TutorialDetailActivity_.IntentBuilder_(context);
  }

  public static TutorialDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new TutorialDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.tutorialItems = hasViews.internalFindViewById(R.id.tutorial_items);
    this.contentContainer = hasViews.internalFindViewById(R.id.content_container);
    this.errorView = hasViews.internalFindViewById(R.id.error_view);
    // A click handler is attached only when its view exists in the current layout. If the view is
    // missing, the step is skipped without an error.
    View back_view = hasViews.internalFindViewById(R.id.back_view);
    if (back_view != null) {
      back_view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TutorialDetailActivity_.this.backView();
        }
      });
    }
    View next_view = hasViews.internalFindViewById(R.id.next_view);
    if (next_view != null) {
      next_view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TutorialDetailActivity_.this.nextView();
        }
      });
    }
    afterViewBase();
  }

  private void injectExtras_() {
    // An intent with no extras bundle leaves titleName and key unchanged.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // A field is overwritten only when its extra is present and non-null, so a missing key keeps
      // the field's earlier value.
      if (extras_.get(TITLE_NAME_EXTRA) != null) {
        this.titleName = (String) extras_.get(TITLE_NAME_EXTRA);
      }
      if (extras_.get(KEY_EXTRA) != null) {
        // The value goes through setKey rather than being assigned directly. The cast to Integer
        // throws ClassCastException if the extra was stored as another type, for example a Long.
        this.setKey((Integer) extras_.get(KEY_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // The extras are re-read from the new intent, so a replacement intent given to setIntent
    // refreshes titleName and key.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<TutorialDetailActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TutorialDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), TutorialDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The start path is chosen from how the builder was created: a fragment first, then an
      // Activity context, and otherwise a plain startActivity with no result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public TutorialDetailActivity_.IntentBuilder_ titleName(String titleName) {
      return super.extra(TITLE_NAME_EXTRA, titleName);
    }

    /**
     * The key is boxed as an Integer so the reader's cast matches what was written; null is
     * accepted here, and injectExtras_ then ignores it.
     */
    public TutorialDetailActivity_.IntentBuilder_ key(Integer key) {
      return super.extra(KEY_EXTRA, key);
    }
  }
}
