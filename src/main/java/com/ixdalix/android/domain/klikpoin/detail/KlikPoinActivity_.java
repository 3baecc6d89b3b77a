/*
 * Connects KlikPoinActivity to AndroidAnnotations. It registers for view callbacks and gets the
 * exchange adapter before the parent's onCreate, then sets the layout. onViewChanged binds the
 * voucher list and the profile views, attaches the goToRiwayat click handler and runs
 * afterViewBase. IntentBuilder_ makes intents for this class and sends startForResult through a
 * fragment, an activity or a plain start.
 */
package com.ixdalix.android.domain.klikpoin.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import com.ixdalix.android.R;
import com.ixdalix.android.domain.klikpoin.adapter.NewPoinExchangeAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies KlikPoinActivity's layout, views, clicks, adapters. Start it through intent().
 */
public final class KlikPoinActivity_
  extends KlikPoinActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes init_ register on this activity's notifier. The returned notifier is restored
    // once super.onCreate finishes.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // None of the six views exist before this call, so they are all null during super.onCreate.
    setContentView(R.layout.activity_klik_poin);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is set before super.onCreate, so the parent can use it during its own setup.
    adapter = NewPoinExchangeAdapter_.getInstance_(this);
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

  public static KlikPoinActivity_.IntentBuilder_ intent(Context context) {
    return new KlikPoinActivity_.IntentBuilder_(context);
  }

  public static KlikPoinActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new KlikPoinActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.voucherList = hasViews.internalFindViewById(R.id.voucher_list);
    this.tierLogo = hasViews.internalFindViewById(R.id.tier_logo);
    this.imgProfile = hasViews.internalFindViewById(R.id.img_profile);
    this.name = hasViews.internalFindViewById(R.id.name);
    this.tier = hasViews.internalFindViewById(R.id.tier);
    this.poin = hasViews.internalFindViewById(R.id.poin);
    // The click handler is attached only when the layout contains go_to_riwayat. If it is missing,
    // the step is skipped without an error.
    View go_to_riwayat = hasViews.internalFindViewById(R.id.go_to_riwayat);
    if (go_to_riwayat != null) {
      go_to_riwayat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          KlikPoinActivity_.this.goToRiwayat();
        }
      });
    }
    // afterViewBase runs after all six fields are bound and the click handler is attached, so it
    // sees the complete view state.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<KlikPoinActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, KlikPoinActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), KlikPoinActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A non-Activity context falls back to startActivity, which drops requestCode and returns no
      // result. The fragment path leaves out lastOptions.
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
