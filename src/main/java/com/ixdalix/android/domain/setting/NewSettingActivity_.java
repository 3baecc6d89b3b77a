/*
 * Wires NewSettingActivity at run time: this activity is registered as view listener during
 * onCreate, the layout is set after the parent's onCreate, and that call fires onViewChanged,
 * which attaches the edit-profile and address clicks and then calls afterViewBase. No extras are
 * read and no view fields are bound, so the nested builder only targets this subclass and picks
 * how to start it.
 */
package com.ixdalix.android.domain.setting;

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
 * Subclass that supplies NewSettingActivity's layout and clicks. Start it through intent() so this wiring is present.
 */
public final class NewSettingActivity_
  extends NewSettingActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current routes the registration in init_ to it; the previous one is
    // restored after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate, so the parent's onCreate cannot rely on the click listeners; they
    // exist only from this call on.
    setContentView(R.layout.activity_new_setting);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after each content change re-attaches the listeners and runs afterViewBase again.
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
    // Unchecked cast; returns null for an id absent from the current layout.
    return ((T) this.findViewById(id));
  }

  public static NewSettingActivity_.IntentBuilder_ intent(Context context) {
    return new NewSettingActivity_.IntentBuilder_(context);
  }

  public static NewSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewSettingActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A layout without this id skips the listener silently, so a renamed id loses its click with
    // no error.
    View view_edit_profile = hasViews.internalFindViewById(R.id.edit_profile);
    if (view_edit_profile != null) {
      view_edit_profile.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewSettingActivity_.this.editProfile();
        }
      });
    }
    View view_address = hasViews.internalFindViewById(R.id.address);
    if (view_address != null) {
      view_address.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewSettingActivity_.this.addressList();
        }
      });
    }
    // Runs after both listeners are attached.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewSettingActivity_.IntentBuilder_>
  {

    /**
     * Non-null only for a fragment-built intent; selects the fragment branch in startForResult.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewSettingActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // getActivity() is null for a detached fragment, so attach the fragment before building.
      super(fragment.getActivity(), NewSettingActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Result goes to the fragment, else to the Activity context with lastOptions; any other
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
  }
}
