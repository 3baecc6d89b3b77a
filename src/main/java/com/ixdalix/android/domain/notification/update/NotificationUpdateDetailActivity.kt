/*
 * Shows one update notification passed in as an extra: afterView sets up the toolbar, then fills
 * the date, HTML content, title and a type badge coloured from the item. The close button simply
 * goes back.
 */
package com.ixdalix.android.domain.notification.update

import android.graphics.Color
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.notification.NotificationUpdateResponse
import com.ixdalix.android.util.UIUtil
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_notification_update_detail)
open class NotificationUpdateDetailActivity: BaseActivity() {
    @ViewById lateinit var date: FontTextView
    @ViewById lateinit var content: FontTextView
    // Bound to R.id.title; named differently to avoid clashing with Activity.getTitle()
    @ViewById(R.id.title) lateinit var titleView: FontTextView
    @ViewById lateinit var type: FontTextView

    @Extra lateinit var item: NotificationUpdateResponse
    override fun afterView() {
        hasToolbar(); hasBackButton()
        setPageTitle("Notifikasi Update")
        // item.date must match dd-MM-yyyy exactly, or Joda's parse throws
        // IllegalArgumentException; it is re-shown with the full month name, which follows the
        // default locale.
        val formatter = DateTimeFormat.forPattern("dd-MM-yyyy")
        val dt = DateTime.parse(item.date, formatter)
        date.text = dt.toString("dd MMMM yyyy")
        content.text = UIUtil.fromHtml(item.content)
        titleView.text = item.title
        type.text = item.type
        // type_color must be a string Color.parseColor accepts, such as #RRGGBB; anything else
        // throws IllegalArgumentException.
        type.setBackgroundColor(Color.parseColor(item.type_color))
    }

    /**
     * AndroidAnnotations binds this to the view whose id matches the method name.
     */
    @Click fun closeNotif() {
        onBackPressed()
    }
}
