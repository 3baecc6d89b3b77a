/*
 * Wires EditProfileActivity at run time: onCreate registers this activity as view listener, then
 * sets the layout after the parent's onCreate, which fires onViewChanged. That fills the username,
 * phone, email, birthdate and gender views, attaches the birthdate and save clicks and calls
 * afterViewBase. No extras are read; the nested builder only targets this subclass and chooses how
 * to start it from a context or a support fragment.
 */
package com.ixdalix.android.domain.setting.profile;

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
 * Subclass that supplies EditProfileActivity's layout, view fields and clicks (the birthdate field opens the date picker). Start it through intent() so this wiring is present.
 */
public final class EditProfileActivity_
  extends EditProfileActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This activity's notifier is current only while init_ and the parent's onCreate run, so the
    // registration lands on it; the old notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Fields and listeners exist only after this call fires onViewChanged.
    setContentView(R.layout.activity_edit_profile);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change re-binds the five fields, re-attaches both listeners and calls
    // afterViewBase again.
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
    // Unchecked cast; an id absent from the layout gives null, a wrong view type fails at the
    // receiving assignment.
    return ((T) this.findViewById(id));
  }

  public static EditProfileActivity_.IntentBuilder_ intent(Context context) {
    return new EditProfileActivity_.IntentBuilder_(context);
  }

  public static EditProfileActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new EditProfileActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Assigned without null checks; any id missing from the layout leaves its field null for
    // afterViewBase and save.
    this.usernameField = hasViews.internalFindViewById(R.id.usernameField);
    this.phoneField = hasViews.internalFindViewById(R.id.phoneField);
    this.emailField = hasViews.internalFindViewById(R.id.emailField);
    this.birthdate = hasViews.internalFindViewById(R.id.birthdate);
    this.genderField = hasViews.internalFindViewById(R.id.genderField);
    // The same birthdate view is kept as a field and also made clickable, so tapping it calls
    // openBirthDate.
    View view_birthdate = hasViews.internalFindViewById(R.id.birthdate);
    if (view_birthdate != null) {
      view_birthdate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EditProfileActivity_.this.openBirthDate();
        }
      });
    }
    // The save listener is attached only if the layout has this id.
    View view_save = hasViews.internalFindViewById(R.id.save);
    if (view_save != null) {
      view_save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EditProfileActivity_.this.save();
        }
      });
    }
    // Runs last, once every field and listener above is set.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<EditProfileActivity_.IntentBuilder_>
  {

    /**
     * Set only by the fragment constructor; selects the fragment branch in startForResult.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, EditProfileActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment must be attached, since its getActivity() becomes the builder's context.
      super(fragment.getActivity(), EditProfileActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Result goes to the fragment, else to the Activity context with lastOptions; a non-Activity
      // context starts the screen without a request code, so no result comes back.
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
