/*
 * Adds view binding, click wiring, argument injection and a builder to KlikPoinFragment. During
 * onCreate, with this fragment's notifier temporarily installed, init_ registers the fragment as
 * listener, reads the withBar argument and creates the exchange adapter. onViewCreated then fires
 * onViewChanged, which scans the root view kept by onCreateView for nine views: the voucher list,
 * guest and registered containers, two error views, profile widgets and the app bar. It also wires
 * three buttons to login, register and point history, then calls afterViewsBase. onDestroyView
 * clears the root and all nine view references.
 */
package com.ixdalix.android.domain.klikpoin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.ixdalix.android.R;
import com.ixdalix.android.common.view.FontTextView;
import com.ixdalix.android.domain.klikpoin.adapter.PoinExchangeAdapter_;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tr.xip.errorview.ErrorView;

public final class KlikPoinFragment_
  extends KlikPoinFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * The bundle key read by injectFragmentArguments_. The builder's withBar method writes the same
   * text as a literal, so the two must stay equal.
   */
  public static final String WITH_BAR_ARG = "withBar";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so any view bound in those windows
    // is null.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ runs before super.onCreate, so withBar and exchangeAdapter are already set when the
    // parent's onCreate runs. The previous notifier is restored afterwards so other fragments are
    // unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Only when the parent returns no view is fragment_klik_poin inflated, unattached, because
      // the framework attaches it to container.
      contentView_ = inflater.inflate(R.layout.fragment_klik_poin, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping every view reference lets the destroyed hierarchy be collected while the fragment
    // object survives.
    contentView_ = null;
    voucherList = null;
    guestContainer = null;
    registeredContainer = null;
    errorView = null;
    profile = null;
    name = null;
    poin = null;
    barLayout = null;
    voucherError = null;
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any of these lookups is null if the layout lacks the id; the casts assume each id names a
    // widget of the stated type.
    voucherList = ((RecyclerView) hasViews.internalFindViewById(R.id.voucher_list));
    guestContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.guest_container));
    registeredContainer = ((ScrollView) hasViews.internalFindViewById(R.id.registered_container));
    errorView = ((ErrorView) hasViews.internalFindViewById(R.id.error));
    profile = ((CircleImageView) hasViews.internalFindViewById(R.id.img_profile));
    name = ((FontTextView) hasViews.internalFindViewById(R.id.name));
    poin = ((FontTextView) hasViews.internalFindViewById(R.id.poin));
    barLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appbar_layout));
    voucherError = ((ErrorView) hasViews.internalFindViewById(R.id.errorVoucher));
    {
      View view = hasViews.internalFindViewById(R.id.btn_login);
      // The login handler is attached only if the button exists, so layouts without it still bind.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            KlikPoinFragment_.this.goToLogin();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btn_register);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            KlikPoinFragment_.this.goToRegister();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btn_riwayat);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            KlikPoinFragment_.this.historyPoin();
          }

        }
        );
      }
    }
    // Called after all fields and handlers are set, so the parent's setup can use them.
    afterViewsBase();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // The adapter is built with the host activity, which is available by onCreate, and with this
    // fragment as root object. A new adapter is created on each onCreate.
    exchangeAdapter = PoinExchangeAdapter_.getInstance_(getActivity(), this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged with this fragment as the lookup source, now that contentView_ holds
    // the root.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T> T getBean(Class<T> clazz) {
    // Yields null for a class never passed to putBean.
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // With no arguments, or no withBar key, withBar keeps the parent's default. For example,
    // builder().build() leaves it untouched, while builder().withBar(false).build() sets it to
    // false explicitly.
    if (args_!= null) {
      if (args_.containsKey(WITH_BAR_ARG)) {
        withBar = args_.getBoolean(WITH_BAR_ARG);
      }
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, KlikPoinFragment>
  {


    /**
     * Stores the flag under the key injectFragmentArguments_ reads and returns the builder for
     * chaining.
     */
    public FragmentBuilder_ withBar(boolean withBar) {
      args.putBoolean("withBar", withBar);
      return this;
    }

    @Override
    public KlikPoinFragment build() {
      // Builds the subclass so that argument injection and view binding take place; the builder's
      // args become the fragment's arguments.
      KlikPoinFragment_ fragment_ = new KlikPoinFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
