/*
 * Runs the home screen. Once the fragment is the visible page, it builds a HomePresenter that gets
 * this fragment as its view, so the presenter's results come back through the overrides below.
 * loadData fills the banner pager, the testimonial carousel and the service grid, then asks the
 * presenter to check for information, whose result arrives in loadInformation or errorInformation.
 * Tapping a testimonial rebuilds a Type from it and goToMenu picks the order screen by the Type's
 * code. The annotated click methods open the promo, prepaid, wallet and package screens.
 */
package com.ixdalix.android.domain.home

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.home.adapter.BannerSliderAdapter
import com.ixdalix.android.domain.home.adapter.ServiceListAdapter
import com.ixdalix.android.domain.home.adapter.TestimonialAdapter
import com.ixdalix.android.domain.home.information.InformationActivity_
import com.ixdalix.android.domain.klikwallet.KlikWalletActivity_
import com.ixdalix.android.domain.order.airconditioner.AirConditionerActivity_
import com.ixdalix.android.domain.order.carcleaning.CarCleaningActivity_
import com.ixdalix.android.domain.order.foggingdisinfectant.DisinfectantCleaningActivity_
import com.ixdalix.android.domain.order.generalcleaning.GeneralCleaningActivity_
import com.ixdalix.android.domain.order.hydrocleaning.HydroCleaningActivity_
import com.ixdalix.android.domain.order.ironing.IroningActivity_
import com.ixdalix.android.domain.order.packageorder.PackageItemsActivity_
import com.ixdalix.android.domain.order.petscontrol.PestControlActivity_
import com.ixdalix.android.domain.order.wetvacuum.WetVacuumActivity_
import com.ixdalix.android.domain.prepaid.PrepaidActivity_
import com.ixdalix.android.domain.promo.PromoActivity_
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
import com.ixdalix.android.util.UIUtil
import com.ixdalix.android.util.UserUtil
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById
import java.util.Timer
import java.util.TimerTask

@EFragment(R.layout.fragment_home)
open class HomeFragment : BaseFragment(), HomeContract.View, ItemClickListener {

    /**
     * Assigned only in init; any call before init throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: HomePresenter
    /**
     * Bound by AndroidAnnotations to the view whose id matches the field name.
     */
    @ViewById lateinit var sliders: ViewPager
    @ViewById lateinit var serviceList: RecyclerView
    @ViewById lateinit var testimoni: DiscreteScrollView
    @ViewById lateinit var indicator: DotsIndicator
    @ViewById lateinit var homeContainer: LinearLayout
    @ViewById lateinit var stickyCont: RelativeLayout
    @ViewById lateinit var stickyInfo: FontTextView
    @Bean lateinit var adapter: ServiceListAdapter
    @Bean lateinit var testiAdapter: TestimonialAdapter
    lateinit var sliderAdapter: BannerSliderAdapter

    /**
     * Loads at once only if this fragment is already the visible page; otherwise
     * setUserVisibleHint starts the load later.
     */
    override fun afterView() {
        if (userVisibleHint)
            init()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the views are bound, so it loads only once the fragment is
        // resumed. Each later return to visibility runs init again and reloads everything.
        if (isVisibleToUser && isResumed) {
            init()
        }
    }

    /**
     * Each call replaces the presenter with a fresh one before starting its load.
     */
    open fun init() {
        presenter = HomePresenter(this, HomeInteractor(requireContext()))
        presenter.onCreate()
    }

    override fun loadData(data: List<PromoVoucherResponse>, feedback: List<Testimoni>, service: List<Type>) {
        // mapNotNull drops vouchers with no image, so three vouchers with one null image give two
        // slides.
        val images = data.mapNotNull { it.voucher_img }
        sliderAdapter.setSliders(images)
        sliders.adapter = sliderAdapter
        // Bound after the pager has its adapter, so the dot count matches the slides.
        indicator.setViewPager(sliders)

        testiAdapter.setData(feedback)
        // Copies the testimonial's type fields into a new Type so goToMenu can route it the same
        // way as a service.
        testiAdapter.setListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                val item = testiAdapter.getItem(pos)
                val t = Type()
                t.code = item.typeCode
                t.id = item.typeId
                t.name = item.typeName
                t.min = item.typeMin
                t.minStr = item.typeMinStr
                goToMenu(t)
            }
        })
        // Wrapping in InfiniteScrollAdapter makes the carousel loop past its last item.
        testimoni.adapter = InfiniteScrollAdapter.wrap(testiAdapter)
        testimoni.setOrientation(DSVOrientation.HORIZONTAL)
        // Items away from the centre shrink to 90% of full size.
        testimoni.setItemTransformer(ScaleTransformer.Builder()
                .setMinScale(0.9f)
                .build())

        adapter.setListener(this)
        // Three columns, so seven services lay out as rows of 3, 3 and 1.
        serviceList.layoutManager =  GridLayoutManager(context , 3)
        // With nested scrolling off, the grid moves with the page's outer scroll instead of
        // scrolling on its own.
        serviceList.isNestedScrollingEnabled = false
        serviceList.adapter = adapter
        serviceList.setHasFixedSize(true)
        serviceList.setItemViewCacheSize(20)
        // The container is revealed only after all three sections are filled.
        homeContainer.visibility = View.VISIBLE

        // Information is requested only after the main content is in place.
        presenter.checkInformation()

    }

    override fun loadInformation(information: InformationResponse) {
        // sticky_info is rendered as HTML markup, not shown as raw text.
        stickyInfo.text = UIUtil.fromHtml(information.sticky_info)
        stickyCont.setOnClickListener { InformationActivity_.intent(this).data(information).start() }
        stickyCont.visibility = View.VISIBLE

        // Open the information screen automatically only on the first load
        if (!UserUtil.getInstance(requireContext()).isFirstLoaded) {
            // The flag is set before the delayed post, so a later load never schedules a second
            // automatic open, even if this one never fires.
            UserUtil.getInstance(requireContext()).setFirstLoad(true)
            val handler = Handler()
            handler.postDelayed({
                // After 700 ms the fragment may be gone, and starting the screen from a detached
                // fragment would have no context.
                if (isAdded)
                    InformationActivity_.intent(this).data(information).start()
            }, 700)
        }
    }

    override fun errorInformation() {
        // The sticky banner is hidden whenever information cannot be loaded.
        stickyCont.visibility = View.GONE
    }

    override fun loadBanner(data: List<PromoVoucherResponse>) {
        TODO("Not yet implemented")
    }

    override fun loadGiftBanner(data: List<GiftVoucherResponse>) {
        TODO("Not yet implemented")
    }

    override fun emptyGiftBanner() {
        TODO("Not yet implemented")
    }

    override fun loadAccount(profile: AccountResponse) {
        TODO("Not yet implemented")
    }

    override fun loadProducts(data: List<ProductResponse>) {
        TODO("Not yet implemented")
    }

    override fun loadCategory(data: List<CategoryResponse>) {
        TODO("Not yet implemented")
    }

    override fun loadBlog(data: BlogResponse) {
        TODO("Not yet implemented")
    }

    override fun loadNotificationCount(data: NotificationCount) {
        TODO("Not yet implemented")
    }

    override fun loadPopupAds(data: PopupAdsResponse) {
        TODO("Not yet implemented")
    }

    override fun loadVideo(data: List<VideoResponse>) {
        TODO("Not yet implemented")
    }

    override fun loadServiceRegions(regions: List<ServiceRegionResponse>) {
        TODO("Not yet implemented")
    }

    override fun loadServices(services: List<ServiceTypeResponse>) {
        TODO("Not yet implemented")
    }

    override fun loadAddress(data: List<AddressResponse>) {
        TODO("Not yet implemented")
    }

    override fun setDefaultAddress(data: AddressResponse) {
        TODO("Not yet implemented")
    }

    override fun loadRating(data: List<NeedRatingResponse>) {
        TODO("Not yet implemented")
    }

    override fun loadTips(data: List<CleanerTips>) {
        TODO("Not yet implemented")
    }

    override fun onItemClick(pos: Int) {
        adapter.getItem(pos)
    }

    private fun goToMenu(item: Type) {
        // A null or unlisted code matches no branch and nothing opens. "DC" opens the package
        // screen without passing the Type; every other code passes it as serviceType.
        when(item.code) {
            "GC"    -> GeneralCleaningActivity_.intent(context).serviceType(item).start()
            "AC"    -> AirConditionerActivity_.intent(context).serviceType(item).start()
            "IR"    -> IroningActivity_.intent(context).serviceType(item).start()
            "HC"    -> HydroCleaningActivity_.intent(context).serviceType(item).start()
            "HW"    -> WetVacuumActivity_.intent(context).serviceType(item).start()
            "PC"    -> PestControlActivity_.intent(context).serviceType(item).start()
            "ULV"    -> DisinfectantCleaningActivity_.intent(context).serviceType(item).start()
            "CW"    -> CarCleaningActivity_.intent(context).serviceType(item).start()
            "DC"    -> PackageItemsActivity_.intent(this).start()
        }
    }

    /**
     * Bound by AndroidAnnotations to the click of the view whose id is goToPromo.
     */
    @Click open fun goToPromo() {
        PromoActivity_.intent(this).start()
    }

    private fun autoSlide() {
        val handler = Handler()
        val runAnimation = Runnable {
            // Pages cycle 0, 1, 2, 3 and then back to 0; from page 3 the next tick shows page 0.
            if (sliders.currentItem < 3)
                sliders.currentItem = sliders.currentItem + 1
            else
                sliders.currentItem = 0
            sliders.setCurrentItem(sliders.currentItem,true)
        }

        // The first tick comes after 1500 ms and then every 4000 ms.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so the page change is posted to the
                // Handler's thread, the one that created it, rather than touching the pager
                // directly.
                handler.post(runAnimation)
            }
        }, 1500, 4000)
    }

    /**
     * Bound to the click of the view with id goPrepaid.
     */
    @Click open fun goPrepaid() {
        PrepaidActivity_.intent(this).start()
    }

    /**
     * Bound to the click of the view with id goKlikWallet.
     */
    @Click open fun goKlikWallet() {
        KlikWalletActivity_.intent(this).start()
    }

    /**
     * Opens the same package screen that the "DC" code reaches in goToMenu.
     */
    @Click open fun goToPaket() {
        PackageItemsActivity_.intent(this).start()
    }
}
