/*
 * Shows the signed-in user's account screen (name, avatar, points, wallet balance, history count,
 * prepaid hours and expiry, and a voucher list) and lets the user pick and upload a new profile
 * picture. Loading starts in init, which builds a fresh AccountPresenter and AccountInteractor;
 * the presenter later calls back into loadSuccess, which fills the views. init runs from
 * afterView, setUserVisibleHint and onResume, each gated on the fragment being visible, so one
 * visible, resumed fragment can start more than one load. Every lateinit view field and
 * voucherListAdapter must be assigned before init runs. An image upload passes a permission check
 * and a pick dialog, then hands a Base64 string to the presenter.
 */
package com.ixdalix.android.domain.account

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.PermissionListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.account.adapter.VoucherListAdapter
import com.ixdalix.android.domain.account.voucher.VoucherDetailsActivity_
import com.ixdalix.android.domain.klikpoin.riwayat.RiwayatActivity_
import com.ixdalix.android.domain.klikwallet.KlikWalletActivity_
import com.ixdalix.android.domain.main.MainParentActivity
import com.ixdalix.android.domain.prepaid.PrepaidActivity_
import com.ixdalix.android.domain.setting.SettingActivity_
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.notification.NotificationCount
import com.ixdalix.android.util.NumberUtil
import com.squareup.picasso.Picasso
import com.vansuita.pickimage.bean.PickResult
import com.vansuita.pickimage.bundle.PickSetup
import com.vansuita.pickimage.dialog.PickImageDialog
import de.hdodenhof.circleimageview.CircleImageView
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import tr.xip.errorview.ErrorView
import java.io.ByteArrayOutputStream

open class AccountFragment : BaseFragment(), AccountContract.View, ItemClickListener {
    /**
     * Replaced on every init call, so uploads go through the presenter from the latest load.
     */
    private lateinit var presenter : AccountPresenter

    lateinit var errorMerchandise: ErrorView
    lateinit var voucherList : RecyclerView
    lateinit var name : FontTextView
    lateinit var image : CircleImageView
    lateinit var poin : FontTextView
    lateinit var wallet : FontTextView
    lateinit var history : FontTextView
    lateinit var historyDate : FontTextView
    lateinit var prepaid : FontTextView
    lateinit var prepaidExp : FontTextView
    lateinit var voucherListAdapter: VoucherListAdapter
    var permission = false
    private var accountResponse : AccountResponse? = null
    /**
     * Starts at "0" so goToKlikPoin has a value before any load; loadSuccess overwrites it with
     * the formatted points, which may be null.
     */
    private var poinVal : String? = "0"

    override fun afterView() {
        // Loads only when the fragment is already marked visible to the user.
        if (userVisibleHint)
            init()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isResumed check skips a load when visibility is set before the fragment resumes;
        // onResume then covers that case.
        if (isVisibleToUser && isResumed)
            init()
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint)
            init()
    }

    // This screen has no badges, so the count the presenter sends on every load is not shown.
    override fun loadNotificationCount(data: NotificationCount) {
    }

    override fun logoutSuccess() {
    }

    /**
     * Keeps the response, hands the adapter a mutable copy of the vouchers and fills every label.
     */
    override fun loadSuccess(accountResponse: AccountResponse) {
        this.accountResponse = accountResponse
        voucherListAdapter.swapData(accountResponse.vouchers.toMutableList())
        // With zero vouchers, the empty-state view is shown and the list hidden; with one or more,
        // it is the other way round.
        if (accountResponse.vouchers.size > 0){
            errorMerchandise.visibility = View.GONE
            voucherList.visibility = View.VISIBLE
        }else{
            errorMerchandise.visibility = View.VISIBLE
            voucherList.visibility = View.GONE
        }

        name.text = accountResponse.fullname
        Picasso.get().load(accountResponse.avatar).into(image)
        poinVal = accountResponse.formatted_poin
        poin.text = getString(R.string.label_poin_value).format(accountResponse.formatted_poin)
        wallet.text = accountResponse.formatted_saldo

        history.text = getString(R.string.label_history_count).format(accountResponse.history)

        prepaid.text = NumberUtil.formatHourString(accountResponse.prepaid_hours)

        // The expiry is read as year-month-day and shown as day, full month name and year; when it
        // is null, prepaidExp keeps whatever text it had.
        if (accountResponse.prepaid_expired != null ) {
            val fmt: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
            val endDate: DateTime = DateTime.parse(accountResponse.prepaid_expired, fmt)
            prepaidExp.text = endDate.toString("dd MMMM yyyy")
        }

        // Uses view!!, so the fragment's view must still exist when the response arrives.
        view!!.findViewById<NestedScrollView>(R.id.container).visibility = View.VISIBLE
    }

    /**
     * Each call creates a new presenter, whose onCreate shows the loading dialog and requests the
     * profile and notification count, then wires the voucher list to the adapter with this
     * fragment as click listener.
     */
    open fun init(){
        presenter = AccountPresenter(this, AccountInteractor(requireContext()))
        presenter.onCreate()
        voucherList.layoutManager = LinearLayoutManager(context)
        voucherListAdapter.setListener(this)
        voucherList.isNestedScrollingEnabled = true
        voucherList.adapter = voucherListAdapter
    }

    override fun onItemClick(pos: Int) {
        // pos comes from the adapter, so it indexes the voucher list last passed to swapData.
        val voucher = voucherListAdapter.getItem(pos)
        VoucherDetailsActivity_.intent(context).voucher(voucher).start()
    }

    fun goToSetting(){
        SettingActivity_.intent(context).start()
    }

    fun goToWallet(){
        KlikWalletActivity_.intent(context).start()
    }

    fun goToPrepaid(){
        PrepaidActivity_.intent(context).start()
    }

    fun goToKlikPoin(){
        // Passes the points from the last load, or "0" if none has finished.
        RiwayatActivity_.intent(context).poin(poinVal).start()
    }

    fun goToOrder() {
        (activity as MainParentActivity).goToOrder()
    }

    /**
     * Asks for storage and camera permissions, and only when all are granted opens a picker for
     * camera or gallery.
     */
    fun uploadImage(){
        checkPermission(object : PermissionListener{
            override fun result(status: Boolean) {
                if (status) {
                    val pickSetup = PickSetup()
                        .setBackgroundColor(Color.WHITE)
                        .setCameraIcon(R.drawable.ic_camera)
                        .setGalleryIcon(R.drawable.ic_gallery)
                        .setTitleColor(ResourcesCompat.getColor(context?.resources!!,R.color.colorPrimary,null))
                        .setButtonTextColor(ResourcesCompat.getColor(context?.resources!!,R.color.colorPrimary,null))
                        .setCancelTextColor(Color.RED)
                        .setButtonOrientation(LinearLayout.HORIZONTAL)
                    // A pick that reports an error is dropped without any message or upload.
                    PickImageDialog.build(pickSetup).setOnPickResult { r: PickResult ->
                        if (r.error != null) return@setOnPickResult
                        val stream = ByteArrayOutputStream()
                        // Upload the picked image at half its size
                        val bitmap = Bitmap.createScaledBitmap(r.bitmap ,(r.bitmap.width*0.5).toInt() , (r.bitmap.height*0.5).toInt() , true)

                        // PNG is lossless, so Android ignores the quality argument of 50.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream)
                        val byteArray = stream.toByteArray()

                        // NO_WRAP keeps the encoded image on one line with no inserted line
                        // breaks.
                        val encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP)

                        // Relies on presenter having been set by init, since it is lateinit.
                        presenter.uploadProfile(encoded)
                    }.show(fragmentManager)
                }
            }
        })
    }

    /**
     * Reports true to the listener only when all three permissions are granted.
     */
    private fun checkPermission(listener: PermissionListener) {
        Dexter.withActivity(activity)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
            .withListener(object : DialogDismissListener, MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    listener.result(report!!.areAllPermissionsGranted())
                }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                    // Goes on with the system request without showing a rationale first.
                    token?.continuePermissionRequest()
                }

                // A dismissed dialog counts as a refusal, so the picker is not opened.
                override fun onDismiss() {
                    listener.result(false)
                }
            }).check()
    }
}
