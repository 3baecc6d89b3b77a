/*
 * Builds the app's home screen. It fills horizontal sliders, a service grid, account details and
 * counters from the HomeContract.View callbacks that a HomePresenter drives, since the presenter
 * is given this fragment as its view. afterView wires every slider's adapter, layout manager and
 * click target once. Each onResume then builds a fresh presenter and starts loading, and the
 * callbacks swap adapter data and show or hide their containers. Several callbacks also cache data
 * in fields (services, regions, addresses, tips, blog URL) that later click handlers and bottom
 * sheets read. A service tap goes from a bottom sheet back through onOpenService into goToMenu,
 * and a rating goes from onActionClick through waitFeedback to onSubmit.
 */
package com.ixdalix.android.domain.home

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.ItemActionClickListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.giftvoucher.GiftVoucherActivity_
import com.ixdalix.android.domain.giftvoucher.detail.GiftVoucherDetailActivity_
import com.ixdalix.android.domain.home.adapter.BlogSliderAdapter
import com.ixdalix.android.domain.home.adapter.GiftVoucherSliderAdapter
import com.ixdalix.android.domain.home.adapter.KlikHomeSliderAdapter
import com.ixdalix.android.domain.home.adapter.NewBannerSliderAdapter
import com.ixdalix.android.domain.home.adapter.OrderRatingAdapter
import com.ixdalix.android.domain.home.adapter.ServiceListAdapter
import com.ixdalix.android.domain.home.adapter.VideoSliderAdapter
import com.ixdalix.android.domain.home.dialog.AddressDialogBottomSheet
import com.ixdalix.android.domain.home.dialog.DeepBanjirDialogBottomSheet
import com.ixdalix.android.domain.home.dialog.LocationDialogBottomSheet
import com.ixdalix.android.domain.home.dialog.ServiceDialogBottomSheet
import com.ixdalix.android.domain.home.dialog.ServiceDialogCallback
import com.ixdalix.android.domain.home.dialog.VideoDialogBottomSheet
import com.ixdalix.android.domain.home.video.VideoListActivity_
import com.ixdalix.android.domain.klikhome.KlikHomeActivity_
import com.ixdalix.android.domain.klikhome.detail.KlikHomeDetailActivity_
import com.ixdalix.android.domain.klikpoin.detail.KlikPoinActivity_
import com.ixdalix.android.domain.klikwallet.NewKlikWalletActivity_
import com.ixdalix.android.domain.main.MainParentActivity
import com.ixdalix.android.domain.membership.MembershipActivity_
import com.ixdalix.android.domain.mychat.MyChatActivity_
import com.ixdalix.android.domain.myorders.dialog.DialogRatingCallback
import com.ixdalix.android.domain.myorders.dialog.OrderRatingDialogFragment
import com.ixdalix.android.domain.notification.MainNotificationActivity_
import com.ixdalix.android.domain.order.airconditioner.NewAirConditionerActivity_
import com.ixdalix.android.domain.order.carcleaning.NewCarCleaningActivity_
import com.ixdalix.android.domain.order.deepcategory.DeepCleanCategoryActivity_
import com.ixdalix.android.domain.order.dialog.SelectedAddressCallback
import com.ixdalix.android.domain.order.foggingdisinfectant.NewDisinfectantCleaningActivity_
import com.ixdalix.android.domain.order.generalcleaning.NewGeneralCleaningActivity_
import com.ixdalix.android.domain.order.hydrocleaning.NewHydroCleaningActivity_
import com.ixdalix.android.domain.order.packageorder.order.NewPackageOrderActivity_
import com.ixdalix.android.domain.order.survey.SurveyOrderActivity_
import com.ixdalix.android.domain.prepaid.NewPrepaidActivity_
import com.ixdalix.android.domain.promo.NewPromoActivity_
import com.ixdalix.android.domain.promo.promodetails.NewPromoDetailActivity_
import com.ixdalix.android.domain.referral.ReferralActivity_
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_
import com.ixdalix.android.service.local.domain.home.model.Testimoni
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse
import com.ixdalix.android.service.rest.response.home.BlogResponse
import com.ixdalix.android.service.rest.response.home.VideoResponse
import com.ixdalix.android.service.rest.response.myorder.NeedRatingResponse
import com.ixdalix.android.service.rest.response.notification.NotificationCount
import com.ixdalix.android.service.rest.response.order.CleanerTips
import com.ixdalix.android.service.rest.response.product.ProductResponse
import com.ixdalix.android.service.rest.response.promo.CategoryResponse
import com.ixdalix.android.service.rest.response.promo.InformationResponse
import com.ixdalix.android.service.rest.response.promo.PopupAdsResponse
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse
import com.ixdalix.android.service.rest.response.service.ServiceRegionResponse
import com.ixdalix.android.service.rest.response.service.ServiceTypeResponse
import com.ixdalix.android.util.NumberUtil
import com.ixdalix.android.util.UIUtil
import com.ixdalix.android.util.UserUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.squareup.picasso.Picasso

import me.relex.circleindicator.CircleIndicator2

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

/**
 * Home screen fragment that acts as the presenter's view and as the callback target for the
 * service, address and rating dialogs, and for the rating and service adapters. AndroidAnnotations
 * injects the views and adapter beans below before afterView runs, so none of them may be used
 * earlier.
 */
@EFragment(R.layout.fragment_new_home)
open class NewHomeFragment : BaseFragment(), HomeContract.View, ItemClickListener, ItemActionClickListener,
    DialogRatingCallback, ServiceDialogCallback, SelectedAddressCallback {

    /**
     * Horizontal promo banner list, paired with bannerIndicator through the snap listener set in
     * afterView.
     */
    @ViewById(R.id.rv_banner_slide)
    lateinit var bannerSlide: GravitySnapRecyclerView

    /**
     * Holds one chip per voucher category, rebuilt from scratch by every loadCategory call.
     */
    @ViewById(R.id.chip_banner_type)
    lateinit var bannerType: ChipGroup

    @ViewById(R.id.indicator_banner)
    lateinit var bannerIndicator: CircleIndicator2

    @ViewById(R.id.name)
    lateinit var name: FontTextView

    @ViewById(R.id.profile_image)
    lateinit var profileImage: ImageView

    @ViewById(R.id.wallet_value)
    lateinit var walletValue: FontTextView

    @ViewById(R.id.prepaid_value)
    lateinit var prepaidValue: FontTextView

    @ViewById(R.id.member_badge)
    lateinit var tierLogo: ImageView

    @ViewById(R.id.member_type)
    lateinit var tierName: FontTextView

    /**
     * Non-null only between loadPopupAds creating a popup and hideAdsPopup dismissing it, and
     * loadPopupAds reads it to avoid stacking a second popup.
     */
    private var dialogPopup: DialogPlus? = null

    @ViewById(R.id.list)
    lateinit var serviceList: RecyclerView

    @ViewById
    lateinit var selectedRegion: FontTextView

    @ViewById(R.id.home_address)
    lateinit var homeAddress: FontTextView

    @ViewById(R.id.home_address_name)
    lateinit var homeAddressName: FontTextView

    @ViewById(R.id.notification_count)
    lateinit var notificationCount: FontTextView

    @ViewById(R.id.count)
    lateinit var messageCount: FontTextView

    @ViewById(R.id.rv_video_slide)
    lateinit var videoItems: GravitySnapRecyclerView

    @ViewById
    lateinit var videoContainer: LinearLayout

    @ViewById
    lateinit var videoIndicator: CircleIndicator2

    @ViewById
    lateinit var klikkuponLabel: FontTextView

    @ViewById
    lateinit var klikkuponContainer: LinearLayout

    @ViewById
    lateinit var klikKuponItems: GravitySnapRecyclerView

    @ViewById
    lateinit var referralSubtitle: FontTextView

    @ViewById
    lateinit var deepBanjirService: ImageView

    @ViewById(R.id.rv_klikhome)
    lateinit var klikhomeItems: GravitySnapRecyclerView

    @ViewById(R.id.rv_blog)
    lateinit var blogItems: GravitySnapRecyclerView

    @ViewById
    lateinit var nestScrollView: NestedScrollView

    @ViewById
    lateinit var ratingContainer: LinearLayout

    @ViewById
    lateinit var ratingList: GravitySnapRecyclerView

    /**
     * Reassigned in init on every onResume, so it must not be used before the first resume. The
     * chip listeners and onAddressSelected call it and always reach the latest instance.
     */
    lateinit var presenter: HomePresenter
    /**
     * The last service in the most recent loadServices list whose type_code is "DC", or null if
     * that list had none or loadServices has not run yet.
     */
    private var deepBanjirServiceType: ServiceTypeResponse? = null

    @Bean(OrderRatingAdapter::class)
    lateinit var ratingAdapter: OrderRatingAdapter

    @Bean(ServiceListAdapter::class)
    lateinit var serviceAdapter: ServiceListAdapter

    @Bean(VideoSliderAdapter::class)
    lateinit var videoAdapter: VideoSliderAdapter

    @Bean(NewBannerSliderAdapter::class)
    lateinit var bannerAdapter: NewBannerSliderAdapter

    @Bean(BlogSliderAdapter::class)
    lateinit var blogAdapter: BlogSliderAdapter

    @Bean(GiftVoucherSliderAdapter::class)
    lateinit var giftBannerAdapter: GiftVoucherSliderAdapter

    @Bean(KlikHomeSliderAdapter::class)
    lateinit var klikhomeAdapter: KlikHomeSliderAdapter

    /**
     * Holds the blog address from the last loadBlog call and keeps its initial value until then;
     * showAllBlog opens whatever is stored here.
     */
    private var blogUrl = ""
    /**
     * The pending-rating item picked in onActionClick, and onSubmit reads its order_id. It stays
     * null until a non-CLOSE action happens.
     */
    private var waitFeedback: NeedRatingResponse? = null

    /**
     * Cached so a popup ad of type "service" can look up a service by code; replaced on each
     * loadServices call.
     */
    private var dataServiceList: List<ServiceTypeResponse> = mutableListOf()
    /**
     * Cached for the region picker in openRegion; stays an empty list until loadServiceRegions
     * runs.
     */
    private var dataServiceRegions: List<ServiceRegionResponse> = mutableListOf()
    /**
     * Cached for the address picker in openLocation; stays an empty list until loadAddress runs.
     */
    private var dataAddressList: List<AddressResponse> = mutableListOf()
    /**
     * Passed to the rating dialog in onActionClick; stays an empty list until loadTips runs.
     */
    private var cleanerTips: List<CleanerTips> = mutableListOf()

    /**
     * Runs once after view injection. It only attaches adapters, layout managers and listeners,
     * while data arrives later through the load callbacks, so the lists start out empty.
     */
    @AfterViews
    override fun afterView() {
        bannerAdapter.setListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                val item = bannerAdapter.getItem(pos)
                // The event name carries the banner's slug, e.g. slug "promo1" logs
                // "promo_slider_promo1".
                trackEvent(String.format("promo_slider_%s", item.slug), mapOf())
                NewPromoDetailActivity_.intent(context)
                    .promoId(item.voucher_id)
                    .start()
            }
        })
        bannerSlide.adapter = bannerAdapter
        bannerSlide.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The snap helper reports the snapped position, and passing it to the indicator keeps the
        // dots in step with the visible banner.
        bannerSlide.setSnapListener {
            bannerIndicator.animatePageSelected(it)
        }
        // A video tap plays in a bottom sheet inside this fragment instead of opening a new
        // screen.
        videoAdapter.setListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                val item = videoAdapter.getItem(pos)
                trackEvent(String.format("play_video_%s", item.video_id), mapOf())
                VideoDialogBottomSheet.newInstance(item)
                    .show(childFragmentManager, "VideoDialog")
            }
        })
        videoItems.adapter = videoAdapter
        videoItems.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        videoItems.setSnapListener {
            videoIndicator.animatePageSelected(it)
        }

        // Sets the label text and tints only the part of it that matches the given word.
        SpanEZ.from(klikkuponLabel as TextView)
            .withContent("KlikKupon")
            .foregroundColor(Word.findAll("Kupon"), R.color.pastelGreen).apply()

        // Gift voucher slider; its container is shown or hidden by loadGiftBanner and
        // emptyGiftBanner.
        giftBannerAdapter.setListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                val item = giftBannerAdapter.getItem(pos)
                GiftVoucherDetailActivity_.intent(context)
                    .voucherId(item.voucher_id)
                    .start()
            }
        })
        klikKuponItems.adapter = giftBannerAdapter
        klikKuponItems.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Bolds and tints every occurrence of the highlighted word in the referral subtitle.
        SpanEZ.from(referralSubtitle as TextView)
            .withContent("Dapatkan Komisi &\nHADIAH General Cleaning")
            .style(Word.findAll("HADIAH"), Typeface.BOLD)
            .foregroundColor(Word.findAll("HADIAH"), R.color.colorPrimary).apply()

        // Product slider; a tap passes the whole item to the detail screen instead of an id.
        klikhomeAdapter.setListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                val item = klikhomeAdapter.getItem(pos)
                KlikHomeDetailActivity_.intent(context)
                    .product(item)
                    .start()
            }
        })
        klikhomeItems.adapter = klikhomeAdapter
        klikhomeItems.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)


        // Each blog card opens its own URL in the in-app web screen, with the title "Blog".
        blogAdapter.setListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                val item = blogAdapter.getItem(pos)
                TermConditionActivity_.intent(context)
                    .viewTitle("Blog")
                    .url(item.url)
                    .start()
            }
        })
        blogItems.adapter = blogAdapter
        blogItems.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // This fragment is the rating adapter's listener, so close and rate actions on a card
        // arrive in onActionClick.
        ratingAdapter.setListener(this)
        ratingList.adapter = ratingAdapter
        ratingList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * init runs on every resume, not once, so all home data is requested again whenever the
     * fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        init()
        trackScreen("Main Page", "Home")
    }

    open fun init() {
        // Needs an attached context, since requireContext throws otherwise. A new presenter and
        // interactor replace the previous ones each time.
        presenter = HomePresenter(this, HomeInteractor(requireContext()))
        presenter.loadData()
        // Requests banners with no category id. Checking the first category chip in loadCategory
        // later requests banners again with that chip's id.
        presenter.loadBanner(null)
    }

    override fun loadData(
        data: List<PromoVoucherResponse>,
        feedback: List<Testimoni>,
        service: List<Type>
    ) {
    }

    /**
     * The indicator is rebuilt to one dot per banner, with the first dot selected, so it matches
     * the new data.
     */
    override fun loadBanner(data: List<PromoVoucherResponse>) {
        bannerAdapter.swapData(data)
        bannerIndicator.createIndicators(data.size, 0)
    }

    /**
     * Shown only when vouchers arrive; emptyGiftBanner handles the opposite case.
     */
    override fun loadGiftBanner(data: List<GiftVoucherResponse>) {
        giftBannerAdapter.swapData(data)
        klikkuponContainer.visibility = View.VISIBLE
    }

    override fun emptyGiftBanner() {
        klikkuponContainer.visibility = View.GONE
    }

    /**
     * Fills the header from the profile. The tier icon comes from UIUtil by tier_id and the
     * prepaid hours are formatted by NumberUtil.
     */
    override fun loadAccount(profile: AccountResponse) {
        name.text = String.format("Hi %s", profile.fullname)
        Picasso.get().load(profile.avatar).into(profileImage)
        walletValue.text = profile.formatted_saldo
        prepaidValue.text = NumberUtil.formatHourString(profile.prepaid_hours)
        tierLogo.setImageResource(UIUtil.getMemberIcon(profile.tier_id))
        tierName.text = profile.tier_name

        // Popup ads are requested only while the first-load flag is set, and the flag is cleared
        // right away, so later resumes and account reloads skip the popup.
        if (UserUtil.getInstance(requireContext()).firstLoad) {
            presenter.getPopupAds()
            UserUtil.getInstance(requireContext()).unsetFirstLoad()
        }
    }

    override fun loadProducts(data: List<ProductResponse>) {
        klikhomeAdapter.swapData(data)
    }

    override fun loadCategory(data: List<CategoryResponse>) {
        // Clearing first stops chips from piling up, since this runs again after each resume.
        bannerType.removeAllViews()
        data.forEachIndexed { i, response ->
            val chip = LayoutInflater.from(context)
                .inflate(R.layout.view_default_chip, bannerType, false) as Chip
            // A generated id gives each chip a unique id so that ChipGroup.check can select it.
            chip.id = View.generateViewId()
            chip.text = response.voucher_category
            // Only a chip becoming checked reloads banners, and unchecking is ignored, so
            // switching chips causes one request for the new category.
            chip.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) presenter.loadBanner(response.voucher_category_id)
            }
            bannerType.addView(chip)
            // The listener is attached before the first chip is checked, so selecting it also
            // requests that category's banners.
            if (i == 0) bannerType.check(chip.id)
        }
    }

    override fun loadBlog(data: BlogResponse) {
        // Keeps the general blog address for the "see all" button, while each card keeps its own
        // URL.
        blogUrl = data.url
        blogAdapter.swap(data.list)
    }

    override fun loadInformation(information: InformationResponse) {
    }

    override fun loadNotificationCount(data: NotificationCount) {
        // Zero or a negative count hides the chat badge.
        if (data.chat > 0) {
            messageCount.visibility = View.VISIBLE
            // Counts of 100 and above show "99+". Counts from 1 to 99 show the number itself,
            // e.g. 150 gives "99+" and 7 gives "7".
            messageCount.text = if (data.chat > 99) "99+" else data.chat.toString()
        } else {
            messageCount.visibility = View.GONE
        }
        if (data.notification > 0) {
            notificationCount.visibility = View.VISIBLE
            // Same display rule as the chat badge: above 99 shows "99+", and zero or less hides
            // the badge.
            notificationCount.text = if (data.notification > 99) "99+" else data.notification.toString()
        } else {
            notificationCount.visibility = View.GONE
        }
    }

    /**
     * Shows one image popup ad at a time. It does nothing if the fragment is detached or a popup
     * is already showing.
     */
    override fun loadPopupAds(data: PopupAdsResponse) {
        if (context == null) return
        if (dialogPopup != null) if (dialogPopup!!.isShowing) return

        val builder = DialogPlus.newDialog(context).setGravity(Gravity.CENTER)
        // Inflated without a parent because DialogPlus hosts the view through the ViewHolder
        // below.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_popup_ads, null)
        val imageView = view.findViewById<ImageView>(R.id.image)
        val closeBtn = view.findViewById<ImageView>(R.id.close_btn)
        Picasso.get().load(data.ads_image).into(imageView)
        builder.setContentHolder(ViewHolder(view))
        // The popup cannot be dismissed by back or outside tap, only by the close button or by
        // tapping the image.
        builder.setCancelable(false)
        builder.setContentBackgroundResource(R.drawable.bg_loader)
        builder.setContentWidth(RecyclerView.LayoutParams.WRAP_CONTENT)

        // Stored so that hideAdsPopup can dismiss it and the showing-check above can see it.
        dialogPopup = builder.create()
        dialogPopup?.show()

        // Routes by ads_ref_type. A null or unknown type opens nothing, but the popup still
        // closes.
        imageView.setOnClickListener {
            data.ads_ref_type?.let { ref ->
                when (ref) {
                    "invite" -> ReferralActivity_.intent(context).start()
                    "rating" -> {
                        // Builds a market URI with this app's package name so the store listing
                        // for the app opens.
                        val uri = Uri.parse("market://details?id=${activity?.packageName}")
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                    "wallet" -> NewKlikWalletActivity_.intent(context).start()
                    "prepaid" -> NewPrepaidActivity_.intent(context).start()
                    "klikpoin" -> KlikPoinActivity_.intent(context).start()
                    "policy" -> TermConditionActivity_.intent(context)
                        .viewTitle(getString(R.string.service_condition))
                        .url("https://www.cleaning-app.example/terms-and-conditions-plain")
                        .start()
                    "gift" -> {
                        // With a voucher id the popup opens that voucher's detail screen, and
                        // without one it opens the voucher list.
                        if (data.ads_ref_id != null) {
                            GiftVoucherDetailActivity_.intent(this)
                                .voucherId(data.ads_ref_id)
                                .start()
                        } else GiftVoucherActivity_.intent(context).start()
                    }
                    "service" -> {
                        if (data.ads_ref_id != null) {
                            // Finds the service whose type_code equals ads_ref_id in the cached
                            // list, and the last match wins if there are duplicates. For example,
                            // ads_ref_id "AC" with an "AC" entry leads goToMenu to the air
                            // conditioner screen. With no match or an empty list nothing opens.
                            val service = dataServiceList.lastOrNull { it.type_code == data.ads_ref_id }
                            if (service != null) goToMenu(Type(service))
                        }
                    }
                }
            }
            // Runs after any branch, including those that open nothing, so a tap on the image
            // always closes the popup.
            hideAdsPopup()
        }
        closeBtn.setOnClickListener {
            hideAdsPopup()
        }
    }

    override fun loadVideo(data: List<VideoResponse>) {
        // An empty list hides the whole video section instead of showing an empty slider.
        if (data.size > 0) {
            videoAdapter.swapData(data)
            videoIndicator.createIndicators(data.size, 0)
            videoContainer.visibility = View.VISIBLE
        } else {
            videoContainer.visibility = View.GONE
        }
    }

    override fun errorInformation() {
    }

    override fun loadServiceRegions(regions: List<ServiceRegionResponse>) {
        // Kept so openRegion can show the full list later.
        dataServiceRegions = regions
        // The first region with selected set is shown. If none is selected, the label is left
        // as it is.
        val selected = regions.firstOrNull { it.selected }
        if (selected != null) selectedRegion.text = selected.name
    }


    override fun loadServices(services: List<ServiceTypeResponse>) {
        // Stores a copy of the list, so the cache and the adapter are not tied to the caller's
        // list.
        dataServiceList = services.toMutableList()
        // Refreshed with each service load, so openDeepBanjir always uses the latest list.
        deepBanjirServiceType = services.lastOrNull { it.type_code == "DC" }
        serviceAdapter.swapData(dataServiceList)
        serviceAdapter.setListener(this)
        // Three columns per row. The grid is rebound on every call, including after an address
        // change.
        serviceList.layoutManager = GridLayoutManager(context, 3)
        // With nested scrolling off, the grid scrolls together with the outer NestedScrollView
        // instead of by itself.
        serviceList.isNestedScrollingEnabled = false
        serviceList.adapter = serviceAdapter

        serviceList.setHasFixedSize(true)
        serviceList.setItemViewCacheSize(20)

        // The service list counts as the point where loading is finished, so the loading dialog is
        // hidden here.
        hideLoadingDialog()

        // Looks the views up by id on each call and does nothing if the view is gone. The main
        // container and address filter are only revealed when the container is still hidden, so
        // later loads leave them alone.
        if (view?.findViewById<LinearLayout>(R.id.container)?.visibility == View.GONE) {
            view?.findViewById<LinearLayout>(R.id.container)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.address_filter_container)?.visibility = View.VISIBLE
        }
    }

    /**
     * Opens the deep service sheet for the type cached by loadServices, and the sheet gets
     * whatever that field holds at the time.
     */
    open fun openDeepBanjir() {
        DeepBanjirDialogBottomSheet.newInstance(Type(deepBanjirServiceType))
            .show(childFragmentManager, "DeepServiceDialog")
    }

    override fun loadAddress(data: List<AddressResponse>) {
        dataAddressList = data
    }

    /**
     * The address name is shown with a trailing comma, followed by the Google place name on its
     * own view.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        homeAddressName.text = String.format("%s,", data.name)
        homeAddress.text = data.name_google
        homeAddressName.visibility = View.VISIBLE
    }

    override fun loadRating(data: List<NeedRatingResponse>) {
        // An empty list hides the rating section, and otherwise the cards are replaced and the
        // section shown.
        if (data.isEmpty()) ratingContainer.visibility = View.GONE
        else {
            ratingAdapter.swap(data)
            ratingContainer.visibility = View.VISIBLE
        }
    }

    override fun loadTips(data: List<CleanerTips>) {
        cleanerTips = data
    }

    /**
     * Setting the field to null after dismissing lets loadPopupAds show a new popup later.
     */
    private fun hideAdsPopup() {
        dialogPopup?.dismiss()
        dialogPopup = null
    }

    // Service Click
    override fun onItemClick(pos: Int) {
        // A "GVC" code goes straight to the voucher list and "DC" gets the deep service sheet.
        // Every other code gets the general service sheet, whose choice comes back through
        // onOpenService.
        val item = serviceAdapter.getItem(pos)
        if (item.type_code == "GVC") {
            GiftVoucherActivity_.intent(context).start()
        } else if (item.type_code == "DC") {
            DeepBanjirDialogBottomSheet.newInstance(Type(item))
                .show(childFragmentManager, "DeepServiceDialog")
        } else {
            ServiceDialogBottomSheet.newInstance(Type(item))
                .show(childFragmentManager, "ServiceDialog")
        }
    }

    // Main Menu Click
    @Click(R.id.prepaid)
    open fun goToPrepaid() {
        trackEvent("btn_top_up_home", mapOf())
        NewPrepaidActivity_.intent(context).start()
    }

    /**
     * The host activity must be a MainParentActivity, since the cast fails for any other host. The
     * order screen is switched by that activity.
     */
    @Click(R.id.order)
    open fun goToOrder() {
        (activity as MainParentActivity).goToOrder()
    }

    @Click(R.id.klikhome)
    open fun openKlikHome() {
        KlikHomeActivity_.intent(context).start()
    }

    /**
     * Starts the promo list from the fragment instead of from the context.
     */
    @Click(R.id.show_all)
    open fun showAllPromo() {
        trackEvent("btn_all_promo_home", mapOf())
        NewPromoActivity_.intent(this).start()
    }

    /**
     * Opens the blog address stored by the last loadBlog call.
     */
    @Click(R.id.btn_blog)
    open fun showAllBlog() {
        trackEvent("clickable_visit_blog", mapOf())
        TermConditionActivity_.intent(context)
            .viewTitle("Blog")
            .url(blogUrl)
            .start()
    }

    /**
     * Maps a service type code to its order screen and logs a click event for it. Several codes
     * share a screen: "HW", "HC" and "PC" all open hydro cleaning, "MP" and "PT" open the survey
     * order, and "GC" and "IR" open general cleaning. A code not listed opens nothing.
     */
    private fun goToMenu(item: Type) {
        when (item.code) {
            "AC" -> {
                trackEvent("clickable_air_conditioner", mapOf())
                NewAirConditionerActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "GC" -> {
                trackEvent("clickable_general_cleaning", mapOf())
                NewGeneralCleaningActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "CW" -> {
                trackEvent("clickable_car_wash", mapOf())
                NewCarCleaningActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "HW" -> {
                trackEvent("clickable_wet_vacuum", mapOf())
                NewHydroCleaningActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "HC" -> {
                trackEvent("clickable_hydro_cleaning", mapOf())
                NewHydroCleaningActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "DC" -> {
                trackEvent("clickable_deep_cleaning", mapOf())
                DeepCleanCategoryActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "CP" -> {
                trackEvent("clickable_package", mapOf())
                NewPackageOrderActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "ULV" -> {
                trackEvent("clickable_fogging", mapOf())
                NewDisinfectantCleaningActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "MP" -> {
                trackEvent("clickable_polish_marmer", mapOf())
                SurveyOrderActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "IR" -> {
                trackEvent("clickable_ironing", mapOf())
                NewGeneralCleaningActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "PT" -> {
                trackEvent("clickable_pool_treatment", mapOf())
                SurveyOrderActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
            "PC" -> {
                trackEvent("clickable_pest_control", mapOf())
                NewHydroCleaningActivity_.intent(context)
                    .serviceType(item)
                    .start()
            }
        }
    }

    @Click(R.id.chat)
    open fun goToChat() {
        trackEvent("btn_message", mapOf())
        MyChatActivity_.intent(this).start()
    }

    @Click(R.id.notification)
    open fun goToNotification() {
        trackEvent("btn_notif", mapOf())
        MainNotificationActivity_.intent(this).start()
    }

    /**
     * Opens a wa.me link built from the number and prefilled message in string resources, with no
     * app-specific check beyond the one below.
     */
    @Click(R.id.whatsapp)
    open fun goToWhatsApp() {
        trackEvent("btn_whatsapp", mapOf())
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(
                String.format(
                    "https://wa.me/%s?text=%s", getString(R.string.static_real_whatsapp), getString(
                        R.string.static_whatsapp_content
                    )
                )
            )
        }

        // Starts the link only while an activity is attached and it returns a package manager.
        activity?.let {
            if (it.packageManager != null) {
                startActivity(intent)
            }
        }
    }

    @Click(R.id.member_badge)
    open fun goToMembership() {
        trackEvent("clickable_membership_tier", mapOf())
        MembershipActivity_.intent(context).start()
    }

    @Click(R.id.klikkupon_btn)
    open fun goToKlikKupon() {
        trackEvent("clickable_gift_voucher_home", mapOf())
        GiftVoucherActivity_.intent(context).start()
    }

    @Click(R.id.all_video)
    open fun goToVideo() {
        trackEvent("clickable_all_video", mapOf())
        VideoListActivity_.intent(context).start()
    }

    /**
     * Shows the regions cached by loadServiceRegions, which is an empty list if that has not run
     * yet.
     */
    @Click
    open fun openRegion() {
        LocationDialogBottomSheet.newInstance(dataServiceRegions)
            .show(childFragmentManager, "ServiceRegionDialog")
    }

    /**
     * Shows the addresses cached by loadAddress. A choice comes back through onAddressSelected.
     */
    @Click
    open fun openLocation() {
        trackEvent("selection_address", mapOf())
        AddressDialogBottomSheet.newInstance(dataAddressList)
            .show(childFragmentManager, "SearchLocationDialog")
    }

    override fun onActionClick(type: String, pos: Int) {
        // "CLOSE" drops the card, and the section hides once no cards are left. For example,
        // closing the only card takes itemCount from 1 to 0 and hides it.
        if (type == "CLOSE") {
            ratingAdapter.removeItem(pos)
            if (ratingAdapter.itemCount == 0) ratingContainer.visibility = View.GONE
            else ratingContainer.visibility = View.VISIBLE
        } else {
            // Any other action remembers the card before opening the rating dialog, because
            // onSubmit needs its order id once the dialog reports back.
            waitFeedback = ratingAdapter.getItem(pos)
            OrderRatingDialogFragment.newInstance(cleanerTips)
                .show(childFragmentManager, "RatingDialog")
        }
    }

    /**
     * A null type from a service sheet shows a short error toast instead of navigating.
     */
    override fun onOpenService(type: Type?) {
        if (type != null) goToMenu(type)
        else showCustomShortToast("Terjadi gangguan ulangi sesaat lagi")
    }

    /**
     * Reloads the services for the chosen address id. The labels are updated here at once, while
     * the grid is rebuilt when loadServices calls back.
     */
    override fun onAddressSelected(data: AddressResponse) {
        presenter.loadServices(data.id)
        homeAddressName.text = String.format("%s,", data.name)
        homeAddressName.visibility = View.VISIBLE
        homeAddress.text = data.name_google
    }

    @Click(R.id.referral_container)
    open fun goToReferral() {
        trackEvent("clickable_invite_friend_home", mapOf())
        ReferralActivity_.intent(context).start()
    }

    // Rating Callback
    override fun onSubmit(
        rating: Int,
        ontime: Int,
        quality: Int,
        attitude: Int,
        grooming: Int,
        feedback: String,
        tip: CleanerTips?
    ) {
        // The event is logged on every submit, even when the save below cannot go ahead.
        trackEvent("clickable_rating_order", mapOf())
        // Saves feedback for the order of the card picked in onActionClick. If no card was picked,
        // waitFeedback is null, nothing is saved and a failure toast appears.
        if (waitFeedback != null) presenter.saveFeedback(
            waitFeedback!!.order_id,
            rating,
            ontime,
            quality,
            attitude,
            grooming,
            feedback,
            tip
        )
        else Toast.makeText(context, getString(R.string.info_save_feedback_failed), Toast.LENGTH_SHORT).show()
    }
}
