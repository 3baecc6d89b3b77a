/*
 * A subclass of MerchandiseActivity that fills the base class's fields. Before the base onCreate,
 * it creates the adapter and reads the account extra from the intent. After the base onCreate, it
 * sets the layout, which fires onViewChanged to bind errorView and vouchers and then call
 * afterViewBase. setIntent reads the extra again. The nested builder puts an account into the
 * intent and starts the screen from a Context or a support Fragment.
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
import com.ixdalix.android.domain.account.adapter.NewVoucherListAdapter_;
import com.ixdalix.android.service.rest.response.account.AccountResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies MerchandiseActivity's layout, view fields, adapter and account extra. Start it through intent().
 */
public final class MerchandiseActivity_
  extends MerchandiseActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Intent key shared by the builder's account() and injectExtras_, so both sides read and write
   * the same entry.
   */
  public static final String ACCOUNT_EXTRA = "account";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this instance's notifier current while init_ and the base onCreate run, then restores
    // the previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout here fires onViewChanged, so the view fields are filled only after the
    // base onCreate.
    setContentView(R.layout.activity_merchandise);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set before super.onCreate, so the adapter already exists while the base onCreate runs.
    this.adapter = NewVoucherListAdapter_.getInstance_(this);
    // The extras are read before the base onCreate, so account is already set when it runs.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after every setContentView form rebinds the two view fields to whatever layout was
    // set last.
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

  public static MerchandiseActivity_.IntentBuilder_ intent(Context context) {
    return new MerchandiseActivity_.IntentBuilder_(context);
  }

  public static MerchandiseActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new MerchandiseActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.errorView = hasViews.internalFindViewById(R.id.errorView);
    this.vouchers = hasViews.internalFindViewById(R.id.vouchers);
    // Called after errorView and vouchers are assigned, so it sees both fields.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // When the key is absent, account keeps its current value instead of becoming null.
      if (extras_.containsKey(ACCOUNT_EXTRA)) {
        this.account = extras_.getParcelable(ACCOUNT_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras so an account in the new intent replaces the old one; an intent without
    // it leaves the old value.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<MerchandiseActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MerchandiseActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), MerchandiseActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment receives the result itself; an Activity context receives it through
      // ActivityCompat; any other context starts without a result.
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
     * Stores the account under ACCOUNT_EXTRA, the key injectExtras_ reads.
     */
    public MerchandiseActivity_.IntentBuilder_ account(AccountResponse account) {
      return super.extra(ACCOUNT_EXTRA, account);
    }
  }
}
