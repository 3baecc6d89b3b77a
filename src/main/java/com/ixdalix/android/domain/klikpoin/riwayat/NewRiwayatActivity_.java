/*
 * Builds a history screen on top of NewRiwayatActivity. It creates the list adapter, passes the
 * "poin" string extra to setPoin, loads activity_new_riwayat and binds four view fields. Adapter
 * and extras are set up in init_, before the base onCreate, so both are ready when it runs.
 * Setting the layout afterwards triggers onViewChanged, which finishes with afterViewBase. There
 * are no click handlers here, and IntentBuilder_ can attach the poin string when starting the
 * screen.
 */
package com.ixdalix.android.domain.klikpoin.riwayat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import com.ixdalix.android.R;
import com.ixdalix.android.domain.klikpoin.adapter.NewRiwayatAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies NewRiwayatActivity's layout, views, adapters, extras. Start it through intent().
 */
public final class NewRiwayatActivity_
  extends NewRiwayatActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key shared between IntentBuilder_.poin() and injectExtras_.
   */
  public static final String POIN_EXTRA = "poin";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped so the listener registration in init_ goes to this instance's
    // notifier; the old one is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout comes after the base onCreate; view fields are bound only when the notify in
    // setContentView runs onViewChanged.
    setContentView(R.layout.activity_new_riwayat);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is obtained before super.onCreate, so the base onCreate and afterViewBase can
    // both use it.
    adapter = NewRiwayatAdapter_.getInstance_(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change reruns the field binding and afterViewBase.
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
    // Unchecked cast: an id bound to the wrong view type throws ClassCastException on assignment,
    // and an absent id gives null.
    return ((T) this.findViewById(id));
  }

  public static NewRiwayatActivity_.IntentBuilder_ intent(Context context) {
    return new NewRiwayatActivity_.IntentBuilder_(context);
  }

  public static NewRiwayatActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewRiwayatActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.totalPoin = hasViews.internalFindViewById(R.id.total_poin);
    this.expiredDate = hasViews.internalFindViewById(R.id.expired_date);
    this.errorView = hasViews.internalFindViewById(R.id.error_view);
    this.historyList = hasViews.internalFindViewById(R.id.history_list);
    // Called once all four fields are assigned.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // When the key is absent, setPoin is not called at all.
      if (extras_.get(POIN_EXTRA) != null) {
        // The value goes through setPoin rather than into a field directly, and the cast requires
        // the extra to be a String.
        this.setPoin((String) extras_.get(POIN_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A replacement intent runs setPoin again only if it carries the poin key.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewRiwayatActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewRiwayatActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The host activity serves as the context; the fragment is kept so startForResult can
      // deliver the result to it.
      super(fragment.getActivity(), NewRiwayatActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Order of choice: fragment first, then an Activity context through ActivityCompat with
      // options, else a plain start in which requestCode is unused.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public NewRiwayatActivity_.IntentBuilder_ poin(String poin) {
      // Writes the String under "poin", which injectExtras_ later passes to setPoin.
      return super.extra(POIN_EXTRA, poin);
    }
  }
}
