/*
 * Extends the guest identity form. A GuestIdentity parcelable is read from the launching intent
 * before the superclass's onCreate. Then activity_guest_identity is inflated, which makes
 * onViewChanged bind the username, email and phone fields, wire save to save(), and call
 * afterViewBase(). The notifier swap in onCreate keeps the listener registration tied to this
 * instance. IntentBuilder_ writes the identity under the same key that injectExtras_ reads, and
 * startForResult routes the launch through a fragment, an Activity or a plain start.
 */
package com.ixdalix.android.domain.order.identitas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.common.model.GuestIdentity;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies GuestIdentityActivity's layout, fields, save click and identity extra. Start it through intent() for a result.
 */
public final class GuestIdentityActivity_
  extends GuestIdentityActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key under which the builder stores, and injectExtras_ reads, the GuestIdentity.
   */
  public static final String IDENTITY_EXTRA = "identity";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This notifier becomes current only for init_ and super.onCreate, then the earlier one is
    // restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Fills identity before the superclass's onCreate, so a prefilled identity is already
    // available to it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The three input fields are found only in this step. Code that runs in super.onCreate sees
    // them as null.
    setContentView(R.layout.activity_guest_identity);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Rebinding follows any content change, so afterViewBase may run more than once if the layout
    // is set again.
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
    // Cast to whatever the caller assigns to. A mismatch surfaces as ClassCastException, and an
    // absent id yields null.
    return ((T) this.findViewById(id));
  }

  public static GuestIdentityActivity_.IntentBuilder_ intent(Context context) {
    return new GuestIdentityActivity_.IntentBuilder_(context);
  }

  public static GuestIdentityActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new GuestIdentityActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are matched by id. One missing from activity_guest_identity stays null, and no error
    // is raised here.
    this.usernameField = hasViews.internalFindViewById(R.id.usernameField);
    this.emailField = hasViews.internalFindViewById(R.id.emailField);
    this.phoneField = hasViews.internalFindViewById(R.id.phoneField);
    View view_save = hasViews.internalFindViewById(R.id.save);
    // Listener only when a save view exists in the layout.
    if (view_save != null) {
      view_save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GuestIdentityActivity_.this.save();
        }
      });
    }
    // Runs once the input fields and the save listener are set.
    afterViewBase();
  }

  private void injectExtras_() {
    // When the intent has no extras or no identity key, identity is left unchanged, which is null
    // on first creation unless set elsewhere.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(IDENTITY_EXTRA)) {
        this.identity = extras_.getParcelable(IDENTITY_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Picks up identity from a replacement intent. Field contents shown on screen are not
    // refreshed here.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<GuestIdentityActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, GuestIdentityActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), GuestIdentityActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launching from a fragment sends the result to that fragment and ignores lastOptions.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // With a non-Activity context, the request code is not used and no result is returned.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public GuestIdentityActivity_.IntentBuilder_ identity(GuestIdentity identity) {
      return super.extra(IDENTITY_EXTRA, identity);
    }
  }
}
