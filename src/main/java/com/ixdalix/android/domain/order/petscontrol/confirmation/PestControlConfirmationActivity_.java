/*
 * Connects PestControlConfirmationActivity to its detail layout and launch data through the
 * AndroidAnnotations notifier and intent builder. onCreate first copies the pestConfirm extra into
 * the superclass field and then runs the superclass onCreate. It then sets the layout, which fires
 * onViewChanged: that method looks up the detail views, hooks the next button and calls
 * afterViewBase. Callers build the launch Intent with intent(...).pestConfirm(...), and the
 * builder chooses whether a fragment, an activity or a plain context sends it.
 */
package com.ixdalix.android.domain.order.petscontrol.confirmation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.common.model.OrderItemConfirm;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies PestControlConfirmationActivity's layout, view fields, next click and pestConfirm extra. Start it through intent().
 */
public final class PestControlConfirmationActivity_
  extends PestControlConfirmationActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * The builder's pestConfirm setter writes this Bundle key and injectExtras_ reads it, so the two
   * sides agree on the name.
   */
  public static final String PEST_CONFIRM_EXTRA = "pestConfirm";
  /**
   * This notifier belongs to this instance. It holds this activity as its listener, and each
   * setContentView overload below fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped for this instance's one, so the registration in init_
    // lands on it. The previous notifier is put back right after super.onCreate, which leaves the
    // static slot as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected before super.onCreate runs, so pestConfirm is already set when the
    // superclass onCreate reads it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after super.onCreate. Its notification drives onViewChanged, so the
    // view fields stay null until this line.
    setContentView(R.layout.activity_confirmation_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  /**
   * Each overload notifies only after the content is in place. Setting the content view again
   * therefore looks up the view fields again, attaches a new next listener and calls afterViewBase
   * once more.
   */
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
    // This cast is unchecked, and the target type is taken from the field being assigned. If the
    // view with that id is of another class, the assignment throws ClassCastException.
    return ((T) this.findViewById(id));
  }

  public static PestControlConfirmationActivity_.IntentBuilder_ intent(Context context) {
    return new PestControlConfirmationActivity_.IntentBuilder_(context);
  }

  public static PestControlConfirmationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PestControlConfirmationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.layanan = hasViews.internalFindViewById(R.id.layanan);
    this.fullName = hasViews.internalFindViewById(R.id.fullName);
    this.phoneNo = hasViews.internalFindViewById(R.id.phoneNo);
    this.email = hasViews.internalFindViewById(R.id.email);
    this.address = hasViews.internalFindViewById(R.id.address);
    this.addressDetail = hasViews.internalFindViewById(R.id.addressDetail);
    this.paymentMethod = hasViews.internalFindViewById(R.id.paymentMethod);
    this.basePrice = hasViews.internalFindViewById(R.id.basePrice);
    this.transportPrice = hasViews.internalFindViewById(R.id.transportPrice);
    this.promoPrice = hasViews.internalFindViewById(R.id.promoPrice);
    this.totalPrice = hasViews.internalFindViewById(R.id.totalPrice);
    this.date = hasViews.internalFindViewById(R.id.date);
    this.duration = hasViews.internalFindViewById(R.id.duration);
    this.additionalPrice = hasViews.internalFindViewById(R.id.additionalPrice);
    this.unitCount = hasViews.internalFindViewById(R.id.unitCount);
    this.discountContainer = hasViews.internalFindViewById(R.id.discountContainer);
    this.additionalContainer = hasViews.internalFindViewById(R.id.additionalContainer);
    // next is not kept as a field. If the layout has no view with this id, no click handler is set
    // and next() is never reached by a click.
    View view_next = hasViews.internalFindViewById(R.id.next);
    if (view_next != null) {
      view_next.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PestControlConfirmationActivity_.this.next();
        }
      });
    }
    // afterViewBase runs after all the lookups and the listener, so it can use the views found
    // above. Any id missing from the layout leaves its field null.
    afterViewBase();
  }

  private void injectExtras_() {
    // getExtras() returns null when the Intent carries no extras. In that case pestConfirm keeps
    // its current value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(PEST_CONFIRM_EXTRA)) {
        // The value travels as a Serializable and is cast back to OrderItemConfirm here. A value
        // of another type stored under this key throws ClassCastException.
        this.pestConfirm = (OrderItemConfirm) extras_.getSerializable(PEST_CONFIRM_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Extras are read again from the new Intent. A missing key leaves the old pestConfirm in place
    // rather than clearing it.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PestControlConfirmationActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PestControlConfirmationActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The fragment's host activity becomes the builder's context, so the fragment must be
      // attached when the builder is created.
      super(fragment.getActivity(), PestControlConfirmationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // From a fragment, the result goes back to that fragment. An Activity context receives the
      // result through ActivityCompat with any stored options. Any other context starts the
      // activity without a result, and requestCode goes unused.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public PestControlConfirmationActivity_.IntentBuilder_ pestConfirm(OrderItemConfirm pestConfirm) {
      // The builder is returned so setters can be chained before starting.
      return super.extra(PEST_CONFIRM_EXTRA, pestConfirm);
    }
  }
}
