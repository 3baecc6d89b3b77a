/*
 * Shows the cleaner's profile from an order detail passed in as an intent extra, and can open a
 * chat with that cleaner. AndroidAnnotations injects the detail extra and the bound views before
 * afterView runs, so afterView can read them directly. chatHelper builds a ChatDetail from the
 * same order and starts the generated chat activity.
 */
package com.ixdalix.android.domain.myorders.cleaner

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FloatTextView
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.chat.ChatActivity_
import com.ixdalix.android.domain.chat.model.ChatDetail
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity
open class CleanerDetailActivity : BaseActivity() {

    /**
     * Injected from the launching intent; it must be supplied, or the first read in afterView
     * throws on an uninitialized lateinit.
     */
    @Extra
    lateinit var detail: OrderDetailResponse

    @ViewById
    lateinit var profile: CircleImageView

    @ViewById
    lateinit var name: FontTextView

    @ViewById
    lateinit var level: FontTextView

    @ViewById
    lateinit var branchName: FloatTextView

    @ViewById
    lateinit var nik: FloatTextView

    @ViewById
    lateinit var gender: FloatTextView

    @ViewById
    lateinit var skill: FloatTextView

    @ViewById
    lateinit var rating: FontTextView

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle(getString(R.string.title_detail_cleaner))

        // Picasso fetches the avatar asynchronously and sets it on the circle view when it
        // arrives.
        Picasso.get().load(detail.cleaner_avatar).into(profile)
        name.text = detail.cleaner_name
        level.text = detail.cleaner_level_name
        branchName.setValue(detail.cleaner_branch)
        nik.setValue(detail.cleaner_nik)
        gender.setValue(detail.cleaner_gender)
        skill.setValue(detail.cleaner_skill)
        rating.text = detail.cleaner_rating
    }

    /**
     * The order id is turned into text and passed with the reference number, cleaner name, avatar
     * and message user id, in ChatDetail's constructor order.
     */
    fun chatHelper() {
        val detailChat = ChatDetail(
            detail.id.toString(),
            detail.ref_no,
            detail.cleaner_name,
            detail.cleaner_avatar,
            detail.cleaner_message_user_id
        )

        ChatActivity_.intent(this).chatDetail(detailChat).start()
    }
}
