/*
 * Extends ReferralActivity with AndroidAnnotations wiring and no intent extras. After the base
 * onCreate it sets the referral layout. onViewChanged then binds six view fields and attaches four
 * click handlers that call history, openPolicy, copyCode and btnShare, before calling
 * afterViewBase. IntentBuilder_ starts this subclass from a fragment, an activity or a plain
 * context, with no extra setters.
 */
package com.ixdalix.android.domain.referral;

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
 * Subclass that supplies ReferralActivity's layout, views, clicks. Start it through intent().
 */
public final class ReferralActivity_
  extends ReferralActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Only delivers to onViewChanged because init_ registers this activity while this notifier is
   * the installed one.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This activity's notifier is current only during init_ and super.onCreate, and the previous
    // notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after super.onCreate, so every view field is still unset while the base onCreate
    // runs.
    setContentView(R.layout.activity_referral);
  }

  private void init_(Bundle savedInstanceState) {
    // Only registers the listener; there is no adapter or extra to prepare here.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView form rebinds the fields, re-attaches all four click handlers and calls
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
    // Returns null for an absent id and casts without checking, so a type mismatch fails at the
    // field assignment.
    return ((T) this.findViewById(id));
  }

  public static ReferralActivity_.IntentBuilder_ intent(Context context) {
    return new ReferralActivity_.IntentBuilder_(context);
  }

  public static ReferralActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ReferralActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // hiwContainer is bound to the history_container id.
    this.mainInfo = hasViews.internalFindViewById(R.id.main_info);
    this.hiwContainer = hasViews.internalFindViewById(R.id.history_container);
    this.policyContentContainer = hasViews.internalFindViewById(R.id.policy_content_container);
    this.arrowMark = hasViews.internalFindViewById(R.id.arrow_mark);
    // btnCopy and btnShare hold the same views that get click handlers below; they are looked up a
    // second time for the listeners.
    this.btnCopy = hasViews.internalFindViewById(R.id.btn_copy);
    this.btnShare = hasViews.internalFindViewById(R.id.btn_share);
    View button_history = hasViews.internalFindViewById(R.id.button_history);
    // Each click target is optional: a layout without it simply gets no handler.
    if (button_history != null) {
      button_history.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ReferralActivity_.this.history();
        }
      });
    }
    View policy_arrow = hasViews.internalFindViewById(R.id.policy_arrow);
    if (policy_arrow != null) {
      policy_arrow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ReferralActivity_.this.openPolicy();
        }
      });
    }
    View btn_copy = hasViews.internalFindViewById(R.id.btn_copy);
    if (btn_copy != null) {
      btn_copy.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ReferralActivity_.this.copyCode();
        }
      });
    }
    // The handler calls the btnShare method, which shares its name with the btnShare view field.
    View btn_share = hasViews.internalFindViewById(R.id.btn_share);
    if (btn_share != null) {
      btn_share.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ReferralActivity_.this.btnShare();
        }
      });
    }
    // Called after all handlers are attached, so afterViewBase sees a fully wired screen.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<ReferralActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ReferralActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ReferralActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        // The fragment branch delivers the result to the fragment instead of its host activity.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        // A non-Activity context cannot receive results, so requestCode has no effect on this
        // branch.
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }
}
