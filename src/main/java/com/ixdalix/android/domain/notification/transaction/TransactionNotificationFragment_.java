/*
 * Connects the transaction-notification fragment to AndroidAnnotations view binding. init_
 * registers this object with the fragment's own notifier and creates the adapter. onCreate runs
 * init_ before the base onCreate and restores the library's previous notifier afterwards.
 * onViewCreated fires the notifier, so onViewChanged casts and assigns transactionList and
 * errorView and then calls afterViewsBase. onDestroyView clears those fields until the next view
 * is created.
 */
package com.ixdalix.android.domain.notification.transaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalix.android.R;
import androidx.recyclerview.widget.RecyclerView;
import com.ixdalix.android.domain.notification.adapter.TransactionNotificationAdapter_;
import tr.xip.errorview.ErrorView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and adapter of TransactionNotificationFragment, and inflates R.layout.fragment_notification_transaction when the base class gives no view.
 */
public final class TransactionNotificationFragment_ extends TransactionNotificationFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Because onCreate calls init_ first, the adapter exists before the base onCreate and before
    // any view is bound.
    adapter = TransactionNotificationAdapter_.getInstance_(getActivity(), this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Only listeners registered while this notifier is current attach to it. Putting the previous
    // notifier back afterwards keeps other components' registrations separate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
      onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // With no view yet, or after onDestroyView, every lookup returns null.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // This fallback is used only when the base onCreateView returns null. attachToRoot stays
      // false because the fragment manager attaches the view.
      contentView_ = inflater.inflate(R.layout.fragment_notification_transaction, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens after super.onViewCreated, so the base method runs before transactionList
    // and errorView are assigned.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Nulling the view fields lets the destroyed views be collected. They are rebound when the
    // fragment next creates a view.
    transactionList = null;
    errorView = null;
  }

  public static TransactionNotificationFragment_.FragmentBuilder_ builder() {
    return new TransactionNotificationFragment_.FragmentBuilder_();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    // An absent class yields null. A second putBean for the same class overwrites the first.
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The explicit casts throw ClassCastException if the view at that id has a different type. A
    // missing id gives null.
    transactionList = ((RecyclerView) hasViews.internalFindViewById(R.id.transactionList));
    errorView = ((ErrorView) hasViews.internalFindViewById(R.id.errorView));
    afterViewsBase();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<TransactionNotificationFragment_.FragmentBuilder_, TransactionNotificationFragment> {
    @Override
    public TransactionNotificationFragment build() {
      TransactionNotificationFragment_ fragment_ = new TransactionNotificationFragment_();
      // The new instance is this subclass typed as the base fragment, and the builder's args
      // become its arguments.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
