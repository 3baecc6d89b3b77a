/*
 * Displays the home or office prepaid package list, chosen by the home argument, and reloads it
 * through the presenter each time the fragment resumes. The presenter calls back into loadData or
 * loadError, which switch between the list and the error view. A tapped package either goes back
 * to a calling activity as a result or opens the payment method screen for that package.
 */
package com.ixdalix.android.domain.prepaid.detail.prepaidpackage

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentMethodData
import com.ixdalix.android.domain.onlinepayment.model.PaymentMethodResource
import com.ixdalix.android.domain.prepaid.detail.adapter.NewPackageAdapter
import com.ixdalix.android.domain.prepaid.detail.adapter.PackageAdapter
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.ViewById

import tr.xip.errorview.ErrorView

@EFragment(R.layout.fragment_prepaid_package)
open class PrepaidPackageFragment : BaseFragment(), PrepaidPackageContract.View, ItemClickListener {
    @ViewById
    lateinit var dataList: RecyclerView

    @ViewById
    lateinit var errorView: ErrorView

    /**
     * Defaults to true, so a fragment created without this argument shows home packages.
     */
    @FragmentArg("home")
    @JvmField
    var home: Boolean = true

    @ViewById
    lateinit var type: FontTextView

    @Bean
    lateinit var prepaidAdapter: NewPackageAdapter

    @Bean
    lateinit var packageAdapter: PackageAdapter

    private lateinit var presenter: PrepaidPackagePresenter

    /**
     * The presenter is built here, and onResume reads it, so this must have run before the first
     * resume or the lateinit access throws.
     */
    override fun afterView() {
        val context = this.context

        if (home) {
            type.text = getString(R.string.label_home_prepaid)
        } else {
            type.text = getString(R.string.label_office_prepaid)
        }

        dataList.layoutManager = LinearLayoutManager(context)
        prepaidAdapter.setListener(this)
        dataList.adapter = prepaidAdapter

        val view: PrepaidPackageContract.View = this
        val interactor: PrepaidPackageContract.Interactor = PrepaidPackageInteractor(requireContext())
        presenter = PrepaidPackagePresenter(view, interactor)
    }

    override fun onResume() {
        super.onResume()
        // Because the request repeats on every resume, the list refreshes when the user returns
        // from another screen, such as the payment flow.
        presenter.request(home)
    }

    override fun loadData(data: List<PaketResponse>) {
        prepaidAdapter.swapData(data)
        dataList.visibility = android.view.View.VISIBLE
        errorView.visibility = android.view.View.GONE
    }

    override fun loadError() {
        dataList.visibility = android.view.View.GONE
        errorView.visibility = android.view.View.VISIBLE
    }

    /**
     * pos indexes the list last passed to prepaidAdapter through loadData.
     */
    override fun onItemClick(pos: Int) {
        val data = prepaidAdapter.getData(pos)
        // Started for a result (old prepaid screen): the chosen package goes back to the caller.
        val host = activity
        if (host?.callingActivity != null) {
            host.setResult(Activity.RESULT_OK, Intent().putExtra("packageDetail", data))
            host.finish()
            return
        }
        // With no caller waiting for a result, the package is paid for as a PREPAID payment
        // identified by its prepaid_id.
        PaymentMethodActivity_.intent(context)
                .paymentData(PaymentMethodData(PaymentMethodResource.PREPAID, data.prepaid_id, null))
                .start()
    }
}
