/*
 * AccountFragment subclass that builds the account screen's view, binds its fields and click
 * handlers, and clears them again when the view goes away. onCreate briefly installs this
 * instance's notifier so the listener registered in init_ lands on it; onViewCreated later fires
 * that notifier, which runs onViewChanged, binds every view field and click listener, and finally
 * calls afterViewsBase. A per-instance map holds beans by class, init defers the parent's init to
 * the main thread, and the nested builder creates instances with their arguments.
 */
package com.ixdalix.android.domain.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdalix.android.R;
import com.ixdalix.android.common.view.FontTextView;
import com.ixdalix.android.domain.account.adapter.VoucherListAdapter_;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tr.xip.errorview.ErrorView;

public final class AccountFragment_ extends AccountFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Root view of this fragment; null before onCreateView and after onDestroyView, and
   * internalFindViewById searches only inside it.
   */
  private View contentView_;

  /**
   * Listeners registered while onCreate runs end up here, and it is fired once per view creation.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * One bean per class key; putBean replaces an earlier one, and getBean returns null for a class
   * never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  private void init_(Bundle savedInstanceState) {
    // Registers with whichever notifier is current; onCreate has made that onViewChangedNotifier_
    // before calling here.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set before super.onCreate runs, so the parent's onCreate can already use the adapter.
    voucherListAdapter = VoucherListAdapter_.getInstance_(getActivity(), this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapped in before init_ so registration goes to this instance's notifier, then restored
    // after super.onCreate so other code keeps the notifier it had.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
      onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Yields null before the view exists or after it is destroyed; the cast is unchecked, so a
    // mismatched type surfaces where the caller uses the result.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A view from the parent takes priority; only a null result falls back to inflating
    // fragment_account without attaching it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_account, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the parent's onViewCreated; this triggers onViewChanged, which binds fields and
    // then calls afterViewsBase.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // All view references are dropped after the parent has run, so none outlive the view;
    // onViewChanged sets them again when a new view is created.
    contentView_ = null;
    name = null;
    image = null;
    poin = null;
    wallet = null;
    history = null;
    prepaid = null;
    prepaidExp = null;
    historyDate = null;
    voucherList = null;
    errorMerchandise = null;
  }

  public static AccountFragment_.FragmentBuilder_ builder() {
    return new AccountFragment_.FragmentBuilder_();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id absent from the layout leaves its field null; a view of another type throws
    // ClassCastException here.
    name = ((FontTextView) hasViews.internalFindViewById(R.id.name));
    image = ((CircleImageView) hasViews.internalFindViewById(R.id.img_profile));
    poin = ((FontTextView) hasViews.internalFindViewById(R.id.poin));
    wallet = ((FontTextView) hasViews.internalFindViewById(R.id.wallet));
    history = ((FontTextView) hasViews.internalFindViewById(R.id.history));
    prepaid = ((FontTextView) hasViews.internalFindViewById(R.id.prepaid));
    prepaidExp = ((FontTextView) hasViews.internalFindViewById(R.id.prepaid_date));
    historyDate = ((FontTextView) hasViews.internalFindViewById(R.id.history_date));
    voucherList = ((RecyclerView) hasViews.internalFindViewById(R.id.voucher_list));
    errorMerchandise = ((ErrorView) hasViews.internalFindViewById(R.id.error_merchandise));
    View view_settings = hasViews.internalFindViewById(R.id.settings);
    View view_button_setting = hasViews.internalFindViewById(R.id.button_setting);
    View view_layout_klik_wallet = hasViews.internalFindViewById(R.id.layout_klik_wallet);
    View view_layout_prepaid = hasViews.internalFindViewById(R.id.layout_prepaid);
    View view_layout_klik_poin = hasViews.internalFindViewById(R.id.layout_klik_poin);
    View view_layout_history = hasViews.internalFindViewById(R.id.layout_history);
    View view_upload_image = hasViews.internalFindViewById(R.id.upload_image);
    // Each listener is attached only if its view exists, so a layout missing an id simply has no
    // handler for it.
    if (view_settings != null) {
      view_settings.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment_.this.goToSetting();
        }
      });
    }
    // Both the settings view and the setting button lead to goToSetting.
    if (view_button_setting != null) {
      view_button_setting.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment_.this.goToSetting();
        }
      });
    }
    if (view_layout_klik_wallet != null) {
      view_layout_klik_wallet.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment_.this.goToWallet();
        }
      });
    }
    if (view_layout_prepaid != null) {
      view_layout_prepaid.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment_.this.goToPrepaid();
        }
      });
    }
    if (view_layout_klik_poin != null) {
      view_layout_klik_poin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment_.this.goToKlikPoin();
        }
      });
    }
    if (view_layout_history != null) {
      view_layout_history.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment_.this.goToOrder();
        }
      });
    }
    if (view_upload_image != null) {
      view_upload_image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment_.this.uploadImage();
        }
      });
    }
    // Called last, so it can rely on every field and click listener above being set.
    afterViewsBase();
  }

  @Override
  public void init(){
    // Hands the parent's init to the main thread with zero delay instead of calling it directly on
    // the caller's thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AccountFragment_.super.init();
      }
    }, 0L);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<AccountFragment_.FragmentBuilder_, AccountFragment> {
    @Override
    public AccountFragment build() {
      // Builds this subclass rather than the base class so the view wiring above applies, passing
      // along the arguments gathered by the builder.
      AccountFragment_ fragment_ = new AccountFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
