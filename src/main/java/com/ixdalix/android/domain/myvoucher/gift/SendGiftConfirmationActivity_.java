/*
 * Adds to SendGiftConfirmationActivity its layout, its view lookups, a send click and a
 * SendGiftData object read from the starting intent. onCreate swaps in this instance's view-change
 * notifier, registers itself, reads the extras, runs the base onCreate, restores the previous
 * notifier and then sets the layout. Setting the layout triggers onViewChanged, which fills eight
 * view fields, wires the send_gift click and calls afterViewBase. Callers pass the data through
 * IntentBuilder_.data, which stores it as a Parcelable under the same key that injectExtras_
 * reads.
 */
package com.ixdalix.android.domain.myvoucher.gift;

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
 * Subclass that supplies SendGiftConfirmationActivity's layout, views, clicks, extras. Start it through intent().
 */
public final class SendGiftConfirmationActivity_
  extends SendGiftConfirmationActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Key written by IntentBuilder_.data and read by injectExtras_.
   */
  public static final String DATA_EXTRA = "data";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapped in so the static registration in init_ reaches this activity's own notifier, and put
    // back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set last, so data is already injected when afterViewBase runs.
    setContentView(R.layout.activity_send_gift_confirmation);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies after the platform call, so a later layout change binds the fields
    // and the click again and reruns afterViewBase.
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
    // Unchecked cast: the assigned field's type decides T, and an absent id yields null.
    return ((T) this.findViewById(id));
  }

  public static SendGiftConfirmationActivity_.IntentBuilder_ intent(Context context) {
    return new SendGiftConfirmationActivity_.IntentBuilder_(context);
  }

  public static SendGiftConfirmationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new SendGiftConfirmationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout leaves its field null.
    this.confirmationTitle = hasViews.internalFindViewById(R.id.confirmation_title);
    this.confirmationReceiver = hasViews.internalFindViewById(R.id.confirmation_receiver);
    this.confirmationMessage = hasViews.internalFindViewById(R.id.confirmation_message);
    this.detailContainer = hasViews.internalFindViewById(R.id.detail_container);
    this.confirmationContainer = hasViews.internalFindViewById(R.id.confirmation_container);
    this.voucherName = hasViews.internalFindViewById(R.id.voucher_name);
    this.receiver = hasViews.internalFindViewById(R.id.receiver);
    this.message = hasViews.internalFindViewById(R.id.message);
    View send_gift = hasViews.internalFindViewById(R.id.send_gift);
    // The send handler is attached only when the layout contains send_gift.
    if (send_gift != null) {
      send_gift.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SendGiftConfirmationActivity_.this.sendGift();
        }
      });
    }
    // Called once all fields and the click are in place.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // Checks for a non-null value rather than for the key, so a key mapped to null leaves data
      // unchanged. A value of another type fails the cast with ClassCastException.
      if (extras_.get(DATA_EXTRA) != null) {
        this.data = (com.ixdalix.android.domain.myvoucher.gift.model.SendGiftData) extras_.get(DATA_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A new intent replaces data if it carries one, but the views are not bound again.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<SendGiftConfirmationActivity_.IntentBuilder_>
  {

    /**
     * Present only for builders made from a fragment, which routes startForResult through that
     * fragment.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SendGiftConfirmationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's activity becomes the context, so the fragment must be attached.
      super(fragment.getActivity(), SendGiftConfirmationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment route omits lastOptions, the Activity route passes the request code and
      // options, and any other context starts the activity without the request code.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public SendGiftConfirmationActivity_.IntentBuilder_ data(com.ixdalix.android.domain.myvoucher.gift.model.SendGiftData data) {
      // The cast makes SendGiftData travel as a Parcelable. An object that is not Parcelable fails
      // here with ClassCastException.
      return super.extra(DATA_EXTRA, (android.os.Parcelable) data);
    }
  }
}
