/*
 * Extends GuestOrderFragment with a fallback layout, one click binding and a store of objects
 * keyed by class. onCreateView keeps the root view and inflates fragment_guest_order when the base
 * class returns none. onViewCreated then fires this instance's notifier, whose onViewChanged wires
 * the moveToHome click and calls afterViewsBase. Instances come from builder(), which returns this
 * subclass carrying the builder's arguments.
 */
package com.ixdalix.android.domain.myorders.guest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalix.android.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views, click handlers of GuestOrderFragment, and inflates R.layout.fragment_guest_order when the base class gives no view.
 */
public final class GuestOrderFragment_ extends GuestOrderFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Root view used for every lookup. It is set in onCreateView and cleared in onDestroyView.
   */
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapped in so that the registration in init_ lands on this fragment's notifier, and restored
    // after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
      onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so lookups made at those times
    // find nothing.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      contentView_ = inflater.inflate(R.layout.fragment_guest_order, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding runs after the base onViewCreated, with the root already stored, so afterViewsBase
    // sees the click wired.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the root so the fragment does not keep holding a destroyed view tree.
    contentView_ = null;
  }

  public static GuestOrderFragment_.FragmentBuilder_ builder() {
    return new GuestOrderFragment_.FragmentBuilder_();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    // One object per class key. An unknown class yields null, and putBean with the same class
    // replaces the earlier object.
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    View view_moveToHome = hasViews.internalFindViewById(R.id.moveToHome);
    if (view_moveToHome != null) {
      view_moveToHome.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GuestOrderFragment_.this.moveToHome();
        }
      });
    }
    afterViewsBase();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<GuestOrderFragment_.FragmentBuilder_, GuestOrderFragment> {
    @Override
    public GuestOrderFragment build() {
      GuestOrderFragment_ fragment_ = new GuestOrderFragment_();
      // Arguments collected by the builder's setters become the fragment's arguments.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
