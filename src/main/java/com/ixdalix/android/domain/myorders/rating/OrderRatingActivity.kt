/*
 * Shows a single order's details and lets the user rate it with a star bar and optionally choose a
 * tip. afterView creates the presenter, asks it to load the order for id, and wires the rating and
 * chip listeners; the presenter then calls setDetail and setTips. The selected chip's index is
 * looked up in tipList, so chips must be added in the same order as that list. saveFeedback checks
 * that a rating was given before passing it on, and feedbackSuccess closes the screen once its
 * message is dismissed.
 */
package com.ixdalix.android.domain.myorders.rating

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.ScrollView

import com.adroitandroid.chipcloud.ChipCloud
import com.adroitandroid.chipcloud.ChipListener
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse
import com.ixdalix.android.service.rest.response.order.CleanerTips
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class OrderRatingActivity : BaseActivity(), OrderRatingContract.View {
    /**
     * Order id passed to presenter.init and sent with the feedback. It stays 0 unless it is
     * assigned before afterView runs.
     */
    protected var id = 0
    private lateinit var presenter : OrderRatingPresenter
    /**
     * Currently selected tip; null when no chip is selected.
     */
    private var tip: CleanerTips? = null
    private var tipList: List<CleanerTips> = ArrayList()

    /**
     * These lateinit views must be bound before afterView or setDetail runs; reading one that is
     * unbound throws UninitializedPropertyAccessException.
     */
    lateinit var serviceName : FontTextView
    lateinit var orderDate : FontTextView
    lateinit var orderStatus : FontTextView
    lateinit var cleanerImg : CircleImageView
    lateinit var serviceIcon : ImageView
    lateinit var cleanerName : FontTextView
    lateinit var cleanerLevel : FontTextView
    lateinit var ratingBar : RatingBar
    lateinit var description : FontTextView
    lateinit var tipCont : ChipCloud

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_rating))
        presenter = OrderRatingPresenter(this, OrderRatingInteractor(this))
        presenter.init(id)

        // The float rating is truncated before lookup, so 3.5 stars shows the text for 3.
        ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, b -> description.text = UIUtil.getRatingText(rating.toInt()) }
        tipCont.setChipListener(object : ChipListener {
            override fun chipSelected(index: Int) {
                // Chip i is assumed to match tipList[i], which holds because setTips adds the
                // chips in list order.
                tip = tipList[index]
            }

            override fun chipDeselected(index: Int) {
                // Deselecting any chip clears the tip entirely.
                tip = null
            }
        })
    }

    override fun setDetail(detail: OrderDetailResponse) {
        serviceName.text = detail.service_name
        orderStatus.text = String.format("Status: %s", detail.status)
        val icon = UIUtil.getTypeIcon(detail.type_code)
        serviceIcon.setImageResource(icon)
        val dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val dt = DateTime.parse(detail.booked_date, dtf)
        val currentDate = dt.toString("dd MMM yyyy HH:mm")
        orderDate.text = currentDate
        cleanerName.text = detail.cleaner_name
        Picasso.get().load(detail.cleaner_avatar).into(cleanerImg)
        cleanerLevel.text = detail.cleaner_level_name
        // The container is made visible only here, once the details have been filled in.
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    override fun feedbackSuccess(msg: String) {
        showCustomSuccess(msg, object : DialogDismissListener {
            override fun onDismiss() {
                this@OrderRatingActivity.finish()
            }
        })
    }

    fun saveFeedback() {
        // The rating is truncated, so half a star counts as 0 and is rejected. The comment is
        // always sent empty.
        if (ratingBar.rating.toInt() > 0) {
            presenter.saveFeedback(id, ratingBar.rating.toInt(), "", tip)
        } else {
            showCustomError("Tolong Berikan Penilaian Anda")
        }
    }

    override fun setTips(tips: List<CleanerTips>) {
        for (t in tips) {
            // Chips are appended, so calling setTips twice would add duplicate chips, while
            // tipList is replaced by the new list.
            tipCont.addChip(t.formatted_tip_amount)
        }
        tipList = tips
    }
}
