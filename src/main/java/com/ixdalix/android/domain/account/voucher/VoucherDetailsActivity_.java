/*
 * A subclass of VoucherDetailsActivity that reads the voucher extra before the base onCreate and
 * sets the voucher details layout after it. onViewChanged then assigns six view fields, connects
 * copyButton to copyCode and calls afterViewBase last. Each setContentView form fires that binding
 * again, and setIntent reads the extra again. The nested builder starts the screen from a Context
 * or a support Fragment, with a MyVoucherResponse as voucher.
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
 * Subclass that supplies VoucherDetailsActivity's layout, view fields, copy click and voucher extra. Start it through intent().
 */
public final class VoucherDetailsActivity_
  extends VoucherDetailsActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key shared by the builder's voucher() and injectExtras_.
   */
  public static final String VOUCHER_EXTRA = "voucher";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This notifier is current while init_ and the base onCreate run, so the registration in init_
    // is made on it; the previous notifier is then restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after the base onCreate, and doing so fires onViewChanged.
    setContentView(R.layout.activity_voucher_details);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Reading the extras before the base onCreate means voucher is set while that method runs.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Because every setContentView form notifies after setting the view, the fields always point
    // into the layout set most recently.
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
    // Unchecked cast: a mismatch appears as a ClassCastException where the result is assigned.
    return ((T) this.findViewById(id));
  }

  public static VoucherDetailsActivity_.IntentBuilder_ intent(Context context) {
    return new VoucherDetailsActivity_.IntentBuilder_(context);
  }

  public static VoucherDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new VoucherDetailsActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.image = hasViews.internalFindViewById(R.id.image);
    this.titleView = hasViews.internalFindViewById(R.id.title);
    this.discount = hasViews.internalFindViewById(R.id.discount);
    this.voucherCode = hasViews.internalFindViewById(R.id.voucherCode);
    this.expiredDate = hasViews.internalFindViewById(R.id.expiredDate);
    this.description = hasViews.internalFindViewById(R.id.description);
    View view_copyButton = hasViews.internalFindViewById(R.id.copyButton);
    // The null check lets a layout without copyButton skip this binding.
    if (view_copyButton != null) {
      view_copyButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          VoucherDetailsActivity_.this.copyCode();
        }
      });
    }
    // Called after the six view fields and the copy click are set.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // An intent without the key leaves voucher as it was.
      if (extras_.containsKey(VOUCHER_EXTRA)) {
        this.voucher = extras_.getParcelable(VOUCHER_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras so a voucher in the new intent replaces the old one.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<VoucherDetailsActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, VoucherDetailsActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // getActivity() supplies the context, so the fragment must be attached when the builder is
      // created.
      super(fragment.getActivity(), VoucherDetailsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // With a fragment, the result is routed to that fragment. With an Activity context, it goes
      // through ActivityCompat. Any other context starts the screen without a result.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public VoucherDetailsActivity_.IntentBuilder_ voucher(MyVoucherResponse voucher) {
      // Puts the voucher under VOUCHER_EXTRA, the key injectExtras_ reads back.
      return super.extra(VOUCHER_EXTRA, voucher);
    }
  }
}
