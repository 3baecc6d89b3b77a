/*
 * Connects AddressListActivity to AndroidAnnotations. onCreate swaps in a per-instance view-change
 * notifier, registers this activity and assigns the address list adapter before the parent
 * onCreate runs, then sets activity_address_list. That layout change fires onViewChanged. It binds
 * the list, hooks addAddress to the header and footer views, and finally calls afterViewBase.
 * intent() builds the launching intent. This screen takes no extras, so it has no extra injection
 * and no setIntent override.
 */
package com.ixdalix.android.domain.order.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.order.address.adapter.AddressListAdapter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies AddressListActivity's layout, list, adapter and add clicks. Start it through intent().
 */
public final class AddressListActivity_
  extends AddressListActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap has to precede init_ so that the listener registration there lands on this
    // instance's notifier. The old notifier is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_address_list);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter exists before super.onCreate and before any view binding, so both can rely on
    // it.
    this.adapter = AddressListAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after every content change keeps addressList and the click listeners tied to the
    // views currently shown.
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
    // Returns null for an id missing from the layout, which the null checks in onViewChanged rely
    // on.
    return ((T) this.findViewById(id));
  }

  public static AddressListActivity_.IntentBuilder_ intent(Context context) {
    return new AddressListActivity_.IntentBuilder_(context);
  }

  public static AddressListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new AddressListActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Bound first, so addressList is set before the click wiring and before afterViewBase.
    this.addressList = hasViews.internalFindViewById(R.id.list);
    View view_addAddressHeader = hasViews.internalFindViewById(R.id.addAddressHeader);
    // The header and footer are each optional: a missing id yields null and is skipped. When both
    // are present, either one calls addAddress, and a tap on one runs it once.
    if (view_addAddressHeader != null) {
      view_addAddressHeader.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AddressListActivity_.this.addAddress();
        }
      });
    }
    View view_addAddressFooter = hasViews.internalFindViewById(R.id.addAddressFooter);
    if (view_addAddressFooter != null) {
      view_addAddressFooter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AddressListActivity_.this.addAddress();
        }
      });
    }
    // Called last, so afterViewBase runs with the list field and both listeners already in place.
    afterViewBase();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<AddressListActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, AddressListActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // The host activity becomes the context, and the fragment is kept so a started result
      // returns to the fragment.
      super(fragment.getActivity(), AddressListActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Results go to the fragment if one was given, otherwise to an Activity context through
      // ActivityCompat with lastOptions. A non-Activity context only starts the screen, with no
      // result and requestCode unused.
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
