/*
 * A subclass of NewVoucherDetailActivity that reads the data extra into the base class before the
 * base onCreate, then sets the voucher detail layout. onViewChanged assigns seven view fields,
 * connects voucherButton to userVoucher and then calls afterViewBase, so that method runs with
 * every field set. setIntent reads the extra again. The nested builder starts the screen from a
 * Context or a support Fragment, with a MyVoucherResponse as data.
 */
package com.ixdalix.android.domain.account.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies NewVoucherDetailActivity's layout, view fields, use-voucher click and data extra. Start it through intent().
 */
public final class NewVoucherDetailActivity_
  extends NewVoucherDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key used both when the builder writes the voucher and when injectExtras_ reads it back.
   */
  public static final String DATA_EXTRA = "data";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The registration in init_ goes to this instance's notifier, which is current only until the
    // base onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after the base onCreate fires onViewChanged, which fills the view fields.
    setContentView(R.layout.activity_voucher_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Done before the base onCreate, so data is available while that runs.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView form notifies, so the seven fields and the button listener follow the
    // layout set most recently.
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
    // The cast is unchecked; a wrong expected type fails with ClassCastException when the caller
    // assigns the result.
    return ((T) this.findViewById(id));
  }

  public static NewVoucherDetailActivity_.IntentBuilder_ intent(Context context) {
    return new NewVoucherDetailActivity_.IntentBuilder_(context);
  }

  public static NewVoucherDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new NewVoucherDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.voucherImg = hasViews.internalFindViewById(R.id.voucherImg);
    this.voucherValue = hasViews.internalFindViewById(R.id.voucherValue);
    this.serviceName = hasViews.internalFindViewById(R.id.serviceName);
    this.expiredDate = hasViews.internalFindViewById(R.id.expiredDate);
    this.description = hasViews.internalFindViewById(R.id.description);
    this.notes = hasViews.internalFindViewById(R.id.notes);
    this.notesContainer = hasViews.internalFindViewById(R.id.notesContainer);
    View view_voucherButton = hasViews.internalFindViewById(R.id.voucherButton);
    // A layout without voucherButton is skipped instead of failing.
    if (view_voucherButton != null) {
      view_voucherButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewVoucherDetailActivity_.this.userVoucher();
        }
      });
    }
    // Runs after the seven fields and the click listener are set.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // If the key is missing, data keeps its previous value.
      if (extras_.containsKey(DATA_EXTRA)) {
        this.data = extras_.getParcelable(DATA_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A new intent with a data extra replaces data; one without it leaves data unchanged.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NewVoucherDetailActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NewVoucherDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's activity is used as the context, so the fragment must be attached when this
      // runs.
      super(fragment.getActivity(), NewVoucherDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // With a fragment, the result goes to that fragment. With an Activity context, it goes to
      // that activity. Otherwise the request code goes unused and no result comes back.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    /**
     * Writes the voucher under DATA_EXTRA, the key injectExtras_ reads.
     */
    public NewVoucherDetailActivity_.IntentBuilder_ data(MyVoucherResponse data) {
      return super.extra(DATA_EXTRA, data);
    }
  }
}
