/*
 * Shows the signed-in user's account page: profile photo, balances, tier and unread badges, with
 * buttons that open the related screens. A presenter built after the views are bound gets this
 * fragment as its view and is asked to reload on every resume. Results come back through
 * loadSuccess, loadNotificationCount and logoutSuccess. The last loaded account is kept so the
 * terms buttons can pass its URLs. A profile photo change goes through a permission check, an
 * image picker, downscaling and Base64 encoding before the presenter uploads it.
 */
package com.ixdalix.android.domain.account

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.PermissionListener
import com.ixdalix.android.common.view.AccountItemBoxView
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.account.contact.ContactMeActivity_
import com.ixdalix.android.domain.initial.MainActivity_
import com.ixdalix.android.domain.klikpoin.detail.KlikPoinActivity_
import com.ixdalix.android.domain.klikwallet.NewKlikWalletActivity_
import com.ixdalix.android.domain.main.MainParentActivity
import com.ixdalix.android.domain.membership.MembershipActivity_
import com.ixdalix.android.domain.mychat.MyChatActivity_
import com.ixdalix.android.domain.myvoucher.MainMyVoucherActivity_
import com.ixdalix.android.domain.notification.MainNotificationActivity_
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.prepaid.NewPrepaidActivity_
import com.ixdalix.android.domain.referral.ReferralActivity_
import com.ixdalix.android.domain.setting.profile.EditProfileActivity_
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.notification.NotificationCount
import com.ixdalix.android.util.UIUtil
import com.ixdalix.android.util.NumberUtil
import com.ixdalix.android.util.UserUtil
import com.sendbird.android.SendBird
import com.squareup.picasso.Picasso
import com.vansuita.pickimage.bundle.PickSetup
import com.vansuita.pickimage.dialog.PickImageDialog

import de.hdodenhof.circleimageview.CircleImageView

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

import java.io.ByteArrayOutputStream

@EFragment(R.layout.new_fragment_account)
open class NewAccountFragment : BaseFragment(), AccountContract.View {

    @ViewById
    lateinit var imgProfile: CircleImageView

    @ViewById
    lateinit var klikpoin: AccountItemBoxView

    @ViewById
    lateinit var klikwallet: AccountItemBoxView

    @ViewById
    lateinit var membership: AccountItemBoxView

    @ViewById
    lateinit var myOrder: AccountItemBoxView

    @ViewById
    lateinit var name: FontTextView

    @ViewById
    lateinit var prepaid: AccountItemBoxView

    @ViewById
    lateinit var review: AccountItemBoxView

    @ViewById
    lateinit var tierLogo: ImageView

    @ViewById
    lateinit var tierName: FontTextView

    @ViewById
    lateinit var voucher: AccountItemBoxView

    @ViewById
    lateinit var messageCount: FontTextView

    @ViewById
    lateinit var notificationCount: FontTextView

    /**
     * Created in afterView, which AndroidAnnotations runs once the views are bound and so before
     * onResume first reads it; reading it earlier throws because it is lateinit.
     */
    private lateinit var presenter: AccountPresenter

    /**
     * Null until the first loadSuccess; until then goToTerm and goToTermRefund pass a null URL.
     */
    private var account: AccountResponse? = null

    /**
     * Counts failed SendBird connects during logout; this fragment never resets it, so this
     * instance makes at most three connect attempts in all.
     */
    private var sendBirdConnectCounter = 0

    @AfterViews
    override fun afterView() {
        presenter = AccountPresenter(this, AccountInteractor(requireContext()))
    }

    override fun onResume() {
        super.onResume()

        // Reloading here rather than in afterView fetches the data again each time the fragment
        // returns to the foreground.
        presenter.onCreate()

        trackScreen("Account", "Home")
    }

    /**
     * Fills each summary view from the response, then makes the container layout visible, and
     * caches the response for the terms links.
     */
    override fun loadSuccess(accountResponse: AccountResponse) {

        account = accountResponse

        Picasso.get().load(accountResponse.avatar).into(imgProfile)
        name.text = accountResponse.fullname
        prepaid.value = NumberUtil.formatHourString(accountResponse.prepaid_hours)
        klikwallet.value = accountResponse.formatted_saldo
        // For example, a formatted_poin of "1.250" is shown as "1.250 Poin".
        klikpoin.value = String.format("%s Poin", accountResponse.formatted_poin)
        membership.value = accountResponse.tier_name
        review.value = "2.2.28"
        myOrder.value = String.format("%s Order", accountResponse.myorder)
        tierName.text = accountResponse.tier_name
        tierLogo.setImageResource(UIUtil.getMemberIcon(accountResponse.tier_id))

        (view?.findViewById<View>(R.id.container) as LinearLayout).visibility = View.VISIBLE
    }

    /**
     * Tries to reach SendBird so the push token can be unregistered before signing out. Each
     * failed connect raises the counter and calls this method again: failures at counts 0, 1 and 2
     * bring it to 3, and the next call skips SendBird and signs out directly. On success the FCM
     * token is unregistered, and sign-out runs inside that callback, so the local session is
     * cleared only after SendBird replies.
     */
    override fun logoutSuccess() {
        if (sendBirdConnectCounter < 3) {
            SendBird.connect(UserUtil.getInstance(requireContext()!!.applicationContext).messageId) { _, e ->

                if (e != null) {    // Error!
                    sendBirdConnectCounter++
                    logoutSuccess()
                } else {
                    SendBird.unregisterPushTokenForCurrentUser(
                        UserUtil.getInstance(requireContext()!!).currentFcm
                    ) {
                        //signOut user
                        UserUtil.getInstance(requireContext()!!).signOut()
                        // CLEAR_TASK with NEW_TASK drops every activity in the current task, so
                        // Back cannot return to the signed-in screens.
                        MainActivity_.intent(requireContext()).flags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        ).start()
                    }
                }
            }
        } else {
            //signOut user
            UserUtil.getInstance(requireContext()!!).signOut()
            // Same task reset as the success path, used once the connect retries are spent.
            MainActivity_.intent(requireContext()).flags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            ).start()
        }
    }

    /**
     * Each badge is hidden at zero and capped in its text: a count of 5 shows "5", and 150 shows
     * "99+".
     */
    override fun loadNotificationCount(data: NotificationCount) {
        if (data.chat > 0) {
            messageCount.visibility = View.VISIBLE
            messageCount.text = if (data.chat > 99) "99+" else data.chat.toString()
        } else {
            messageCount.visibility = View.GONE
        }

        if (data.notification > 0) {
            notificationCount.visibility = View.VISIBLE
            notificationCount.text =
                if (data.notification > 99) "99+" else data.notification.toString()
        } else {
            notificationCount.visibility = View.GONE
        }
    }

    /**
     * Opens the store listing through the market scheme; if no app handles it, the exception is
     * swallowed and the tap does nothing.
     */
    @Click
    fun reviewApp() {
        val uri = Uri.parse("market://details?id=${activity?.packageName}")
        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(myAppLinkToMarket)
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    @Click
    fun logout() {
        presenter.logout()
    }

    /**
     * Switches to orders inside the host rather than starting an activity, so this fragment must
     * be hosted by MainParentActivity or the cast throws.
     */
    @Click
    fun goToMyOrder() {
        (activity as MainParentActivity).goToOrder()
    }

    @Click
    fun goToPrepaid() {
        NewPrepaidActivity_.intent(context).start()
    }

    @Click
    fun goToKlikpoin() {
        KlikPoinActivity_.intent(context).start()
    }

    @Click
    fun goToContactUs() {
        ContactMeActivity_.intent(context).start()
    }

    @Click
    fun goToSetting() {
        EditProfileActivity_.intent(context).start()
    }

    @Click
    fun goToTerm() {
        // The URL comes from the cached account, so it is null if the tap comes before the first
        // successful load.
        TermConditionActivity_.intent(context).viewTitle(getString(R.string.service_condition)).url(account?.tnc_url)
            .start()
    }

    @Click
    fun goToTermRefund() {
        TermConditionActivity_.intent(context).viewTitle(getString(R.string.label_term_refund))
            .url(account?.tnc_refund_url).start()
    }

    @Click
    fun goToVoucher() {
        MainMyVoucherActivity_.intent(context).start()
    }

    @Click
    fun goToWallet() {
        NewKlikWalletActivity_.intent(context).start()
    }

    @Click
    fun goToChat() {
        MyChatActivity_.intent(context).start()
    }

    @Click
    fun goToMembership() {
        MembershipActivity_.intent(context).start()
    }

    @Click
    fun goToReferral() {
        ReferralActivity_.intent(context).start()
    }

    @Click
    fun goToNotification() {
        MainNotificationActivity_.intent(context).start()
    }

    @Click
    fun goToMyAddress() {
        AddressListActivity_.intent(context).start()
    }

    @Click
    fun goToWhatsApp() {
        // Builds a wa.me link from the number and message string resources and opens it with
        // ACTION_VIEW; it starts only when the activity and its package manager are present.
        val i = Intent(Intent.ACTION_VIEW)
        val url = String.format(
            "https://wa.me/%s?text=%s",
            getString(R.string.static_real_whatsapp),
            getString(R.string.static_whatsapp_content)
        )
        i.data = Uri.parse(url)
        if (activity != null && activity?.packageManager != null)
            startActivity(i)
    }

    @Click
    fun changeProfile() {
        // The picker opens only when the check reports true; a refusal ends the tap with no
        // feedback.
        checkPermission(object : PermissionListener {
            override fun result(granted: Boolean) {
                if (granted) {
                    val builder =
                        PickSetup().setBackgroundColor(Color.WHITE).setCameraIcon(R.drawable.ic_camera)
                            .setGalleryIcon(R.drawable.ic_gallery)
                            .setTitleColor(
                                ResourcesCompat.getColor(
                                    context?.resources!!, R.color.colorPrimary, null
                                )
                            )
                            .setButtonTextColor(
                                ResourcesCompat.getColor(
                                    context?.resources!!, R.color.colorPrimary, null
                                )
                            ).setCancelTextColor(Color.RED).setButtonOrientation(LinearLayout.HORIZONTAL)

                    // Shown through the child fragment manager, so the picker is tied to this
                    // fragment.
                    val pickDialog = PickImageDialog.build(builder)
                    // A result that carries an error is ignored, so nothing is uploaded.
                    pickDialog.setOnPickResult { r ->
                        if (r.error != null) return@setOnPickResult
                        val pngStream = ByteArrayOutputStream()
                        // Halves both sides before encoding: a 1200x800 pick becomes 600x400,
                        // about a quarter of the pixels.
                        val downSized = Bitmap.createScaledBitmap(
                            r.getBitmap(),
                            (r.bitmap.width * 0.5).toInt(),
                            (r.bitmap.height * 0.5).toInt(), true
                        )
                        downSized.compress(Bitmap.CompressFormat.PNG, 50, pngStream)

                        val pngBytes = pngStream.toByteArray()
                        // NO_WRAP keeps the Base64 text on one line with no newline characters;
                        // that string is what the presenter uploads.
                        val encodedImage = Base64.encodeToString(pngBytes, Base64.NO_WRAP)

                        presenter.uploadProfile(encodedImage)
                    }
                        .show(childFragmentManager)
                }
            }
        })
    }

    /**
     * Requests storage read, storage write and camera together; the listener gets true only when
     * all three are granted, and false when any is denied.
     */
    private fun checkPermission(listener: PermissionListener) {
        Dexter.withActivity(activity).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).withListener(object :
            MultiplePermissionsListener, DialogDismissListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                listener.result(report!!.areAllPermissionsGranted())
            }

            override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                // Continues the request at once, so the system prompt appears again without an
                // in-app explanation.
                token?.continuePermissionRequest()
            }

            // If onDismiss is called, it is reported to the listener as a refusal.
            override fun onDismiss() {
                listener.result(false)
            }
        }).check()
    }
}
