/*
 * Shows one promo voucher. After the views are bound, it builds a presenter with an interactor and
 * asks it to load the promo whose id came in as an extra. The screen is filled when the presenter
 * calls back loadData, and the loaded response is kept so the copy action can reuse its voucher
 * code. A flag tracks whether the terms section is expanded, and each click flips the flag, the
 * section and the arrow icon together.
 */
package com.ixdalix.android.domain.promo.promodetails

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_promo_details)
open class PromoDetailsActivity : BaseActivity(), PromoDetailsContract.View {

    @ViewById
    lateinit var container: NestedScrollView

    /**
     * Injected from the launching intent and stays 0 if no extra was given; JvmField exposes a
     * plain field so the generated subclass can assign it.
     */
    @JvmField
    @Extra
    var promoId: Int = 0

    // Properties
    private lateinit var presenter: PromoDetailsPresenter
    private lateinit var promo: PromoVoucherResponse

    override fun afterView() {

        // Set toolbar
        hasToolbar()
        hasPrimaryCloseButton()

        val pageTitle = getString(R.string.title_promo_detail)
        setPageTitle(pageTitle)

        // Do initialization
        presenter = PromoDetailsPresenter(this, PromoDetailsInteractor(this))
        // The presenter shows a loading dialog and later calls loadData or shows an error, so the
        // toolbar and title are set up before this call.
        presenter.load(promoId)

    }

    @ViewById
    lateinit var image : ImageView
    @ViewById
    lateinit var title : FontTextView
    @ViewById
    lateinit var period : FontTextView
    @ViewById
    lateinit var minOrder : FontTextView
    @ViewById
    lateinit var voucherCode : FontTextView
    @ViewById
    lateinit var content : FontTextView

    override fun loadData(promo: PromoVoucherResponse) {
        // Kept for copyCode, which reads the voucher code from it.
        this.promo = promo


        // With a null or empty URL no image request is made, and the image view keeps what the
        // layout gave it.
        if (!promo.voucher_img.isNullOrEmpty()) Picasso.get().load(promo.voucher_img).into(image)

        title.text = promo.voucher_name
        
        // Both validity fields must match this pattern; the start is shown with day and short
        // month only, while the end also shows the year, joined by a dash.
        val dtFormater = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")

        val from = DateTime.parse(promo.valid_from, dtFormater)
        val until = DateTime.parse(promo.valid_until, dtFormater)


        period.text = String.format("%s - %s",
            from.toString("dd MMM"),
            until.toString("dd MMM yyyy"))

        minOrder.text = promo.formatted_minimum_price

        voucherCode.text = promo.voucher_code


        // A null description leaves the content view unchanged; otherwise the HTML is rendered
        // through UIUtil.
        if (promo.voucher_desc != null) {
            content.text = UIUtil.fromHtml(promo.voucher_desc!!)
        }

        // The container is revealed only after every field is filled, so on an error it keeps the
        // visibility the layout set.
        container.visibility = View.VISIBLE
    }

    /**
     * Starts false, so the first click expands the terms and turns the arrow up, the second
     * collapses them and turns it down, and so on.
     */
    private var isShowTerms = false
    @Click
    open fun showLayoutTerms() {

        isShowTerms = !isShowTerms

        if (isShowTerms) {
            val layoutTerms = findViewById<LinearLayout>(R.id.layout_terms)
            layoutTerms.visibility = View.VISIBLE

            val icon = findViewById<ImageView>(R.id.icon)
            icon.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_keyboard_arrow_up_grey
                )
            )
        } else {
            val layoutTerms = findViewById<LinearLayout>(R.id.layout_terms)
            layoutTerms.visibility = View.GONE

            val icon = findViewById<ImageView>(R.id.icon)
            icon.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_keyboard_arrow_down_grey
                )
            )
        }

    }

    @Click
    open fun copyCode() {
        // Copies the stored promo's code under the copy_code label and confirms with a short toast
        // naming that code.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.copy_code), promo.voucher_code)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Voucher ${promo.voucher_code} berhasil disalin", Toast.LENGTH_SHORT).show()
    }

}
