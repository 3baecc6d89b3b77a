/*
 * Drives the startup sync for the initial screen and reports the outcome through a
 * SynchronizedListener. init either checks the stored token with a profile request or runs a guest
 * login. Unless UserUtil reports the data as up to date, either path then starts a chain of five
 * downloads that run one after another. Each sync request runs on a new thread and delivers its
 * result on the main thread. There, each successful download saves its data to the cache, adds one
 * to the shared syncCount and calls syncSuccess, which uses the count to pick the next request. A
 * failure in the chain ends it with onSyncError, except a 401 from the service-type request, which
 * restarts the chain through guestLogin.
 */
package com.ixdalix.android.domain.initial

import android.content.Context
import android.os.Handler

import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.exception.NoNetworkException
import com.ixdalix.android.service.local.CacheManager
import com.ixdalix.android.service.local.domain.acbrand.ACBrand
import com.ixdalix.android.service.local.domain.acbrand.ACBrandImpl
import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData
import com.ixdalix.android.service.local.domain.carbrand.CarBrand
import com.ixdalix.android.service.local.domain.carbrand.CarBrandImpl
import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData
import com.ixdalix.android.service.local.domain.carbrand.model.CarTypeData
import com.ixdalix.android.service.local.domain.home.Home
import com.ixdalix.android.service.local.domain.home.HomeImpl
import com.ixdalix.android.service.local.domain.home.model.Testimoni
import com.ixdalix.android.service.local.domain.service.Service
import com.ixdalix.android.service.local.domain.service.ServiceImpl
import com.ixdalix.android.service.local.domain.service.model.Additional
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.login.FcmForm
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.home.TestimoniResponse
import com.ixdalix.android.service.rest.response.order.AdditionalResponse
import com.ixdalix.android.service.rest.response.service.CarOptionsResponse
import com.ixdalix.android.service.rest.response.service.ServiceTypeResponse
import com.ixdalix.android.util.UserUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.joda.time.DateTime

/**
 * Starts the app session and fills the local cache. A stored token is checked with a profile
 * request, otherwise a guest login runs. Then the AC brand list, the car options, the service
 * types, the building items and the testimonials download in turn.
 */
class MainInteractor(val context: Context) : BaseInteractor(), InitialContract.Interactor {

    /**
     * REST client built from the context; the sync requests and the FCM update all go through it.
     */
    private val apiService = ApiService.create(context)
    /**
     * Step counter for the download chain: each successful download adds one, and syncSuccess maps
     * the new value to the next request. It is written in init and in the main-thread result
     * callbacks.
     */
    private var syncCount = 0
    /**
     * Service-type cache shared by downloadData and getAdditionalItem; the other steps build their
     * own cache wrapper inside their callbacks.
     */
    private val serv: Service = ServiceImpl(CacheManager.getCacheInstance(context))

    /**
     * With a stored token the counter is reset here, because getProfile, unlike guestLogin, does
     * not reset it before calling getAc.
     */
    override fun init(listener: SynchronizedListener) {
        if (UserUtil.getInstance(context).isTokenAvailable()) {
            syncCount = 0
            getProfile(listener)
        } else {
            guestLogin(listener)
        }
    }

    /**
     * Wraps the given token in FcmForm and hands the request to handleRequest together with the
     * caller's callback; the sync counter is not touched.
     */
    override fun sendToken(token: String, callback: RequestCallback) {
        handleRequest(
            apiService.updateFcm(FcmForm(token)),
            context,
            callback
        )
    }

    /**
     * A failed response, or any error other than NoNetworkException, falls back to a guest login;
     * only a missing network is reported to the listener as an error.
     */
    private fun getProfile(listener: SynchronizedListener) {
        apiService.getProfile()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess()) {
                    // When the data is not up to date, the chain starts before the account is
                    // handed on. The AC result is queued behind this callback on the main thread,
                    // so accountLoaded always runs before it is handled.
                    if (!UserUtil.getInstance(context).isUpdated()) {
                        getAc(listener)
                        listener.accountLoaded(response.getData() as AccountResponse)
                    } else {
                        // With up-to-date data, no download runs: the account is reported and
                        // onSyncSuccess follows 500 ms later.
                        listener.accountLoaded(response.getData() as AccountResponse)
                        // Handler() binds to the current thread's looper, which is the main thread
                        // here because of observeOn, so the delayed call also runs on the main
                        // thread.
                        Handler().postDelayed({
                            listener.onSyncSuccess()
                        }, 500)
                    }

                } else {
                    guestLogin(listener)
                }
            }, { e ->
                if (e is NoNetworkException) listener.NoNetworkError(e.message.toString())
                else guestLogin(listener)
            })
    }

    /**
     * Calls signOut, then requests a guest session and stores it with login. It also recovers from
     * a rejected profile and from a 401 during the chain, so it can run mid-sync and restart from
     * the AC list.
     */
    private fun guestLogin(listener: SynchronizedListener) {
        UserUtil.getInstance(context).signOut()
        apiService.guest()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess()) {
                    val data = response.getData() as Auth
                    UserUtil.getInstance(context).login(data)
                    // Reset before getAc so that syncSuccess sees 1, then 2 and so on.
                    syncCount = 0
                    // Same up-to-date check as in getProfile, but this path passes no account to
                    // the listener.
                    if (!UserUtil.getInstance(context).isUpdated()) getAc(listener)
                    else {
                        Handler().postDelayed({
                            listener.onSyncSuccess()
                        }, 500)
                    }
                } else listener.onSyncError(response.getMessage())
            }, { e ->
                if (e is NoNetworkException) listener.NoNetworkError(e.message.toString())
                else listener.onSyncError(e.message.toString())
            })
    }

    /**
     * Runs when syncCount is 2. A null payload keeps the cached service types and still advances
     * the chain, while the building and testimonial steps report an error for a null payload.
     */
    private fun downloadData(listener: SynchronizedListener) {
        // A 401 response goes to guestLogin, which resets syncCount to 0 and starts again from the
        // AC list.
        apiService.getServiceType()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess()) {
                    val types = serv.getServices().toMutableList()

                    if(response.getData() != null){
                        // After the clear only the server entries remain, so the save replaces the
                        // whole cached list.
                        types.clear()
                        types.addAll(
                            (response.getData() as List<ServiceTypeResponse>).map {
                                Type(it)
                            }
                        )
                        serv.save(types)
                    }

                    // Worked example: arriving with syncCount 2 makes it 3, so syncSuccess starts
                    // getAdditionalItem.
                    syncCount += 1
                    syncSuccess(listener)
                } else if (response.getCode() == 401) guestLogin(listener)
                else listener.onSyncError(response.getMessage())

            }, { e ->
                listener.onSyncError(e.message.toString())
            })
    }

    /**
     * First download of the chain, started with syncCount 0 by both login paths; a non-null list
     * replaces the cached AC brands, keeping only brand_id and name.
     */
    private fun getAc(listener: SynchronizedListener) {
        apiService.getAcList()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccess()) {
                        val brand: ACBrand = ACBrandImpl(CacheManager.getCacheInstance(context))
                        val brands = brand.getListing().toMutableList()

                        // A null list leaves the cached brands as they were, but the step is still
                        // counted.
                        response.getData()?.let { list ->
                            brands.clear()
                            brands.addAll(list.map { ACBrandData(it.brand_id, it.name) })
                            brand.save(brands)
                        }

                        // The counter goes from 0 to 1, so syncSuccess moves on to getCarOptions.
                        syncCount += 1
                        syncSuccess(listener)
                    } else {
                        listener.onSyncError(response.getMessage())
                    }

                },
                { e ->
                    listener.onSyncError(e.message.toString())
                }
            )
    }

    /**
     * Runs when syncCount is 3; the two arguments are passed to the API unchanged. Only the first
     * element of the payload is read, and it must be a list of AdditionalResponse, whose entries
     * replace the cached building items.
     */
    private fun getAdditionalItem(listener: SynchronizedListener) {
        apiService.getAdditionalItem(4, 2)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccess()) {
                        val data = response.getData() as List<*>?
                        if (data != null) {
                            val building = serv.getBuilding().toMutableList()
                            building.clear()
                            building.addAll(
                                (data[0] as List<AdditionalResponse>).map {
                                    Additional(
                                        it.charge_id,
                                        it.charge_name
                                    )
                                }
                            )
                            serv.saveBuilding(building)
                            // The counter goes from 3 to 4, so the testimonials are next.
                            syncCount += 1
                            syncSuccess(listener)
                        } else listener.onSyncError(response.getMessage())
                    } else {
                        listener.onSyncError(response.getMessage())
                    }
                }, { e -> listener.onSyncError(e.message.toString()) }
            )

    }

    /**
     * Last download, run when syncCount is 4; success makes the count 5, which finishes the sync
     * in syncSuccess.
     */
    private fun getTestimoni(listener: SynchronizedListener) {
        apiService.getTestimoni()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccess()) {
                        val data = response.getData() as List<TestimoniResponse>?

                        if (data != null) {
                            val home: Home = HomeImpl(CacheManager.getCacheInstance(context))
                            val testimoni = home.getTestimoni().toMutableList()
                            testimoni.clear()
                            // Each TestimoniResponse is wrapped as it is in a Testimoni, and the
                            // result replaces the whole cached list.
                            testimoni.addAll(data.map { Testimoni(it) })
                            home.saveTestimoni(testimoni)
                            syncCount += 1
                            syncSuccess(listener)
                        } else listener.onSyncError(response.getMessage())
                    } else {
                        listener.onSyncError(response.getMessage())
                    }
                }, { e -> listener.onSyncError(e.message.toString()) }
            )
    }

    /**
     * Runs when syncCount is 1. One response fills two caches, the brands from data.brands and the
     * car types from data.categories, each replacing its cached list; both saves finish before the
     * step is counted.
     */
    private fun getCarOptions(listener: SynchronizedListener) {
        apiService.getCarOptions()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccess()) {
                        val data = response.getData() as CarOptionsResponse?

                        if (data != null) {
                            val brand: CarBrand = CarBrandImpl(CacheManager.getCacheInstance(context))

                            val brands = brand.getBrands().toMutableList()
                            brands.clear()
                            brands.addAll(
                                data.brands.map { CarBrandData(it.brand_id, it.name) }
                            )
                            brand.saveBrands(brands)

                            val types = brand.getTypes().toMutableList()
                            types.clear()
                            types.addAll(
                                data.categories.map {
                                    CarTypeData(
                                        it.category_id,
                                        it.name
                                    )
                                }
                            )
                            brand.saveTypes(types)
                            // Step 2: syncSuccess starts the service-type download.
                            syncCount += 1
                            syncSuccess(listener)
                        } else listener.onSyncError(response.getMessage())
                    } else {
                        listener.onSyncError(response.getMessage())
                    }

                }, { e -> listener.onSyncError(e.message.toString()) }
            )
    }

    // Runs the next sync step: after the AC list load car options, then the service types, the
    // building items and the testimonials, and after all of them finish the sync
    fun syncSuccess(listener: SynchronizedListener) {
        // Only counts 1 to 5 act. Any other value, for example 6 after a missed reset, ends the
        // chain without calling the listener.
        when (syncCount) {
            // Each branch issues a request whose success adds one to syncCount and calls back
            // here, so the chain moves one step per call.
            1 -> getCarOptions(listener)
            2 -> downloadData(listener)
            3 -> getAdditionalItem(listener)
            4 -> getTestimoni(listener)
            5 -> {
                // The last-sync time is set only here, after every download; the up-to-date
                // shortcuts skip it.
                UserUtil.getInstance(context).setLastSync(DateTime.now())
                listener.onSyncSuccess()
            }
        }
    }
}
