/*
 * Wires ScheduleActivity at run time: before the parent's onCreate it registers this activity as
 * view listener, obtains the time slot adapter and reads the data and index extras. Setting the
 * layout then fires onViewChanged, which fills the calendar, date and slot views, attaches the
 * finish click and calls afterViewBase. The nested builder launches this subclass and writes the
 * extras under the same keys injectExtras_ reads, so the two sides must stay in step.
 */
package com.ixdalix.android.domain.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.schedule.adapter.TimeSlotAdapter_;
import com.ixdalix.android.domain.schedule.model.ScheduleData;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies ScheduleActivity's layout, view fields, slot adapter, finish click and the data and index extras. Start it through intent() so this wiring is present.
 */
public final class ScheduleActivity_
  extends ScheduleActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Each key is written by one builder setter and read by injectExtras_; a change to either string
   * must be made on both sides.
   */
  public static final String DATA_EXTRA = "data";
  public static final String INDEX_EXTRA = "index";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this activity's notifier current lets the registration in init_ land on it; the old
    // notifier is restored once the parent's onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Fires onViewChanged; calendar, selectedDate and timeSlot stay null until this line.
    setContentView(R.layout.activity_schedule);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Obtained before super.onCreate, so the adapter and the extras are ready for the parent's
    // onCreate, ahead of any view binding.
    this.timeSlotAdapter = TimeSlotAdapter_.getInstance_(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change re-runs onViewChanged, re-binding views and calling afterViewBase
    // again.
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
    // Unchecked cast: a view of another type fails at the caller's assignment, and a missing id
    // returns null.
    return ((T) this.findViewById(id));
  }

  public static ScheduleActivity_.IntentBuilder_ intent(Context context) {
    return new ScheduleActivity_.IntentBuilder_(context);
  }

  public static ScheduleActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ScheduleActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Assigned without null checks; a layout lacking an id leaves that field null.
    this.calendar = hasViews.internalFindViewById(R.id.calendar);
    this.selectedDate = hasViews.internalFindViewById(R.id.selectedDate);
    this.timeSlot = hasViews.internalFindViewById(R.id.timeSlot);
    View view_finishSchedule = hasViews.internalFindViewById(R.id.finishSchedule);
    if (view_finishSchedule != null) {
      view_finishSchedule.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ScheduleActivity_.this.finishSchedule();
        }
      });
    }
    // Called only after the fields and the finish listener are set.
    afterViewBase();
  }

  private void injectExtras_() {
    // Runs from init_ and from setIntent; each key is checked separately, so an intent carrying
    // only data leaves index unchanged.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(DATA_EXTRA)) {
        // Throws ClassCastException if another Serializable type was stored under the key.
        this.data = (ScheduleData) extras_.getSerializable(DATA_EXTRA);
      }
      if (extras_.containsKey(INDEX_EXTRA)) {
        // Bundle's typed getter returns 0 when the stored value is not an int.
        this.index = extras_.getInt(INDEX_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads both extras so the fields follow the intent that was set last.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<ScheduleActivity_.IntentBuilder_>
  {

    /**
     * Set only by the fragment constructor; chooses the fragment branch in startForResult.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ScheduleActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment must be attached, since getActivity() is null otherwise and becomes the
      // builder's context.
      super(fragment.getActivity(), ScheduleActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Result goes to the fragment, else to the Activity context with lastOptions; a non-Activity
      // context starts the screen without a request code and gets no result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public ScheduleActivity_.IntentBuilder_ data(ScheduleData data) {
      // Stored as a Serializable under DATA_EXTRA, matching the cast in injectExtras_.
      return super.extra(DATA_EXTRA, data);
    }

    public ScheduleActivity_.IntentBuilder_ index(int index) {
      // Stored as an int under INDEX_EXTRA, matching getInt in injectExtras_.
      return super.extra(INDEX_EXTRA, index);
    }
  }
}
