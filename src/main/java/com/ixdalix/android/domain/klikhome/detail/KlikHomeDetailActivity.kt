/*
 * Shows one product's detail screen. afterView reads the already-assigned product for the page
 * title and its id, creates the presenter and asks it to load that id. It also wires the image
 * slider and its dots to the pager. The presenter later calls loadData with the fetched
 * ProductResponse, which replaces product and fills the text, price, tab and slider views.
 * shareProduct, playVideo and order then build intents from whichever product is current at that
 * moment.
 */
package com.ixdalix.android.domain.klikhome.detail

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.google.android.material.tabs.TabLayout
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.klikhome.adapter.KlikHomeImageSliderAdapter
import com.ixdalix.android.service.rest.response.product.ProductResponse
import com.ixdalix.android.util.UIUtil
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

open class KlikHomeDetailActivity : BaseActivity(), KlikHomeDetailContract.View {

    private lateinit var presenter: KlikHomeDetailPresenter
    lateinit var sliderImage: ViewPager
    lateinit var dotsIndicator: DotsIndicator
    lateinit var tabLayout: TabLayout
    /**
     * Must be set before afterView runs, or reading it there throws because it is lateinit;
     * loadData later overwrites it with the fetched copy.
     */
    lateinit var product: ProductResponse
    lateinit var description : FontTextView

    lateinit var klikHomeSlider: KlikHomeImageSliderAdapter

    lateinit var productSold: FontTextView
    lateinit var productName: FontTextView
    lateinit var normalPrice: FontTextView
    lateinit var productPrice: FontTextView

    override fun afterView() {
        hasToolbar()
        hasCloseButton()

        setPageTitle(product.product_name)

        // The activity acts as the contract's View, so the presenter's callbacks land in loadData
        // below.
        presenter = KlikHomeDetailPresenter(this, KlikHomeDetailInteractor(this))

        presenter.loadData(product.product_id)

        // The adapter starts with no images; loadData fills this same instance through setSliders.
        sliderImage.adapter = klikHomeSlider
        dotsIndicator.setViewPager(sliderImage)
    }

    override fun loadData(data: ProductResponse) {
        product = data

        // Set sold
        SpanEZ.from(productSold)
            .withContent(String.format("Terjual %s Produk", data.product_sold))
            .style(Word.findFirst(data.product_sold.toString()), Typeface.BOLD)
            .apply()

        // Set title
        productName.text = data.product_name

        // NormalPrice
        normalPrice.paintFlags = normalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        normalPrice.text = data.formatted_normal_price

        // SellPrice
        productPrice.text = data.formatted_price

        // price color
        if(data.product_discount > 0){
            normalPrice.visibility = View.VISIBLE
            productPrice.setTextColor(Color.RED)
        }else{
            normalPrice.visibility = View.GONE
        }

        // Tab
        tabLayout.addTab(tabLayout.newTab().setText("Deskripsi"))
        tabLayout.addTab(tabLayout.newTab().setText("Spesifikasi"))
        // Tab 0 is shown first, so the description is filled before any tab is selected.
        description.text = UIUtil.fromHtml(data.product_description)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab throws here; position 0 shows the description and any other position
                // shows the specification.
                if (tab!!.position == 0) {
                    description.text = UIUtil.fromHtml(data.product_description)
                } else {
                    description.text = UIUtil.fromHtml(data.product_spesification)
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Slider
        klikHomeSlider.setSliders(data.product_images!!)
    }

    fun shareProduct(){
        val share = Intent().apply {
            action = Intent.ACTION_SEND
            // Sends the product link as plain text to any app that accepts ACTION_SEND.
            putExtra(Intent.EXTRA_TEXT, "Hey check out here ${product.product_link}")
            type = "text/plain"
        }
        startActivity(share)
    }

    fun playVideo(){
        // With no video link this does nothing, so no intent is started.
        if(product.product_video_link != null){
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(product.product_video_link))
            startActivity(intent)
        }
    }

    fun order(){
        // Opens the product link in an app that handles ACTION_VIEW for that URI.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(product.product_link))
        startActivity(intent)
    }
}
