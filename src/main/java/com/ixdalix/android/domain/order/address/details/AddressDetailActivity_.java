/*
 * Connects AddressDetailActivity to AndroidAnnotations. Before the parent onCreate, onCreate
 * installs a per-instance view-change notifier, registers this activity and injects the optional
 * address extra. It then sets activity_address_detail, whose change notification runs
 * onViewChanged. That binds the form and container views, attaches save and useLocation to their
 * clicks, and calls afterViewBase. intent() with address() builds the launching intent under the
 * same key that injection reads.
 */
package com.ixdalix.android.domain.order.address.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.service.rest.response.address.AddressResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies AddressDetailActivity's layout, form fields, save and location clicks and address extra. Start it through intent().
 */
public final class AddressDetailActivity_
  extends AddressDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * IntentBuilder_.address and injectExtras_ must agree on this key for the address to arrive.
   */
  public static final String ADDRESS_EXTRA = "address";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This swap makes the registration in init_ go to this activity's own notifier. The restore
    // after super.onCreate keeps other components on the previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_address_detail);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Injected before super.onCreate, so address is already set when the parent's onCreate and
    // afterViewBase run.
    injectExtras_();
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
    // All three content setters notify, so whichever one is used, the form fields rebind to the
    // new views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Generic unchecked cast. A null result for a missing id leaves the matching field null.
    return ((T) this.findViewById(id));
  }

  public static AddressDetailActivity_.IntentBuilder_ intent(Context context) {
    return new AddressDetailActivity_.IntentBuilder_(context);
  }

  public static AddressDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new AddressDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Twelve fields are bound here; each becomes null if its id is not in the current layout.
    this.mainScroll = hasViews.internalFindViewById(R.id.mainScroll);
    this.addressName = hasViews.internalFindViewById(R.id.addressName);
    this.addressField = hasViews.internalFindViewById(R.id.addressField);
    this.locationField = hasViews.internalFindViewById(R.id.locationField);
    this.detailField = hasViews.internalFindViewById(R.id.detailField);
    this.towerContainer = hasViews.internalFindViewById(R.id.towerContainer);
    this.towerNameField = hasViews.internalFindViewById(R.id.towerNameField);
    this.unitNumberField = hasViews.internalFindViewById(R.id.unitNumberField);
    this.buildingType = hasViews.internalFindViewById(R.id.buildingType);
    this.defaultAddress = hasViews.internalFindViewById(R.id.defaultAddress);
    // The useLocation field and the click listener below both come from R.id.useLocation. The
    // field therefore holds the same view whose tap calls the useLocation() method.
    this.useLocation = hasViews.internalFindViewById(R.id.useLocation);
    this.transImage = hasViews.internalFindViewById(R.id.transImage);
    View view_save = hasViews.internalFindViewById(R.id.save);
    // Clicks on save are wired only when the view exists. A layout without it simply has no save
    // action here.
    if (view_save != null) {
      view_save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AddressDetailActivity_.this.save();
        }
      });
    }
    View view_useLocation = hasViews.internalFindViewById(R.id.useLocation);
    if (view_useLocation != null) {
      view_useLocation.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AddressDetailActivity_.this.useLocation();
        }
      });
    }
    // Runs after every field and both listeners are set.
    afterViewBase();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Without extras, or without the address key, the address field keeps its current value.
    if (extras_ != null) {
      if (extras_.containsKey(ADDRESS_EXTRA)) {
        this.address = extras_.getParcelable(ADDRESS_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Injects again after the intent is swapped, so address follows the new intent. An absent key
    // keeps the old value.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<AddressDetailActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, AddressDetailActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Takes getActivity() as the context and remembers the fragment so startForResult can send
      // the result back to it.
      super(fragment.getActivity(), AddressDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The fragment route ignores lastOptions. The Activity route passes them through
      // ActivityCompat. Any other context starts without a result, so requestCode is unused there.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public AddressDetailActivity_.IntentBuilder_ address(AddressResponse address) {
      // Stored under ADDRESS_EXTRA and read back in injectExtras_ with getParcelable.
      return super.extra(ADDRESS_EXTRA, address);
    }
  }
}
