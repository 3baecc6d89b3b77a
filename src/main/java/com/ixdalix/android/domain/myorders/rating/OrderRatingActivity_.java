/*
 * Adds to OrderRatingActivity its layout, its view lookups, a save click and an int order id read
 * from the starting intent. onCreate swaps in this instance's view-change notifier, registers
 * itself, reads the extras, runs the base onCreate, restores the previous notifier and then sets
 * the layout. Setting the layout fires the notifier, whose onViewChanged fills the fields, wires
 * saveFeedback and calls afterViewBase. IntentBuilder_ builds the start intent and writes the id
 * under the same key that injectExtras_ reads.
 */
package com.ixdalix.android.domain.myorders.rating;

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
 * Subclass that supplies OrderRatingActivity's layout, view fields, save click and id extra. Start it through intent().
 */
public final class OrderRatingActivity_
  extends OrderRatingActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Shared by IntentBuilder_.id and injectExtras_, so renaming it on one side only would lose the
   * id.
   */
  public static final String ID_EXTRA = "id";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapped in so the static registration in init_ reaches this activity's own notifier, and put
    // back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the base onCreate and after extras injection, so afterViewBase sees the id already
    // in place.
    setContentView(R.layout.activity_order_rating);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies after the platform call, so replacing the layout
    // binds all fields and the click again.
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
    // Unchecked cast: the assigned field's type decides T, and an id not present in the layout
    // returns null.
    return ((T) this.findViewById(id));
  }

  public static OrderRatingActivity_.IntentBuilder_ intent(Context context) {
    return new OrderRatingActivity_.IntentBuilder_(context);
  }

  public static OrderRatingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new OrderRatingActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout leaves its field null.
    this.serviceName = hasViews.internalFindViewById(R.id.serviceName);
    this.orderDate = hasViews.internalFindViewById(R.id.orderDate);
    this.orderStatus = hasViews.internalFindViewById(R.id.orderStatus);
    this.cleanerImg = hasViews.internalFindViewById(R.id.cleanerImg);
    this.serviceIcon = hasViews.internalFindViewById(R.id.serviceIcon);
    this.cleanerName = hasViews.internalFindViewById(R.id.cleanerName);
    this.cleanerLevel = hasViews.internalFindViewById(R.id.cleanerLevel);
    this.ratingBar = hasViews.internalFindViewById(R.id.ratingBar);
    this.description = hasViews.internalFindViewById(R.id.description);
    this.tipCont = hasViews.internalFindViewById(R.id.tipCont);
    View view_saveFeedback = hasViews.internalFindViewById(R.id.saveFeedback);
    // The save handler is attached only if the layout has that view.
    if (view_saveFeedback != null) {
      view_saveFeedback.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OrderRatingActivity_.this.saveFeedback();
        }
      });
    }
    // Called after every field is assigned and the click is wired.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(ID_EXTRA)) {
        // Goes through setId rather than the field. Example: intent(ctx).id(7) leads to setId(7).
        // If the extra is absent, setId is not called at all.
        setId(extras_.getInt(ID_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A new intent runs setId again when it carries an id, but the views are not bound again.
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<OrderRatingActivity_.IntentBuilder_>
  {

    /**
     * Present only when the builder was made from a fragment, which makes startForResult go
     * through that fragment.
     */
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, OrderRatingActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Takes its context from fragment.getActivity(), so the fragment must be attached at this
      // point.
      super(fragment.getActivity(), OrderRatingActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment route drops lastOptions, the Activity route keeps both the request code and
      // the options, and a non-Activity context starts the activity without the request code.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public OrderRatingActivity_.IntentBuilder_ id(int id) {
      // Writes the id under ID_EXTRA and returns the builder for chaining.
      return super.extra(ID_EXTRA, id);
    }
  }
}
