/*
 * Binds ResetPasswordActivity to the activity_reset_password layout and to a string id passed in
 * its intent. onCreate registers this object with its own notifier and reads the id extra before
 * the parent onCreate, then sets the layout. The setContentView call fires onViewChanged, which
 * fills both password fields, attaches the save click and then calls afterViewBase. IntentBuilder_
 * writes the id under the same key and picks the launch path.
 */
package com.ixdalix.android.domain.forgotpassword.newpass;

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
 * Subclass that supplies ResetPasswordActivity's layout, view fields, save click and the user id extra (key "IXDALIX"). Start it through intent() so this wiring is present.
 */
public final class ResetPasswordActivity_
  extends ResetPasswordActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * The key does not match the field name, so callers should set it through the builder's id()
   * rather than by hand; injectExtras_ reads the same constant.
   */
  public static final String ID_EXTRA = "IXDALIX";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier current so the registration in init_ lands on it, restoring the previous
    // one after the parent onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // The id is read before super.onCreate, so the parent already has it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The password fields and save click are bound inside this call.
    setContentView(R.layout.activity_reset_password);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Registration first, then extras; neither step depends on the other.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies after inflation; the other overloads do the same, so fields rebind on each content
    // change.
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
    // The receiving field's type decides the unchecked cast; an absent id gives null.
    return ((T) this.findViewById(id));
  }

  public static ResetPasswordActivity_.IntentBuilder_ intent(Context context) {
    return new ResetPasswordActivity_.IntentBuilder_(context);
  }

  public static ResetPasswordActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ResetPasswordActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Filled from the new_password and confirm_new_password ids, which differ from the field
    // names.
    this.newPassword = hasViews.internalFindViewById(R.id.new_password);
    this.confirmPassword = hasViews.internalFindViewById(R.id.confirm_new_password);
    // The save button is not stored; without it in the layout no listener is set.
    View view_reset_pass_btn = hasViews.internalFindViewById(R.id.reset_pass_btn);
    if (view_reset_pass_btn != null) {
      view_reset_pass_btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ResetPasswordActivity_.this.save();
        }
      });
    }
    // Runs once both fields and the click are ready.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(ID_EXTRA)) {
        // getString reads the stored id; without the key, id keeps its earlier value.
        this.id = extras_.getString(ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-injects so id follows a replacement intent; views are not rebound.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<ResetPasswordActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ResetPasswordActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's host activity becomes the context, and the fragment is kept for
      // startForResult.
      super(fragment.getActivity(), ResetPasswordActivity_.class);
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

    public ResetPasswordActivity_.IntentBuilder_ id(String id) {
      // Stores the string under ID_EXTRA for injectExtras_ to read with getString.
      return super.extra(ID_EXTRA, id);
    }
  }
}
