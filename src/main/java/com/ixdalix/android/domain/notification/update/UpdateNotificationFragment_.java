/*
 * Connects the update-notification fragment to AndroidAnnotations view binding. onCreate puts this
 * fragment's notifier in place while init_ registers this object and creates the adapter, then
 * restores the previous notifier and runs the base onCreate in between. onCreateView uses the base
 * view or inflates fragment_notification_update. onViewCreated triggers onViewChanged, which
 * assigns notificationList and errorView before it calls afterViewsBase. onDestroyView releases
 * those fields.
 */
package com.ixdalix.android.domain.notification.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalix.android.R;
import androidx.recyclerview.widget.RecyclerView;
import com.ixdalix.android.domain.notification.adapter.UpdateNotificationAdapter_;
import tr.xip.errorview.ErrorView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and adapter of UpdateNotificationFragment, and inflates R.layout.fragment_notification_update when the base class gives no view.
 */
public final class UpdateNotificationFragment_ extends UpdateNotificationFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter receives the host activity and this fragment. It is created before
    // super.onCreate, so the base class can already use it there.
    adapter = UpdateNotificationAdapter_.getInstance_(getActivity(), this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to whichever notifier is current. Making this fragment's notifier
    // current just for that step ties the listener to this fragment only.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
      onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // This yields null while no view exists, both before creation and after onDestroyView.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // The layout is inflated only when the base class supplies no view. It is not attached to
      // the container, because the fragment manager does that.
      contentView_ = inflater.inflate(R.layout.fragment_notification_update, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The base onViewCreated completes before notificationList and errorView are bound.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Dropping the view references after destruction prevents them from outliving the view.
    // onViewChanged reassigns them for the next one.
    notificationList = null;
    errorView = null;
  }

  public static UpdateNotificationFragment_.FragmentBuilder_ builder() {
    return new UpdateNotificationFragment_.FragmentBuilder_();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    // Lookup is by exact Class key. A class that was never stored gives null.
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The casts throw ClassCastException if the id holds a view of another type, and a missing id
    // gives null. afterViewsBase runs after both assignments.
    notificationList = ((RecyclerView) hasViews.internalFindViewById(R.id.notificationList));
    errorView = ((ErrorView) hasViews.internalFindViewById(R.id.errorView));
    afterViewsBase();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<UpdateNotificationFragment_.FragmentBuilder_, UpdateNotificationFragment> {
    @Override
    public UpdateNotificationFragment build() {
      UpdateNotificationFragment_ fragment_ = new UpdateNotificationFragment_();
      // Callers receive this binding subclass typed as UpdateNotificationFragment, with the
      // builder's args attached.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
