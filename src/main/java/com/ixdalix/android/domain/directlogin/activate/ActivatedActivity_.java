/*
 * Binds ActivatedActivity to the activity_activated layout and to an integer id passed in its
 * intent. onCreate registers this object with its own notifier and reads the id extra before the
 * parent onCreate, then sets the layout. The setContentView call fires onViewChanged, which fills
 * the three input fields, attaches the submit click and then calls afterViewBase. IntentBuilder_
 * writes the id extra and chooses how to start the activity.
 */
package com.ixdalix.android.domain.directlogin.activate;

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
 * Subclass that supplies ActivatedActivity's layout, view fields, submit click and id extra. Start it through intent() so this wiring is present.
 */
public final class ActivatedActivity_
  extends ActivatedActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key used by both the builder's id() and injectExtras_(); both sides must agree.
   */
  public static final String ID_EXTRA = "id";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier so the registration in init_ lands on it, restoring the
    // previous notifier after the parent onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Reads the id before super.onCreate, so the parent sees it already set.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Field lookup and afterViewBase happen inside this call, after the parent onCreate.
    setContentView(R.layout.activity_activated);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are injected after the listener is registered; the two steps do not depend on each
    // other.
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
    // The receiving field's type decides the unchecked cast; an id absent from the layout gives
    // null.
    return ((T) this.findViewById(id));
  }

  public static ActivatedActivity_.IntentBuilder_ intent(Context context) {
    return new ActivatedActivity_.IntentBuilder_(context);
  }

  public static ActivatedActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ActivatedActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // These lookups store null for any id missing from the current layout.
    this.referralField = hasViews.internalFindViewById(R.id.referralField);
    this.emailField = hasViews.internalFindViewById(R.id.emailField);
    this.nameField = hasViews.internalFindViewById(R.id.nameField);
    // The submit button is not kept as a field, only given the attemptRegister click; no listener
    // is attached if it is absent.
    View view_btnSubmit = hasViews.internalFindViewById(R.id.btnSubmit);
    if (view_btnSubmit != null) {
      view_btnSubmit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ActivatedActivity_.this.attemptRegister();
        }
      });
    }
    // Runs after all fields and the click are in place.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // Without the key, id keeps its current value; with it, getInt reads the stored integer.
      if (extras_.containsKey(ID_EXTRA)) {
        this.id = extras_.getInt(ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-injects so id follows a replacement intent; keys absent from the new intent leave old
    // values.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<ActivatedActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ActivatedActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's host activity is used as the context, and the fragment is kept for
      // startForResult.
      super(fragment.getActivity(), ActivatedActivity_.class);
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
     * Stores the integer under ID_EXTRA for injectExtras_ to read with getInt.
     */
    public ActivatedActivity_.IntentBuilder_ id(int id) {
      return super.extra(ID_EXTRA, id);
    }
  }
}
