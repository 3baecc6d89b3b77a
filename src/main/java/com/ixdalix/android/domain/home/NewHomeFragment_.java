/*
 * Extends NewHomeFragment so that its home-screen views, seven adapters and fifteen click handlers
 * are wired up along the fragment lifecycle. onCreate puts this fragment's OnViewChangedNotifier
 * in place only while init_ registers the fragment and creates the adapters, then puts the earlier
 * notifier back. onCreateView stores the root view that internalFindViewById searches, and
 * onViewCreated triggers onViewChanged, which fills the view fields, sets the click handlers and
 * ends with afterViewsBase. onDestroyView releases the root and each bound view, and loadPopupAds
 * is deferred by one second on the UI thread.
 */
package com.ixdalix.android.domain.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.home.adapter.BlogSliderAdapter_;
import com.ixdalix.android.domain.home.adapter.GiftVoucherSliderAdapter_;
import com.ixdalix.android.domain.home.adapter.KlikHomeSliderAdapter_;
import com.ixdalix.android.domain.home.adapter.NewBannerSliderAdapter_;
import com.ixdalix.android.domain.home.adapter.OrderRatingAdapter_;
import com.ixdalix.android.domain.home.adapter.ServiceListAdapter_;
import com.ixdalix.android.domain.home.adapter.VideoSliderAdapter_;
import com.ixdalix.android.service.rest.response.promo.PopupAdsResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewHomeFragment_
  extends NewHomeFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Root of the current view hierarchy. It is null before onCreateView and after onDestroyView,
   * and internalFindViewById then returns null for every id.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped only around init_ and super.onCreate, so that the
    // registerOnViewChangedListener call in init_ lands on this fragment's notifier. The earlier
    // notifier is restored afterwards so that listeners registered later are not tied to this
    // fragment.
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
    // The cast is unchecked: the assigned field fixes T, so a layout id whose view has a different
    // type throws ClassCastException where the result is stored.
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass view takes precedence. new_fragment_home is inflated only if it returned
    // null, and it is not attached to the container because the fragment manager adds it.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.new_fragment_home, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Every field bound in onViewChanged is cleared here, so a fragment that outlives its view
    // keeps none of the old views. A field added to onViewChanged should also be cleared here.
    contentView_ = null;
    serviceList = null;
    deepBanjirService = null;
    nestScrollView = null;
    name = null;
    profileImage = null;
    tierLogo = null;
    tierName = null;
    walletValue = null;
    prepaidValue = null;
    notificationCount = null;
    messageCount = null;
    bannerType = null;
    bannerSlide = null;
    bannerIndicator = null;
    klikhomeItems = null;
    blogItems = null;
    klikkuponLabel = null;
    klikkuponContainer = null;
    klikKuponItems = null;
    referralSubtitle = null;
    videoContainer = null;
    videoItems = null;
    videoIndicator = null;
    selectedRegion = null;
    homeAddressName = null;
    homeAddress = null;
    ratingList = null;
    ratingContainer = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The seven adapters are built once per onCreate from the attached activity and this fragment.
    // They survive onDestroyView, so a recreated view reuses the same adapter instances.
    serviceAdapter = ServiceListAdapter_.getInstance_(getActivity(), this);
    bannerAdapter = NewBannerSliderAdapter_.getInstance_(getActivity(), this);
    giftBannerAdapter = GiftVoucherSliderAdapter_.getInstance_(getActivity(), this);
    klikhomeAdapter = KlikHomeSliderAdapter_.getInstance_(getActivity(), this);
    blogAdapter = BlogSliderAdapter_.getInstance_(getActivity(), this);
    videoAdapter = VideoSliderAdapter_.getInstance_(getActivity(), this);
    ratingAdapter = OrderRatingAdapter_.getInstance_(getActivity(), this);

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Follows super.onViewCreated, so onViewChanged and afterViewsBase run after the superclass
    // has handled the new view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static NewHomeFragment_.FragmentBuilder_ builder() {
    return new NewHomeFragment_.FragmentBuilder_();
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
  public void loadPopupAds(final PopupAdsResponse data) {
    // Returns immediately. The superclass loadPopupAds runs on the UI thread at least 1000 ms
    // later with the same data object, so any change to that object in the meantime is what the
    // superclass sees.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        NewHomeFragment_.super.loadPopupAds(data);
      }

    }, 1000);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup returns null when the id is missing from the inflated layout. The fifteen views
    // below that take clicks are null-checked before a listener is set, but the stored fields are
    // not.
    serviceList = hasViews.internalFindViewById(R.id.service_list);
    deepBanjirService = hasViews.internalFindViewById(R.id.deep_banjir_service);
    nestScrollView = hasViews.internalFindViewById(R.id.nestscrollview);
    name = hasViews.internalFindViewById(R.id.name);
    profileImage = hasViews.internalFindViewById(R.id.img_profile);
    tierLogo = hasViews.internalFindViewById(R.id.member_tier_logo);
    tierName = hasViews.internalFindViewById(R.id.member_tier);
    walletValue = hasViews.internalFindViewById(R.id.klik_wallet_value);
    prepaidValue = hasViews.internalFindViewById(R.id.prepaid_value);
    notificationCount = hasViews.internalFindViewById(R.id.notification_count);
    messageCount = hasViews.internalFindViewById(R.id.message_count);
    bannerType = hasViews.internalFindViewById(R.id.banner_type);
    bannerSlide = hasViews.internalFindViewById(R.id.banner_slide);
    bannerIndicator = hasViews.internalFindViewById(R.id.banner_indicator);
    klikhomeItems = hasViews.internalFindViewById(R.id.klikhome_items);
    blogItems = hasViews.internalFindViewById(R.id.blog_items);
    klikkuponLabel = hasViews.internalFindViewById(R.id.klikkupon_label);
    klikkuponContainer = hasViews.internalFindViewById(R.id.klikkupon_container);
    klikKuponItems = hasViews.internalFindViewById(R.id.klikkupon_items);
    referralSubtitle = hasViews.internalFindViewById(R.id.referral_subtitle);
    videoContainer = hasViews.internalFindViewById(R.id.video_container);
    videoItems = hasViews.internalFindViewById(R.id.video_items);
    videoIndicator = hasViews.internalFindViewById(R.id.video_indicator);
    selectedRegion = hasViews.internalFindViewById(R.id.selected_region);
    homeAddressName = hasViews.internalFindViewById(R.id.home_address_name);
    homeAddress = hasViews.internalFindViewById(R.id.home_address);
    ratingList = hasViews.internalFindViewById(R.id.rating_list);
    ratingContainer = hasViews.internalFindViewById(R.id.rating_container);
    // Views used only to receive clicks are held in locals rather than fields, so they need no
    // clearing in onDestroyView.
    View prepaid_topup = hasViews.internalFindViewById(R.id.prepaid_topup);
    View myorder_container = hasViews.internalFindViewById(R.id.my_order);
    View see_all_klikhome = hasViews.internalFindViewById(R.id.see_all_klikhome);
    View view_all_promo = hasViews.internalFindViewById(R.id.all_promo);
    View see_all_blog = hasViews.internalFindViewById(R.id.see_all_blog);
    View message_icon = hasViews.internalFindViewById(R.id.message);
    View notification_icon = hasViews.internalFindViewById(R.id.notification);
    View whatsapp_icon = hasViews.internalFindViewById(R.id.whatsapp);
    View tier_container = hasViews.internalFindViewById(R.id.tier_container);
    View giftcard_container = hasViews.internalFindViewById(R.id.gift_card);
    View see_all_video = hasViews.internalFindViewById(R.id.see_all_video);
    View change_region = hasViews.internalFindViewById(R.id.change_region);
    View enable_location = hasViews.internalFindViewById(R.id.location);
    View referral_container = hasViews.internalFindViewById(R.id.referral);
    // deepBanjirService is both a stored field and a click target. Its listener calls
    // openDeepBanjir, while the other clickable views delegate to their own navigation methods on
    // this fragment.
    if (deepBanjirService!= null) {
      deepBanjirService.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.openDeepBanjir();
        }

      }
      );
    }
    if (prepaid_topup!= null) {
      prepaid_topup.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.goToPrepaid();
        }

      }
      );
    }
    // The view with id my_order is held in the myorder_container local and opens goToOrder.
    if (myorder_container!= null) {
      myorder_container.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.goToOrder();
        }

      }
      );
    }
    if (see_all_klikhome!= null) {
      see_all_klikhome.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.openKlikHome();
        }

      }
      );
    }
    if (view_all_promo!= null) {
      view_all_promo.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.showAllPromo();
        }

      }
      );
    }
    if (see_all_blog!= null) {
      see_all_blog.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.showAllBlog();
        }

      }
      );
    }
    if (message_icon!= null) {
      message_icon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.goToChat();
        }

      }
      );
    }
    if (notification_icon!= null) {
      notification_icon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.goToNotification();
        }

      }
      );
    }
    if (whatsapp_icon!= null) {
      whatsapp_icon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.goToWhatsApp();
        }

      }
      );
    }
    if (tier_container!= null) {
      tier_container.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.goToMembership();
        }

      }
      );
    }
    // The view with id gift_card is the one that calls goToKlikKupon, not klikkuponContainer.
    if (giftcard_container!= null) {
      giftcard_container.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.goToKlikKupon();
        }

      }
      );
    }
    if (see_all_video!= null) {
      see_all_video.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.goToVideo();
        }

      }
      );
    }
    if (change_region!= null) {
      change_region.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.openRegion();
        }

      }
      );
    }
    // The view with id location calls openLocation. It is distinct from change_region, which calls
    // openRegion.
    if (enable_location!= null) {
      enable_location.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.openLocation();
        }

      }
      );
    }
    if (referral_container!= null) {
      referral_container.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NewHomeFragment_.this.goToReferral();
        }

      }
      );
    }
    // Runs only after all fields are bound and all listeners are attached, so it can use any view
    // found above.
    afterViewsBase();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<NewHomeFragment_.FragmentBuilder_, NewHomeFragment>
  {


    @Override
    public NewHomeFragment build() {
      NewHomeFragment_ fragment_ = new NewHomeFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
