/*
 * GuestFragment subclass that sets up the guest screen: it supplies the view, binds the version
 * text and five click handlers, and clears the view references on destroy. onCreate temporarily
 * installs this instance's notifier so the listener registered in init_ lands on it; onViewCreated
 * fires it, running onViewChanged, which binds the views and then calls afterViewsBase. Beans are
 * kept per class in a map, and the nested builder creates instances carrying the builder's
 * arguments.
 */
package com.ixdalix.android.domain.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalix.android.R;
import com.ixdalix.android.common.view.FontTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuestFragment_ extends GuestFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Root view; null before onCreateView and after onDestroyView, so lookups then return null.
   */
  private View contentView_;

  /**
   * Receives this fragment's registration during onCreate and is fired from onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  private void init_(Bundle savedInstanceState) {
    // Registers with the current notifier, which onCreate has set to onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is put back after super.onCreate, so only this instance's registration
    // is captured.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
      onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null while there is no root view; the unchecked cast leaves type mismatches to surface at
    // the caller.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The parent's view is used if it returns one; otherwise fragment_guest is inflated without
    // attaching to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_guest, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires after the parent's onViewCreated, so binding and afterViewsBase run once the view is
    // fully created.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Cleared after the parent's onDestroyView so the destroyed view is not held; rebound on the
    // next view creation.
    version = null;
  }

  public static GuestFragment_.FragmentBuilder_ builder() {
    return new GuestFragment_.FragmentBuilder_();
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
    // Stays null if the layout lacks this id; a non-FontTextView throws ClassCastException.
    version = ((FontTextView) hasViews.internalFindViewById(R.id.version));
    View view_login = hasViews.internalFindViewById(R.id.login);
    View view_register = hasViews.internalFindViewById(R.id.register);
    View view_layout_rating = hasViews.internalFindViewById(R.id.layout_rating);
    View view_layout_contact_us = hasViews.internalFindViewById(R.id.layout_contact_us);
    View view_layout_conditions = hasViews.internalFindViewById(R.id.layout_conditions);
    // Listeners are attached only to views that exist, each forwarding a click to one navigation
    // method.
    if (view_login != null) {
      view_login.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GuestFragment_.this.goToLogin();
        }
      });
    }
    if (view_register != null) {
      view_register.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GuestFragment_.this.goToRegister();
        }
      });
    }
    if (view_layout_rating != null) {
      view_layout_rating.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GuestFragment_.this.rating();
        }
      });
    }
    if (view_layout_contact_us != null) {
      view_layout_contact_us.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GuestFragment_.this.goToContact();
        }
      });
    }
    if (view_layout_conditions != null) {
      view_layout_conditions.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GuestFragment_.this.goToTnc();
        }
      });
    }
    // Runs after the version field and every listener are set.
    afterViewsBase();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<GuestFragment_.FragmentBuilder_, GuestFragment> {
    @Override
    public GuestFragment build() {
      // Creates this subclass so the wiring applies, with the builder's arguments set on it.
      GuestFragment_ fragment_ = new GuestFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
