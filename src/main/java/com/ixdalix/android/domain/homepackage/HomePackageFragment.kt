/*
 * Shows package orders in a RecyclerView and badges the chat and notification counts. Each resume
 * builds a fresh presenter and interactor and calls onCreate, whose callbacks return through
 * loadData and loadNotificationCount. The fragment and its adapter share one GridLayoutManager,
 * and the switch buttons toggle it between one and two columns. Tapping an item opens a new
 * package order only if the item is enabled; otherwise its error message appears as a toast. Menu
 * items open the chat and notification screens, and the WhatsApp button opens a wa.me link.
 */
package com.ixdalix.android.domain.homepackage

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.homepackage.adapter.HomePackageAdapter
import com.ixdalix.android.domain.mychat.MyChatActivity_
import com.ixdalix.android.domain.notification.MainNotificationActivity_
import com.ixdalix.android.domain.order.packageorder.order.NewPackageOrderActivity_
import com.ixdalix.android.service.rest.response.notification.NotificationCount
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.OptionsItem
import org.androidannotations.annotations.OptionsMenu
import org.androidannotations.annotations.ViewById

@EFragment(R.layout.fragment_home_package)
@OptionsMenu(R.menu.notification)
open class HomePackageFragment : BaseFragment(), HomePackageContract.View, ItemClickListener {

  /**
   * Replaced on every onResume, so the previous presenter is dropped and not reused.
   */
  private var presenter: HomePackagePresenter? = null

  @ViewById(R.id.package_list)
  lateinit var packageList: RecyclerView

  @ViewById(R.id.switch_list)
  lateinit var switchList: ImageView

  @ViewById(R.id.switch_grid)
  lateinit var switchGrid: ImageView

  @ViewById(R.id.message_count)
  lateinit var messageCount: FontTextView

  @ViewById(R.id.notification_count)
  lateinit var notificationCount: FontTextView

  @Bean(value = HomePackageAdapter::class)
  lateinit var adapter: HomePackageAdapter

  /**
   * The adapter and the switch methods use this same instance, so a spanCount change reaches both
   * the layout and the adapter.
   */
  private var layoutManager: GridLayoutManager? = null
  /**
   * True means the one-column list mode. switchBox reads it to pick the icons and margins.
   */
  private var listPosition: Boolean = true

  @AfterViews
  override fun afterView() {
    adapter.setListener(this)

    // Starts with one column, which matches the initial list mode in listPosition.
    layoutManager = GridLayoutManager(context, 1)
    adapter.setManager(layoutManager!!)

    packageList.layoutManager = layoutManager
    packageList.adapter = adapter
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so the list and counts are fetched again when the user returns from
    // chat, notifications or an order screen.
    init()

    trackScreen(
        screenName = "Home Package",
        className =  "Home"
    )
  }

  open fun init() {
    presenter = HomePackagePresenter(this, HomePackageInteractor(requireContext()))
    presenter?.onCreate()
  }

  override fun loadData(data: List<PackageOrderResponse>) {
    adapter.swapData(data.toMutableList())
  }

  override fun loadNotificationCount(data: NotificationCount) {
    if (data.chat > 0) {
      messageCount.visibility = View.VISIBLE
      // For example, 150 unread chats show "99+" and 7 show "7". A count of 0 or below hides the
      // badge.
      messageCount.text = if (data.chat > 99) "99+" else data.chat.toString()
    } else {
      messageCount.visibility = View.GONE
    }

    if (data.notification > 0) {
      notificationCount.visibility = View.VISIBLE
      notificationCount.text = if (data.notification > 99) "99+" else data.notification.toString()
    } else {
      notificationCount.visibility = View.GONE
    }
  }

  /**
   * The item's enable flag decides between opening the order screen and showing the
   * server-provided error_message.
   */
  override fun onItemClick(pos: Int) {
    val data = adapter.getItem(pos)
    if (data.enable) {
      NewPackageOrderActivity_.intent(context)
          .packageOrderExtra(data)
          .start()
    } else {
      Toast.makeText(context, data.error_message, Toast.LENGTH_SHORT).show()
    }
  }

  @OptionsItem(R.id.menu_chat)
  open fun goToChat() {
    MyChatActivity_.intent(this).start()
  }

  @OptionsItem(R.id.menu_notification)
  open fun goToNotification() {
    MainNotificationActivity_.intent(this).start()
  }

  @Click(R.id.whatsapp)
  open fun goToWhatsApp() {
    val intent = Intent(Intent.ACTION_VIEW)
    // Both the WhatsApp number and the prefilled message text come from string resources and are
    // inserted as-is into the wa.me URL.
    val url = String.format(
        "https://wa.me/%s?text=%s",
        getString(R.string.static_real_whatsapp),
        getString(R.string.static_whatsapp_content)
    )
    intent.data = Uri.parse(url)
    // The activity is started only while the fragment has an activity with a package manager.
    if (activity != null && activity?.packageManager != null) {
      startActivity(intent)
    }
  }

  @Click(R.id.switch_list)
  open fun switchList() {
    listPosition = true
    // The layout manager is shared, so setting one column re-lays the existing list.
    layoutManager?.spanCount = 1
    switchBox()
  }

  @Click(R.id.switch_grid)
  open fun switchGrid() {
    listPosition = false
    layoutManager?.spanCount = 2
    switchBox()
  }

  private fun switchBox() {
    // The margins are changed in place on the RecyclerView's existing layout params.
    val params = packageList.layoutParams as ViewGroup.MarginLayoutParams
    if (listPosition) {
      switchList.setImageResource(R.drawable.ic_list_primary)
      switchGrid.setImageResource(R.drawable.ic_grid)
      params.setMargins(0, 0, 0, 0)
    } else {
      switchList.setImageResource(R.drawable.ic_list)
      switchGrid.setImageResource(R.drawable.ic_grid_primary)
      // Grid mode adds an inset of 22 on the left and right. setMargins takes pixels, so this
      // inset does not scale with screen density.
      params.setMargins(22, 0, 22, 0)
    }
    // Rows already on screen are rebound so they take the view type of the new span count.
    adapter.notifyDataSetChanged()
  }
}
