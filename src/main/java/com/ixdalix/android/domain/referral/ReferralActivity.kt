/*
 * Shows the referral program. Once the views are bound, a presenter is created, and its onCreate
 * fetches the referral information, which comes back through loaData. That call stores the
 * referral code, share text and history, then builds the numbered how-it-works and policy rows by
 * inflating one layout per entry. The stored values feed the copy, share and history actions, so
 * before the data arrives those actions use the initial values. The policy section opens and
 * closes based on its own current visibility.
 */
package com.ixdalix.android.domain.referral

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.referral.history.ReferralHistoryActivity_
import com.ixdalix.android.service.rest.response.account.ReferralHistoryResponse
import com.ixdalix.android.service.rest.response.account.ReferralInformationResponse
import com.ixdalix.android.util.UIUtil

import mehdi.sakout.fancybuttons.FancyButton

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_referral)
open class ReferralActivity : BaseActivity(), ReferralContract.View {
    // View
    @ViewById(R.id.main_info)
    lateinit var mainInfo: FontTextView
    @ViewById(R.id.history_container)
    lateinit var hiwContainer: LinearLayout
    @ViewById(R.id.policy_content_container)
    lateinit var policyContentContainer: LinearLayout
    @ViewById(R.id.arrow_mark)
    lateinit var arrowMark: ImageView

    // Properties
    private lateinit var presenter: ReferralPresenter

    /**
     * Both hold their initial values until loaData runs; btnShare sends shareInfo and copyCode
     * copies referralCode as they stand.
     */
    private var shareInfo = ""
    private var referralCode = ""
    /**
     * Handed to the history screen and stays an empty list until data loads.
     */
    private var history: List<ReferralHistoryResponse> = mutableListOf()

    @ViewById(R.id.btn_copy)
    lateinit var btnCopy: FancyButton

    @ViewById(R.id.btn_share)
    lateinit var btnShare: FancyButton

    override fun afterView() {

        // Set toolbar
        hasToolbar()
        hasCloseButton()

        val pageTitle = getString(R.string.label_invite_friend)
        setPageTitle(pageTitle)

        // Do initialization

        btnCopy.setRadius(intArrayOf(25, 0, 25, 0))
        // Together with the call above, this gives the two buttons mirrored radius arrays, so each
        // position rounded on one is square on the other.
        btnShare.setRadius(intArrayOf(0, 25, 0, 25))

        presenter = ReferralPresenter(this@ReferralActivity, ReferralInteractor(this))
        // Calling onCreate is what starts the request here, and the presenter shows a loading
        // dialog first.
        presenter.onCreate()

    }

    /**
     * Runs on every resume, so each return to this screen is tracked again, not only the first
     * open.
     */
    override fun onResume() {
        super.onResume()

        // Screen name
        trackScreen("Referral", "Account")

    }

    /**
     * Fills the header text and copy button, stores the code, history and a string form of the
     * share text for the actions below, then builds both lists.
     */
    override fun loaData(data: ReferralInformationResponse) {
        mainInfo.text = UIUtil.fromHtml(data.main_info)
        referralCode = data.referral_code
        history = data.history
        btnCopy.text = referralCode
        shareInfo = UIUtil.fromHtml(data.share_info).toString()

        // HIW
        var counter = 0
        // The counter is 1-based and doubles as the row label; with three entries the rows read 1,
        // 2, 3, and only the third hides its separator because the counter then equals the list
        // size.
        for (hiw in data.how_it_works) {
            counter++

            // Inflate view
            val inflater = LayoutInflater.from(this)
            // Inflated with the container as parent but not attached, so layout params come from
            // it and addView below attaches each row once.
            val view = inflater.inflate(R.layout.view_referral_content, hiwContainer, false)

            val index = view.findViewById<FontTextView>(R.id.index)
            val content = view.findViewById<FontTextView>(R.id.content)
            val separator = view.findViewById<ImageView>(R.id.separator)

            index.text = counter.toString()
            content.text = UIUtil.fromHtml(hiw)

            if (counter == data.how_it_works.size) {
                separator.visibility = View.GONE
            }

            hiwContainer.addView(view)
        }

        // Policy
        counter = 0
        // The counter restarts, so policy rows are numbered from 1 again and shown as "1.", "2."
        // and so on.
        for (policy in data.policy) {
            counter++

            // Inflate view
            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.view_content_policy, policyContentContainer, false)

            val rowIndex = view.findViewById<FontTextView>(R.id.row_index)
            val content = view.findViewById<FontTextView>(R.id.content)

            rowIndex.text = String.format("%s.", counter.toString())
            content.text = UIUtil.fromHtml(policy)

            policyContentContainer.addView(view)
        }
    }

    @Click(R.id.button_history)
    open fun history() {
        // Passes a new ArrayList copy of history to the history screen through its generated
        // intent builder.
        ReferralHistoryActivity_.intent(this)
            .historyData(ArrayList(history))
            .start()
    }

    @Click(R.id.policy_arrow)
    open fun openPolicy() {
        // The choice is based on the container's current visibility rather than a flag, so any
        // state other than VISIBLE, GONE or INVISIBLE alike, opens it and turns the arrow up.
        if (policyContentContainer.visibility == View.VISIBLE) {
            arrowMark.setImageResource(R.drawable.ic_arrow_down)
            policyContentContainer.visibility = View.GONE
        } else {
            policyContentContainer.visibility = View.VISIBLE
            arrowMark.setImageResource(R.drawable.ic_arrow_up)
        }
    }

    @Click(R.id.btn_copy)
    open fun copyCode() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the stored code under the ReferralCode label and confirms with a short toast.
        val clip = ClipData.newPlainText("ReferralCode", referralCode)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Kode referral berhasil disalin", Toast.LENGTH_SHORT).show()

    }

    @Click(R.id.btn_share)
    open fun btnShare() {
        // An implicit plain-text ACTION_SEND carrying the stored share text, started directly
        // without a chooser.
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareInfo)
        sendIntent.type = "text/plain"
        startActivity(sendIntent)
    }

}
