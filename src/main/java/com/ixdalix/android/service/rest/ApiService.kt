/*
 * Declares the app's REST API as a Retrofit interface and builds an implementation of it. Each
 * method maps to one HTTP endpoint: Retrofit writes @Body forms as JSON, Gson parses replies
 * (mostly into a BaseResponse envelope), and the results come back as RxJava Observables. Callers
 * get the implementation from create(context). Its OkHttp client passes every request first
 * through a header interceptor that reads the user's token at request time, then through
 * ConnectivityInterceptor, and only then to the network. Paths with no leading slash resolve
 * against the base URL's path, while paths that start with a slash resolve against the host root.
 */
package com.ixdalix.android.service.rest

import android.content.Context

import com.ixdalix.android.Constants
import com.ixdalix.android.service.interceptor.ConnectivityInterceptor
import com.ixdalix.android.service.rest.form.address.AddressForm
import com.ixdalix.android.service.rest.form.direct.ActivateForm
import com.ixdalix.android.service.rest.form.direct.SetupPINForm
import com.ixdalix.android.service.rest.form.direct.VerifyDirectForm
import com.ixdalix.android.service.rest.form.giftvoucher.BuyGiftForm
import com.ixdalix.android.service.rest.form.giftvoucher.SendGiftForm
import com.ixdalix.android.service.rest.form.login.FcmForm
import com.ixdalix.android.service.rest.form.login.LoginForm
import com.ixdalix.android.service.rest.form.login.SocialLoginForm
import com.ixdalix.android.service.rest.form.notification.ReadNotificationForm
import com.ixdalix.android.service.rest.form.order.FeedbackForm
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.form.order.PackageOrderForm
import com.ixdalix.android.service.rest.form.order.PackagePriceCheckForm
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.order.SurveyOrderForm
import com.ixdalix.android.service.rest.form.order.SurveyPriceCheckForm
import com.ixdalix.android.service.rest.form.prepaid.TopUpPrepaidForm
import com.ixdalix.android.service.rest.form.profile.FormNewPassword
import com.ixdalix.android.service.rest.form.profile.FormPassword
import com.ixdalix.android.service.rest.form.profile.FormUpdate
import com.ixdalix.android.service.rest.form.profile.FormUpload
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.form.register.ConfirmForm
import com.ixdalix.android.service.rest.form.register.RegisterForm
import com.ixdalix.android.service.rest.form.schedule.CheckForm
import com.ixdalix.android.service.rest.form.schedule.CheckSurveyForm
import com.ixdalix.android.service.rest.form.wallet.TopUpForm
import com.ixdalix.android.service.rest.response.Auth
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.Paging
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.account.MembershipResponse
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse
import com.ixdalix.android.service.rest.response.account.ReferralInformationResponse
import com.ixdalix.android.service.rest.response.account.ResetPasswordResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.address.BuildingTypeResponse
import com.ixdalix.android.service.rest.response.chat.BroadcastPromoResponse
import com.ixdalix.android.service.rest.response.chat.MyChatResponse
import com.ixdalix.android.service.rest.response.direct.DirectResponse
import com.ixdalix.android.service.rest.response.geocode.GeocodeResponse
import com.ixdalix.android.service.rest.response.giftvoucher.BuyGiftResponse
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse
import com.ixdalix.android.service.rest.response.giftvoucher.SendGiftResponse
import com.ixdalix.android.service.rest.response.home.BlogResponse
import com.ixdalix.android.service.rest.response.home.MainInfoResponse
import com.ixdalix.android.service.rest.response.home.TestimoniResponse
import com.ixdalix.android.service.rest.response.home.VideoResponse
import com.ixdalix.android.service.rest.response.klikpoin.HistoryResponse
import com.ixdalix.android.service.rest.response.klikpoin.KlikPoinResponse
import com.ixdalix.android.service.rest.response.klikwallet.KlikWalletResponse
import com.ixdalix.android.service.rest.response.klikwallet.TopUpWalletResponse
import com.ixdalix.android.service.rest.response.klikwallet.WalletInfoResponse
import com.ixdalix.android.service.rest.response.myorder.MyOrderResponse
import com.ixdalix.android.service.rest.response.myorder.NeedRatingResponse
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse
import com.ixdalix.android.service.rest.response.myorder.PayOrderForm
import com.ixdalix.android.service.rest.response.notification.NotificationCount
import com.ixdalix.android.service.rest.response.notification.NotificationTransactionResponse
import com.ixdalix.android.service.rest.response.notification.NotificationUpdateResponse
import com.ixdalix.android.service.rest.response.order.AdditionalResponse
import com.ixdalix.android.service.rest.response.order.CleanerTips
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.OrderResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderItemResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceDurationResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.payment.PaymentMethodResponse
import com.ixdalix.android.service.rest.response.payment.PaymentStatusResponse
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse
import com.ixdalix.android.service.rest.response.prepaid.PrepaidResponse
import com.ixdalix.android.service.rest.response.prepaid.TopUpPrepaidResponse
import com.ixdalix.android.service.rest.response.product.ProductResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.promo.CategoryResponse
import com.ixdalix.android.service.rest.response.promo.InformationResponse
import com.ixdalix.android.service.rest.response.promo.PopupAdsResponse
import com.ixdalix.android.service.rest.response.promo.PromoResponse
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse
import com.ixdalix.android.service.rest.response.register.RegisterResponse
import com.ixdalix.android.service.rest.response.schedule.ScheduleResponse
import com.ixdalix.android.service.rest.response.schedule.SurveyScheduleResponse
import com.ixdalix.android.service.rest.response.service.ACBrandResponse
import com.ixdalix.android.service.rest.response.service.CarOptionsResponse
import com.ixdalix.android.service.rest.response.service.DeepCategoryResponse
import com.ixdalix.android.service.rest.response.service.DeepServiceItemResponse
import com.ixdalix.android.service.rest.response.service.GroupServiceResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse
import com.ixdalix.android.service.rest.response.service.ServiceQuestionResponse
import com.ixdalix.android.service.rest.response.service.ServiceRegionResponse
import com.ixdalix.android.service.rest.response.service.ServiceTypeResponse
import com.ixdalix.android.util.UserUtil

import io.reactivex.Observable

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

import java.net.URI
import java.util.concurrent.TimeUnit

/**
 * Every method is abstract, and Retrofit generates its body from the annotations. With the RxJava2
 * adapter set in create(), each Observable runs its call synchronously on the subscribing thread,
 * emits one parsed body and completes. On failure it signals onError, and a non-2xx status arrives
 * as an HttpException, so callers pick the thread with subscribeOn.
 */
interface ApiService {

    //Create Auth
    @POST("auth/guest")
    fun guest(): Observable<BaseResponse<Auth>>

    /**
     * The login, social, verify and activate calls reply with Auth, as guest does, but nothing
     * here stores it. The Authorization header reflects only whatever token UserUtil holds when a
     * later request is built.
     */
    @POST("auth/login")
    fun postLogin(@Body loginForm: LoginForm): Observable<BaseResponse<Auth>>

    @POST("auth/social")
    fun postSocial(@Body socialLoginForm: SocialLoginForm): Observable<BaseResponse<Auth>>

    @POST("auth/setup-pin")
    fun setupPIN(@Body form: SetupPINForm): Observable<BaseResponse<String>>

    @POST("auth/verify")
    fun verifyDirect(@Body form: VerifyDirectForm): Observable<BaseResponse<Auth>>

    @POST("auth/activate")
    fun activateUser(@Body activate: ActivateForm): Observable<BaseResponse<Auth>>

    @GET("profile")
    fun getProfile(): Observable<BaseResponse<AccountResponse>>

    @GET("auth/forget-pin")
    fun forgetPin(@Query("phone") phone: String): Observable<BaseResponse<DirectResponse>>

    @GET("auth/direct")
    fun direct(@Query("phone") phone: String, @Query("type") type: String): Observable<BaseResponse<DirectResponse>>

    @GET("auth/reset")
    fun resetPassword(@Query("identity") identity: String): Observable<BaseResponse<ResetPasswordResponse>>

    /**
     * The "android" default is filled in at the Kotlin call site, so Retrofit always receives an
     * explicit value. A Kotlin caller that omits type sends type=android.
     */
    @GET("logout")
    fun logout(@Query("type") type: String = "android"): Observable<BaseResponse<String>>

    @GET("promo/list")
    fun getPromoList(): Observable<BaseResponse<List<PromoVoucherResponse>>>

    /**
     * The leading slash makes this path replace the base URL's path. For a base whose path is
     * /v1/, promo/list resolves under /v1/, but this one resolves to /main-info at the host root.
     * The same holds for every slash-prefixed path below.
     */
    @GET("/main-info")
    fun getMainInfo(): Observable<BaseResponse<List<MainInfoResponse>>>

    @GET("/blog")
    fun getBlog(): Observable<BaseResponse<BlogResponse>>

    @GET("/blog/video")
    fun getHomeVideo(): Observable<BaseResponse<List<VideoResponse>>>

    @GET("/blog/video-list")
    fun getVideoList(@Query("page") page: Int): Observable<BaseResponse<List<VideoResponse>>>

    @GET("/product/latest")
    fun getLatestProduct(): Observable<BaseResponse<List<ProductResponse>>>

    @GET("/product/detail")
    fun getProductDetail(@Query("product_id") product_id:Int):Observable<BaseResponse<ProductResponse>>

    @GET("/product/list")
    fun getProducts(@Query("page") page:Int):Observable<BaseResponse<List<ProductResponse>>>

    @GET("information")
    fun getInformation(): Observable<BaseResponse<InformationResponse>>

    @GET("testimoni")
    fun getTestimoni(): Observable<BaseResponse<List<TestimoniResponse>>>

    @POST("register")
    fun register(@Body data: RegisterForm): Observable<BaseResponse<RegisterResponse>>

    @GET("register/resend")
    fun resendOtp(@Query("id") id: Int): Observable<BaseResponse<RegisterResponse>>

    @POST("register/confirm")
    fun confirmOtp(@Body data: ConfirmForm): Observable<BaseResponse<RegisterResponse>>

    @POST("auth/newpass")
    fun updateNewPass(@Body form: FormNewPassword): Observable<BaseResponse<String>>

    /**
     * This GET changes server state. The address id travels only in the query string and there is
     * no body, and the same pattern is used by deleteAddress, confirmOrder and tradePoin.
     */
    @GET("address/default")
    fun setDefaultAddress(@Query("address_id") id: Int): Observable<BaseResponse<String>>

    @GET("address/main")
    fun getDefaultAddress(): Observable<BaseResponse<AddressResponse>>

    @GET("address/delete")
    fun deleteAddress(@Query("address_id") id: Int): Observable<BaseResponse<String>>

    @GET("tnc")
    fun getTnc(): Observable<BaseResponse<String>>

    @POST("profile/update/password")
    fun updatePassword(@Body form: FormPassword): Observable<BaseResponse<String>>

    @GET("service/regions")
    fun getServiceTypeRegion(): Observable<BaseResponse<List<ServiceRegionResponse>>>

    /**
     * When addressId is null, Retrofit leaves address_id out of the URL entirely. That is also
     * what a Kotlin caller gets by omitting the argument.
     */
    @GET("service/type")
    fun getServiceType(@Query("address_id") addressId: Int? = null): Observable<BaseResponse<List<ServiceTypeResponse>>>

    @GET("payment")
    fun getPaymentMethod(@Query("service_type_id") id: Int): Observable<BaseResponse<List<PaymentResponse>>>

    @POST("promo/check")
    fun checkPromo(@Body form: CheckPromoForm): Observable<BaseResponse<PromoResponse>>

    @POST("cleaner/check")
    fun checkSchedule(@Body data: CheckForm): Observable<BaseResponse<List<ScheduleResponse>>>

    @GET("cleaner/tips")
    fun getCleanerTips(): Observable<BaseResponse<List<CleanerTips>>>

    @GET("order/insurance-info")
    fun getInsuranceInfo(): Observable<BaseResponse<InsuranceInfoResponse>>

    /**
     * type is nullable but has no default, so callers must pass it explicitly. Passing null drops
     * service_type_id from the query, as in getOrderTips below.
     */
    @GET("order/confirm_tips")
    fun getOrderConfirmTips(@Query("service_type_id") type: Int?): Observable<BaseResponse<String>>

    @GET("order/tips")
    fun getOrderTips(@Query("service_type_id") type: Int?): Observable<BaseResponse<String>>

    @GET("service/service_package")
    fun getPackageItem(@Query("package_id") id: Int): Observable<BaseResponse<List<PackageOrderItemResponse>>>

    @GET("service/package")
    fun getPackageList(@Query("region_id") region: Int? = null): Observable<BaseResponse<List<PackageOrderResponse>>>

    @GET("service/questions")
    fun getQuestionList(@Query("service_type_id") id: Int): Observable<BaseResponse<List<ServiceQuestionResponse>>>

    @GET("address")
    fun getAddress(@Query("service_type_id") service_type_id: Int? = null): Observable<BaseResponse<List<AddressResponse>>>

    @GET("address/building")
    fun getAddressBuilding(): Observable<BaseResponse<List<BuildingTypeResponse>>>

    @POST("address")
    fun saveAddress(@Body form: AddressForm): Observable<BaseResponse<AddressResponse>>

    /**
     * The data is a list of lists, and Gson parses each inner JSON array into its own
     * List<AdditionalResponse>, so the server's grouping is kept. A null charge_type is omitted
     * from the URL.
     */
    @GET("service/additional")
    fun getAdditionalItem(@Query("service_type_id") id: Int, @Query("charge_type") type: Int? = null): Observable<BaseResponse<List<List<AdditionalResponse>>>>

    /**
     * region defaults to null, and Retrofit then sends only type_id. The same applies to the
     * region_id of getItemList, getPriceDuration, getPackageList and getDeepPackage.
     */
    @GET("service/groups")
    fun getServiceGroup(@Query("type_id") id: Int, @Query("region_id") region: Int? = null): Observable<BaseResponse<List<GroupServiceResponse>>>

    @GET("service/items")
    fun getItemList(@Query("type_id") id: Int, @Query("region_id") region: Int? = null): Observable<BaseResponse<List<ServiceItemResponse>>>

    @GET("price/duration")
    fun getPriceDuration(@Query("service_type_id") id: Int, @Query("region_id") region: Int? = null): Observable<BaseResponse<PriceDurationResponse>>

    @GET("service/car")
    fun getCarOptions(): Observable<BaseResponse<CarOptionsResponse>>

    /**
     * The three price checks all return PriceResponse, but each takes its own form type and path.
     * The caller's choice of method therefore decides which server rule prices the order.
     */
    @POST("price/check")
    fun checkPrice(@Body form: PriceCheckForm): Observable<BaseResponse<PriceResponse>>

    @POST("price/check-pack")
    fun checkPackPrice(@Body form: PackagePriceCheckForm): Observable<BaseResponse<PriceResponse>>

    @POST("price/check-survey")
    fun checkSurveyPrice(@Body form: SurveyPriceCheckForm): Observable<BaseResponse<PriceResponse>>

    /**
     * This slash-prefixed path resolves at the host root, unlike the relative cleaner/check used
     * by checkSchedule.
     */
    @POST("/cleaner/survey")
    fun getSurveySchedule(@Body form: CheckSurveyForm): Observable<BaseResponse<List<SurveyScheduleResponse>>>

    @GET("promo/detail")
    fun getPromo(@Query("id") id: Int): Observable<BaseResponse<PromoVoucherResponse>>

    @POST("order/pay")
    fun repayOrder(@Body form: PayOrderForm): Observable<BaseResponse<OrderResponse>>

    @GET("banner")
    fun getBanner(@Query("voucher_category_id") id: Int? = null): Observable<BaseResponse<List<PromoVoucherResponse>>>

    @GET("banner/categories")
    fun getBannerCategory(): Observable<BaseResponse<List<CategoryResponse>>>

    /**
     * history defaults to 0 for Kotlin callers. page and history are sent as plain ints with no
     * check here, so page numbering and the meaning of history values are set by the server.
     */
    @GET("order")
    fun getMyOrder(@Query("page") page: Int, @Query("history") history: Int = 0): Observable<BaseResponse<List<MyOrderResponse>>>

    @GET("order/detail")
    fun getOrderDetail(@Query("id") id: Int): Observable<BaseResponse<OrderDetailResponse>>

    @GET("order/need-rate")
    fun getOrderNeedRate(): Observable<BaseResponse<List<NeedRatingResponse>>>

    @GET("order/confirm")
    fun confirmOrder(@Query("order_id") id: Int): Observable<BaseResponse<String>>

    @POST("order/feedback")
    fun postFeedback(@Body form: FeedbackForm): Observable<BaseResponse<String>>

    /**
     * Four save endpoints return OrderResponse and differ only in path and form type.
     * saveGuestOrder still gets an Authorization header built from whatever token UserUtil holds
     * at that moment.
     */
    @POST("order/save")
    fun saveOrder(@Body form: LoginOrderForm): Observable<BaseResponse<OrderResponse>>

    @POST("order/guest")
    fun saveGuestOrder(@Body form: GuestOrderForm): Observable<BaseResponse<OrderResponse>>

    @POST("order/save_package")
    fun savePackageOrder(@Body form: PackageOrderForm): Observable<BaseResponse<OrderResponse>>

    @POST("order/save-survey")
    fun saveSurvey(@Body form: SurveyOrderForm): Observable<BaseResponse<OrderResponse>>

    @GET("wallet")
    fun getWallet(): Observable<BaseResponse<KlikWalletResponse>>

    @GET("wallet/info")
    fun getWalletInfo(): Observable<BaseResponse<WalletInfoResponse>>

    @GET("/gift")
    fun getGiftVoucherList(): Observable<BaseResponse<List<GiftVoucherResponse>>>

    @GET("/gift/banner")
    fun getGiftBannerList():Observable<BaseResponse<List<GiftVoucherResponse>>>

    @GET("/gift/payment-method")
    fun getGiftPaymentMethod():Observable<BaseResponse<List<PaymentGenericResponse>>>

    /**
     * id is a String here, unlike the Int ids taken by the other detail calls in this interface.
     */
    @GET("/gift/detail")
    fun getGiftVoucherDetail(@Query("id") id:String):Observable<BaseResponse<GiftVoucherResponse>>

    @POST("/gift/send")
    fun sendGift(@Body form: SendGiftForm):Observable<BaseResponse<SendGiftResponse>>

    @POST("/gift/buy")
    fun buyGift(@Body form: BuyGiftForm):Observable<BaseResponse<BuyGiftResponse>>

    @POST("wallet/topup")
    fun topUpWallet(@Body data: TopUpForm): Observable<BaseResponse<TopUpWalletResponse>>

    @GET("voucher/trade")
    fun tradePoin(@Query("voucher_id") id: Int): Observable<BaseResponse<String>>

    @GET("voucher")
    fun getKlikPoin(): Observable<BaseResponse<KlikPoinResponse>>

    /**
     * Unlike the page-only list calls, this one returns the list wrapped in Paging inside
     * BaseResponse. limit is the page size requested from the server.
     */
    @GET("poin/history")
    fun getHistoryPoin(@Query("page") page: Int, @Query("limit") limit: Int): Observable<BaseResponse<Paging<HistoryResponse>>>

    @POST("promo/available")
    fun availablePromo(@Body form: AvailablePromoForm): Observable<BaseResponse<AvailablePromoResponse>>

    @POST("notification/token")
    fun updateFcm(@Body form: FcmForm): Observable<BaseResponse<String>>

    @GET("/notification/update")
    fun getNotifUpdate(@Query("page") page: Int): Observable<BaseResponse<List<NotificationUpdateResponse>>>

    @GET("/notification/transaction")
    fun getNotifTransaction(@Query("page") page: Int): Observable<BaseResponse<List<NotificationTransactionResponse>>>

    @GET("/profile/membership")
    fun getMembership(): Observable<BaseResponse<MembershipResponse>>

    @GET("/profile/referral")
    fun getReferralInfo(): Observable<BaseResponse<ReferralInformationResponse>>

    @POST("profile/update")
    fun updateProfile(@Body form: FormUpdate): Observable<BaseResponse<AccountResponse>>

    @POST("profile/upload")
    fun uploadProfile(@Body form: FormUpload): Observable<BaseResponse<AccountResponse>>

    @GET("/profile/my-voucher")
    fun getMyVoucher(): Observable<BaseResponse<List<MyVoucherResponse>>>

    @GET("/profile/history-voucher")
    fun getHistoryMyVoucher(@Query("page") page: Int): Observable<BaseResponse<List<MyVoucherResponse>>>

    @GET("prepaid/history")
    fun getPrepaidHistory(): Observable<BaseResponse<PrepaidResponse>>

    /**
     * type is nullable without a default, so a caller passing null gets the unfiltered prepaid
     * path with no type parameter.
     */
    @GET("prepaid")
    fun getPrepaidList(@Query("type") type: String?): Observable<BaseResponse<List<PaketResponse>>>

    @POST("prepaid/topup")
    fun topUpPrepaid(@Body data: TopUpPrepaidForm): Observable<BaseResponse<TopUpPrepaidResponse>>

    @GET
    fun geoCodeLatLng(
        @Url url: String,
        @Query("latlng") latlng: String,
        @Query("key") key: String,
        @Query("bounds") bounds: String
    ): Observable<GeocodeResponse>

    @GET("payment/list")
    fun getPaymentList(@Query("paymentId") id:Int):Observable<BaseResponse<List<PaymentMethodResponse>>>

    @GET("payment/payment-status")
    fun getPaymentInformation(@Query("merchant_order_id") id:String):Observable<BaseResponse<PaymentStatusResponse>>

    /**
     * Both parameters are nullable, and only type has a default. A null value removes that
     * parameter from the query, so getPaymentGeneric(null) sends neither.
     */
    @GET("payment/generic")
    fun getPaymentGeneric(@Query("service_type_id") id: Int?, @Query("type") type:String? = null): Observable<BaseResponse<List<PaymentGenericResponse>>>

    @GET("/chat")
    fun getMyChat(): Observable<BaseResponse<MyChatResponse>>

    @GET("/chat/broadcast")
    fun getBroadcasts(@Query("page") page: Int): Observable<BaseResponse<List<BroadcastPromoResponse>>>

    /**
     * Both tutorial calls return bare strings in the list. Any structure inside those strings is
     * left to the caller to interpret.
     */
    @GET("blog/tutorial-list")
    fun getTutorial():Observable<BaseResponse<List<String>>>

    @GET("blog/tutorial")
    fun getTutorialDetail(@Query("key") key: Int):Observable<BaseResponse<List<String>>>

    @POST("/notification/read")
    fun readNotification(@Body form: ReadNotificationForm) : Observable<BaseResponse<String>>

    @GET("promo/popup-ads")
    fun getPopupPromo():Observable<BaseResponse<PopupAdsResponse>>

    @GET("service/deep_category")
    fun getDeepCategory():Observable<BaseResponse<List<DeepCategoryResponse>>>

    @GET("service/deep_package")
    fun getDeepPackage(@Query("category_id") categoryId:Int, @Query("region_id")region: Int? = null):Observable<BaseResponse<List<DeepServiceItemResponse>>>

    @GET("service/ac")
    fun getAcList():Observable<BaseResponse<List<ACBrandResponse>>>

    @GET("/notification/count")
    fun getNotificationCount(): Observable<BaseResponse<NotificationCount>>

    /**
     * Holds the factory, so callers write ApiService.create(context) without an instance.
     */
    companion object {

        // Each call builds a new OkHttpClient and Retrofit, so clients from separate calls share
        // no connection pool or interceptor state. The given context is held by both interceptors
        // for as long as the client lives.
        fun create(context: Context): ApiService {
            val logger = HttpLoggingInterceptor()
            logger.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
            // This is an application interceptor added before ConnectivityInterceptor. OkHttp runs
            // application interceptors in the order they were added, so this one runs first on
            // every request.
            httpClient.addInterceptor { chain ->
                val original = chain.request()
                // addHeader appends rather than replaces. No endpoint here declares these headers
                // itself, so each request carries at most one of each. Authorization is attached
                // only to requests for the base URL's host. The lang and version values are fixed
                // strings sent on every call.
                val builder = original.newBuilder()
                // The test compares host names only, ignoring scheme, port and path.
                // URI(Constants.BASE_URL) is parsed again on every request, and a geoCodeLatLng
                // call to another host fails the test.
                if (original.url().host() == URI(Constants.BASE_URL).host) {
                    // The token is read from UserUtil inside the lambda, so it is read on each
                    // request. A token saved after create() is therefore sent by this same
                    // ApiService without rebuilding it.
                    builder.addHeader("Authorization", "Bearer ${UserUtil.getInstance(context).token}")
                }
                val request = builder
                    .addHeader("lang", "in")
                    .addHeader("version", "2.2.28")
                    .build()
                // proceed passes the rewritten request on to ConnectivityInterceptor and returns
                // its response unchanged.
                chain.proceed(request)
            }
            // All three timeouts are 600 seconds, ten minutes each. OkHttp applies the read and
            // write limits to each individual I/O wait, so one stalled connect, read or write can
            // hold an Observable that long before it fails.
            httpClient.connectTimeout(600, TimeUnit.SECONDS)
                .writeTimeout(600, TimeUnit.SECONDS)
                .readTimeout(600, TimeUnit.SECONDS)
            // This runs after the header interceptor, so it sees the request with Authorization,
            // lang and version already attached.
            httpClient.addInterceptor(ConnectivityInterceptor(context))
            // Retrofit requires a base URL with a path to end in a slash, otherwise build() throws
            // IllegalArgumentException. The relative paths above are resolved against this URL,
            // while the call adapter and converter set the Observable and Gson behaviour described
            // above.
            val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build()

            // The result is a dynamic proxy. Since eager validation is not enabled, an annotation
            // error in a method surfaces when that method is first called, not here.
            return retrofit.create(ApiService::class.java)
        }

    }

}
