/*
 * Builds the newer coupon detail screen on top of NewDetailKuponActivity. It loads the
 * activity_new_detail_kupon layout, binds the view fields and the trade click, and reads a Voucher
 * from the "voucher" extra. In onCreate the extras are read and this activity is registered with
 * its own notifier before the base onCreate. The layout is set afterwards, and its change
 * notification drives onViewChanged and then afterViewBase. setIntent reads the extras again, and
 * IntentBuilder_ is the matching way to build the launching intent.
 */
package com.ixdalix.android.domain.klikpoin.detailkupon;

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
 * Subclass that supplies NewDetailKuponActivity's layout, views, clicks, extras. Start it through intent().
 */
public final class NewDetailKuponActivity_
  extends NewDetailKuponActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key written by IntentBuilder_.voucher() and read by injectExtras_; both sides must use the
   * same string.
   */
  public static final String VOUCHER_EXTRA = "voucher";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is replaced so that init_'s registration lands in onViewChangedNotifier_
    // and not in whatever notifier was current; it is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so that voucher is already injected when the base onCreate
    // executes.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Because this comes after super.onCreate, view fields are still unbound during the base
    // onCreate and get bound through the notify in setContentView.
    setContentView(R.layout.activity_new_detail_kupon);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Any later setContentView call also rebinds all fields and calls afterViewBase again.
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
    // Unchecked generic cast: an unexpected view type fails with ClassCastException where the
    // result is assigned, and an absent id gives null.
    return ((T) this.findViewById(id));
  }

  public static NewDetailKuponActivity_.IntentBuilder_ intent(Context context) {
    return new NewDetailKuponActivity_.IntentBuilder_(context);
  }

  public static NewDetailKuponActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewDetailKuponActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.image = hasViews.internalFindViewById(R.id.image);
    this.name = hasViews.internalFindViewById(R.id.name);
    this.value = hasViews.internalFindViewById(R.id.value);
    this.validity = hasViews.internalFindViewById(R.id.validity);
    this.description = hasViews.internalFindViewById(R.id.description);
    View trade = hasViews.internalFindViewById(R.id.trade);
    // The null check lets a layout without the trade id load without error; trade() is then not
    // bound to any click.
    if (trade != null) {
      trade.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewDetailKuponActivity_.this.trade();
        }
      });
    }
    // Runs after every field has been looked up.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Missing extras or a missing voucher key leave voucher unchanged rather than cleared.
    if (extras_ != null) {
      if (extras_.get(VOUCHER_EXTRA) != null) {
        this.voucher = (com.ixdalix.android.service.rest.response.klikpoin.Voucher) extras_.get(VOUCHER_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Calling setIntent refreshes voucher from the new intent's extras.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewDetailKuponActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewDetailKuponActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Uses the fragment's host activity as the context and keeps the fragment for result
      // routing.
      super(fragment.getActivity(), NewDetailKuponActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment path is checked first so that the fragment receives the result; a
      // non-Activity context falls back to a plain start, where no result can come back.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public NewDetailKuponActivity_.IntentBuilder_ voucher(com.ixdalix.android.service.rest.response.klikpoin.Voucher voucher) {
      // Stored as a Parcelable under "voucher", the form injectExtras_ reads back.
      return super.extra(VOUCHER_EXTRA, (android.os.Parcelable) voucher);
    }
  }
}
