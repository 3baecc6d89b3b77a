/*
 * Adds view lookup, click wiring and a builder to HomePrepaidFragment. During onCreate, with this
 * fragment's notifier temporarily installed, init_ registers the fragment as its view-change
 * listener. onCreateView keeps the root view, inflating a default layout if the parent returns
 * none. onViewCreated then fires onViewChanged, which binds the tab layout, two counters and the
 * pager, attaches three click handlers and calls afterViewsBase. onDestroyView drops the root and
 * all four bound view references.
 */
package com.ixdalix.android.domain.homeprepaid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdalix.android.R;
import com.ixdalix.android.common.view.FontTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomePrepaidFragment_
  extends HomePrepaidFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Each fragment instance has its own notifier, so listeners registered during one fragment's
   * onCreate are not fired by another.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  /**
   * Returns null instead of throwing before onCreateView or after onDestroyView, so view fields
   * bound in those windows end up null.
   */
  @Override
  public<T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in before init_ so that its listener registration lands on this
    // fragment's notifier. The previous notifier is restored afterwards, so code outside this call
    // still sees the notifier that was active before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from the parent class wins. Only when it returns null is
    // fragment_home_prepaid inflated, with attachToRoot false because the framework adds the view
    // to container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_home_prepaid, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these references lets the old view hierarchy be collected while the fragment object
    // itself lives on, for example on the back stack.
    contentView_ = null;
    tabLayout = null;
    notificationCount = null;
    messageCount = null;
    viewPager = null;
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null if the layout lacks the id; the casts assume each id names a widget
    // of that type.
    tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
    notificationCount = ((FontTextView) hasViews.internalFindViewById(R.id.notification_count));
    messageCount = ((FontTextView) hasViews.internalFindViewById(R.id.message_count));
    viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
    {
      View view = hasViews.internalFindViewById(R.id.message);
      // A handler is attached only when the view exists, so a layout without this id is tolerated.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            HomePrepaidFragment_.this.goToChat();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.notification);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            HomePrepaidFragment_.this.goToNotification();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.whatsapp);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            HomePrepaidFragment_.this.goToWhatsApp();
          }

        }
        );
      }
    }
    // Runs last so the parent's setup sees every bound field and click handler already in place.
    afterViewsBase();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged with this fragment as the view source, so lookups search the
    // contentView_ stored in onCreateView.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T> T getBean(Class<T> clazz) {
    // Returns null for a class that was never stored; the unchecked cast relies on putBean pairing
    // each key with an instance of that class.
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, HomePrepaidFragment>
  {

    @Override
    public HomePrepaidFragment build() {
      // Builds the subclass rather than HomePrepaidFragment itself so that the lifecycle hooks
      // above run; the arguments collected by the builder become the fragment's arguments.
      HomePrepaidFragment_ fragment_ = new HomePrepaidFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
