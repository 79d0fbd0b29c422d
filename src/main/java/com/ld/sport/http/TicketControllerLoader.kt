package com.ld.sport.http

import com.ld.sport.config.Constant
import com.ld.sport.http.bean.CoinBean
import com.ld.sport.http.bean.InboxBean
import com.ld.sport.http.bean.LuckyBean
import com.ld.sport.http.bean.LuckyRuleBean
import com.ld.sport.http.bean.MonthWeekBean
import com.ld.sport.http.bean.PromotionBean
import com.ld.sport.http.core.BaseResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The app's API on Constant.BASE_URL: requests run on io, answers arrive on the main thread. */
class TicketControllerLoader private constructor(val baseUrl: String) {

    interface Api {
        @GET("cjzp/times")
        fun cjzpNumberOfTimes(): Observable<BaseResponse<LuckyRuleBean?>>

        @GET("cjzp/record")
        fun queryCjzpRecord(@Query("type") type: String): Observable<BaseResponse<LuckyRuleBean?>>

        @GET("cjzp/items")
        fun cjzpItems(): Observable<BaseResponse<MutableList<LuckyBean>?>>

        @POST("cjzp/draw")
        fun cjzp(): Observable<BaseResponse<Any>>

        @POST("card/buy")
        fun buyWeekMonthCard(@Query("type") type: String): Observable<BaseResponse<Any>>

        @POST("card/receive")
        fun receiveWeekMonthCard(@Query("type") type: String): Observable<BaseResponse<Any>>

        @GET("card/query")
        fun queryWeekMonthCardAct(): Observable<BaseResponse<MonthWeekBean>>

        @GET("promotion/carousel")
        fun queryCarouselList(): Observable<BaseResponse<Beans.BannerBean>>

        @GET("promotion/detail")
        fun queryPromotion(@Query("id") id: String): Observable<BaseResponse<PromotionBean>>

        @GET("notice/list")
        fun queryMemberNoticeList(@Query("type") type: String): Observable<BaseResponse<List<InboxBean>>>

        @GET("game/hot")
        fun querySlotHotGame(@Query("serviceType") serviceType: String): Observable<BaseResponse<List<Beans.AmusementGamePlateformListBean>>>

        @GET("game/all")
        fun queryGameAllList(
            @Query("gameType") gameType: String,
            @Query("serviceType") serviceType: String
        ): Observable<BaseResponse<Beans.AmusementGameBean>>

        @GET("game/menu")
        fun queryPlatformMenu(): Observable<BaseResponse<Beans.AmusementGameBean>>

        @GET("coin/list")
        fun queryCoinList(): Observable<BaseResponse<List<CoinBean>>>
    }

    private val api = Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(Api::class.java)

    /** A response whose code is not success fails with the server's message. */
    private fun <T> call(o: Observable<BaseResponse<T>>): Observable<BaseResponse<T>> =
        o.map { if (it.code != SUCCESS) throw RuntimeException(it.message) else it }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    private fun <T : Any> data(o: Observable<BaseResponse<T>>): Observable<T> = call(o).map { it.data }

    fun cjzpNumberOfTimes() = call(api.cjzpNumberOfTimes())
    fun queryCjzpRecord(type: String) = call(api.queryCjzpRecord(type))
    fun cjzpItems() = call(api.cjzpItems())
    fun cjzp() = call(api.cjzp())
    fun buyWeekMonthCard(type: String) = call(api.buyWeekMonthCard(type))
    fun receiveWeekMonthCard(type: String) = call(api.receiveWeekMonthCard(type))
    fun queryWeekMonthCardAct() = call(api.queryWeekMonthCardAct())
    fun queryCarouselList() = call(api.queryCarouselList())
    fun queryPromotion(id: String) = data(api.queryPromotion(id))
    fun queryMemberNoticeList(type: String) = data(api.queryMemberNoticeList(type))
    fun querySlotHotGame(serviceType: String) = data(api.querySlotHotGame(serviceType))
    fun queryGameAllList(gameType: String, serviceType: String) = data(api.queryGameAllList(gameType, serviceType))
    fun queryPlatformMenu() = data(api.queryPlatformMenu())
    fun queryCoinList() = data(api.queryCoinList())

    companion object {
        const val SUCCESS = 200
        private var instance: TicketControllerLoader? = null

        /** One loader on the base URL setting; a new one when the setting has changed. */
        fun getInstance(): TicketControllerLoader {
            val current = instance
            if (current != null && current.baseUrl == Constant.BASE_URL) return current
            return TicketControllerLoader(Constant.BASE_URL).also { instance = it }
        }
    }
}
