package com.ld.sport.ui.preferential.promotions

import androidx.fragment.app.FragmentActivity
import com.ld.sport.http.bean.PromotionBean

/** Opens a promotion's screen by its key; a promotion with another key opens nothing here. */
object PromotionsKey {
    const val LUCKY_ROULETTE = "luckyRoulette"
    const val WEEK_MONTH_CARD = "weekMonthCard"

    fun handlePromotionsKey(bean: PromotionBean, isDay: Boolean, activity: FragmentActivity) {
        when (bean.key) {
            LUCKY_ROULETTE -> LuckyRoulettePromotionActivity.startWebActivity(activity, bean.id)
            WEEK_MONTH_CARD -> MonthVipActivity.startWebActivity(activity, bean.id)
        }
    }
}
