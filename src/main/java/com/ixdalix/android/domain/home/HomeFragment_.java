/*
 * Extends HomeFragment so that its views, adapters and click handlers are set up in step with the
 * fragment lifecycle. During onCreate the fragment installs its own OnViewChangedNotifier,
 * registers itself and builds three adapters, then restores whatever notifier was active before.
 * onCreateView keeps the root view so that internalFindViewById can search it, and onViewCreated
 * then fires onViewChanged, which binds the fields, attaches click handlers and calls
 * afterViewsBase. onDestroyView drops every bound view, and init is deferred to the UI thread.
 */
package com.ixdalix.android.domain.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.home.adapter.BannerSliderAdapter_;
import com.ixdalix.android.domain.home.adapter.ServiceListAdapter_;
import com.ixdalix.android.domain.home.adapter.TestimonialAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
  extends HomeFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Root view from onCreateView. internalFindViewById searches only under it, so every lookup
   * returns null before the view exists and after onDestroyView.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier swaps a static notifier, and registerOnViewChangedListener in init_ adds to
    // whichever one is current. This notifier must therefore be installed before init_, and the
    // previous one restored afterwards so that later registrations go back to their own owner.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      return null;
    }
    // The cast is unchecked: T comes from the field being assigned, so an id that points at a view
    // of another type fails with ClassCastException at the assignment.
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from the superclass is kept. Only when it returns null is fragment_home
    // inflated, with attachToRoot false because the fragment manager attaches the returned view
    // itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The root and all bound views are cleared so that a fragment kept without a view holds no
    // stale hierarchy. They are bound again by onViewChanged when a new view is created.
    contentView_ = null;
    serviceList = null;
    sliders = null;
    indicator = null;
    testimoni = null;
    homeContainer = null;
    stickyCont = null;
    stickyInfo = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getActivity is read during onCreate, so the adapters receive the activity the fragment is
    // attached to at that moment.
    adapter = ServiceListAdapter_.getInstance_(getActivity(), this);
    sliderAdapter = BannerSliderAdapter_.getInstance_(getActivity(), this);
    testiAdapter = TestimonialAdapter_.getInstance_(getActivity(), this);

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the superclass hook and passes this fragment as the HasViews source, so
    // onViewChanged searches contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static HomeFragment_.FragmentBuilder_ builder() {
    return new HomeFragment_.FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void init() {
    // Returns at once. The superclass init runs on the UI thread no sooner than 200 ms later, so
    // callers must not expect its effects right after this call.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        HomeFragment_.super.init();
      }

    }, 200);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id that is absent from the layout yields null. The four clickable views below get a
    // listener only when they are found.
    serviceList = hasViews.internalFindViewById(R.id.service_list);
    sliders = hasViews.internalFindViewById(R.id.slider_info);
    indicator = hasViews.internalFindViewById(R.id.dots_indicator);
    testimoni = hasViews.internalFindViewById(R.id.testimonial_slide);
    homeContainer = hasViews.internalFindViewById(com.karumi.dexter.R.id.container);
    stickyCont = hasViews.internalFindViewById(R.id.sticky_container);
    stickyInfo = hasViews.internalFindViewById(R.id.sticky_info);
    View view_all_promo = hasViews.internalFindViewById(R.id.all_promo);
    View prepaid_container = hasViews.internalFindViewById(R.id.prepaid_container);
    View klikwallet_container = hasViews.internalFindViewById(R.id.klikwallet_container);
    View paket_container = hasViews.internalFindViewById(R.id.paket_container);
    if (view_all_promo!= null) {
      view_all_promo.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeFragment_.this.goToPromo();
        }

      }
      );
    }
    if (prepaid_container!= null) {
      prepaid_container.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeFragment_.this.goPrepaid();
        }

      }
      );
    }
    if (klikwallet_container!= null) {
      klikwallet_container.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeFragment_.this.goKlikWallet();
        }

      }
      );
    }
    if (paket_container!= null) {
      paket_container.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeFragment_.this.goToPaket();
        }

      }
      );
    }
    // Called last, so every field and listener above is already set when it runs.
    afterViewsBase();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
  {


    @Override
    public HomeFragment build() {
      // Builds the subclass so that the lifecycle hooks above take effect, and passes args, the
      // Bundle gathered by the builder's setters.
      HomeFragment_ fragment_ = new HomeFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
