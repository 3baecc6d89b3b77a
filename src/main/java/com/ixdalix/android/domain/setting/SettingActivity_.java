/*
 * Wires SettingActivity at run time: onCreate registers this activity as view listener, then sets
 * the layout after the parent's onCreate, which fires onViewChanged. That fills the version view,
 * attaches seven click handlers (edit, password, logout, rate, address, terms, contact) and calls
 * afterViewBase. No extras are read; the nested builder only targets this subclass and picks how
 * to start it from a context or a support fragment.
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
 * Subclass that supplies SettingActivity's layout, view field and clicks. Start it through intent() so this wiring is present.
 */
public final class SettingActivity_
  extends SettingActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This activity's notifier is made current only for init_ and the parent's onCreate, so the
    // registration lands on it; the earlier notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Fires onViewChanged; version is null and no click is attached before this line.
    setContentView(R.layout.activity_setting);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies after the content is set, so replacing content re-binds version,
    // re-attaches all seven listeners and calls afterViewBase again.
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
    // Unchecked cast; a wrong view type fails at the receiving assignment and a missing id yields
    // null.
    return ((T) this.findViewById(id));
  }

  public static SettingActivity_.IntentBuilder_ intent(Context context) {
    return new SettingActivity_.IntentBuilder_(context);
  }

  public static SettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new SettingActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Assigned without a null check; a layout lacking the id leaves version null for
    // afterViewBase.
    this.version = hasViews.internalFindViewById(R.id.version);
    // Each click view is looked up and, only if present, given a listener that calls the matching
    // parent method; these views are not kept in fields.
    View view_to_edit = hasViews.internalFindViewById(R.id.to_edit);
    if (view_to_edit != null) {
      view_to_edit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SettingActivity_.this.goToEdit();
        }
      });
    }
    View view_to_change_pass = hasViews.internalFindViewById(R.id.to_change_pass);
    if (view_to_change_pass != null) {
      view_to_change_pass.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SettingActivity_.this.goToChangePass();
        }
      });
    }
    View view_logout = hasViews.internalFindViewById(R.id.logout);
    if (view_logout != null) {
      view_logout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SettingActivity_.this.logout();
        }
      });
    }
    View view_rate = hasViews.internalFindViewById(R.id.rate);
    if (view_rate != null) {
      view_rate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SettingActivity_.this.openRate();
        }
      });
    }
    View view_address = hasViews.internalFindViewById(R.id.address);
    if (view_address != null) {
      view_address.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SettingActivity_.this.goToAddress();
        }
      });
    }
    View view_tnc = hasViews.internalFindViewById(R.id.tnc);
    if (view_tnc != null) {
      view_tnc.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SettingActivity_.this.goToTnc();
        }
      });
    }
    View view_to_chat_admin = hasViews.internalFindViewById(R.id.to_chat_admin);
    if (view_to_chat_admin != null) {
      view_to_chat_admin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SettingActivity_.this.goToContact();
        }
      });
    }
    // Called last, after version and every listener are in place.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<SettingActivity_.IntentBuilder_>
  {

    /**
     * Set only by the fragment constructor; picks the fragment branch in startForResult.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SettingActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's host activity becomes the builder's context, so the fragment must be
      // attached.
      super(fragment.getActivity(), SettingActivity_.class);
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
