/*
 * Shows the week-card and month-card promotion and lets a logged-in user buy a card, sign in for
 * it and open its claim records. getData loads one response holding both cards and caches it in
 * data. A tab strip driven by FragmentContainerHelper flips isMonth and redraws from that cache
 * through setData, which fills the texts, both sign lists and record. isMonth has to be set before
 * setData or a request runs, because it picks the labels, the 30 or 7 day term and the card code
 * "2" or "1". Buying or receiving disables its button, enables it again when the reply comes, and
 * after a success reloads everything through getData.
 */
package com.ld.sport.ui.preferential.promotions

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ld.sport.R
import com.ld.sport.config.Constant
import com.ld.sport.config.Constants
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.MonthWeekBean
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.widget.EmptyView
import com.ld.sport.ui.widget.MySimplePagerTitleView
import com.luck.picture.lib.tools.ToastUtils

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MonthVipActivity : BasePromotionsActivity() {
    /**
     * The last response that had data, with both cards. Tab clicks redraw from it; before the
     * first reply arrives, a tab click only changes isMonth.
     */
    private var data: MonthWeekBean? = null
    /**
     * Claim records of the card setData drew last, taken from its receiveRecordList. While this is
     * null, the claim-records button does nothing.
     */
    private var record: List<MonthWeekBean.MonthCardDTO.RecordListDTO>? = null
    /**
     * True while the month card is shown. It chooses the titles and term in setData and the code
     * sent by buy and receive: "2" for month, "1" for week.
     */
    private var isMonth: Boolean = false
    /**
     * Kept so the next setData can remove the previous listener before adding its own, which
     * leaves one listener on rlv at a time.
     */
    private var rlvLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun getLayoutId(): Int = R.layout.activity_month_vip

    /**
     * Backs rlv, the list that setData pins to seven rows.
     */
    private val mMonthVipAdapter = MonthVipAdapter()
    /**
     * Backs rlv_sign, which setData scrolls to the latest marked entry when the month card is
     * shown.
     */
    private val mMonthVipSignAdapter = MonthVipSignAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_currency).text = Constant.CURRENCY_TYPE
        findViewById<RecyclerView>(R.id.rlv).adapter = mMonthVipAdapter
        findViewById<RecyclerView>(R.id.rlv_sign).adapter = mMonthVipSignAdapter
        initMagicIndicator()
        // The buy flow opens a confirm sheet first. Only its confirm button sends the purchase,
        // and cancel just closes the sheet.
        findViewById<TextView>(R.id.tv_fb_to_bet).setOnClickListener {
            // isLoginAndShowDialog handles a logged-out user, and the click then stops here.
            if (!AppSPUtils.getInstance().isLoginAndShowDialog(this)) return@setOnClickListener
            val dialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
            val view =
                LayoutInflater.from(this).inflate(R.layout.layout_whether_unbind_tips_dialog, null)
            val tvContent = view.findViewById<TextView>(R.id.tv_content)
            val tvBtn1 = view.findViewById<TextView>(R.id.btn_1)
            val tvBtn2 = view.findViewById<TextView>(R.id.btn_2)
            tvContent.text = LanguageManager.getString(R.string.buy_month_confirm)
            tvBtn1.text = LanguageManager.getString(R.string.cancle)
            tvBtn2.text = LanguageManager.getString(R.string.confirm)
            tvBtn1.setOnClickListener {
                dialog.dismiss()
            }
            tvBtn2.setOnClickListener {
                // The request uses isMonth at the moment of confirming, so it buys whichever card
                // is on screen.
                buyWeekMonthCard()
                dialog.dismiss()
            }
            dialog.setContentView(view)
            dialog.show()
        }
        findViewById<TextView>(R.id.tv_sign).setOnClickListener {
            if (!AppSPUtils.getInstance().isLoginAndShowDialog(this)) return@setOnClickListener
            // Sends the sign-in for the card on screen; the reply reloads the page.
            receiveWeekMonthCard()
        }
        findViewById<TextView>(R.id.tv_claim_records).setOnClickListener {
            if (!AppSPUtils.getInstance().isLoginAndShowDialog(this)) return@setOnClickListener
            // record is filled only by setData, so before any card has been drawn this click has
            // no effect.
            if (record != null) {
                val showAnimation: Animation =
                    AnimationUtils.loadAnimation(this, R.anim.red_in)
                val dismissAnimation: Animation =
                    AnimationUtils.loadAnimation(this, R.anim.red_out)
                // The popup gets the record list as it is at the time of the click.
                MonthWeekRecordPopupwindow(this, record!!).apply {
                    setOutSideDismiss(true)
                    setShowAnimation(showAnimation)
                    setDismissAnimation(dismissAnimation)
                }.showPopupWindow()
            }
        }

    }

    /**
     * The order has to match the index cases in the tab click handler: 0 is the week card and 1 is
     * the month card.
     */
    private val titles =
        arrayListOf(LanguageManager.getString(R.string.week_card), LanguageManager.getString(R.string.month_card))

    /**
     * Moves the indicator without a ViewPager. Both the tab click and getData's switch to the
     * month card call handlePageSelected on it.
     */
    private val mFragmentContainerHelper = FragmentContainerHelper()
    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this).apply {
            scrollPivotX = 0.25f
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titles.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = MySimplePagerTitleView(context)
                    simplePagerTitleView.text = titles[index]
                    simplePagerTitleView.normalColor =
                        resources.getColor(R.color.color_333333_ffffff)
                    simplePagerTitleView.selectedColor =
                        Color.parseColor(Constants.overallColor)
                    simplePagerTitleView.textSize = 14f
                    simplePagerTitleView.setTypeface(null, Typeface.BOLD)
                    simplePagerTitleView.setOnClickListener {
                        // Sets isMonth before setData so the redraw uses the chosen card's labels
                        // and term. It also sets the code that later buy and receive requests
                        // send.
                        when (index) {
                            0 -> {
                                isMonth = false
                                data?.let {
                                    setData(
                                        it.weekCard, it.flowMultiple
                                    )
                                }
                            }

                            1 -> {
                                isMonth = true
                                data?.let {
                                    setData(
                                        it.monthCard, it.flowMultiple
                                    )
                                }
                            }
                        }
                        // Runs even when data is still null, so the underline follows the tap
                        // before anything is loaded.
                        mFragmentContainerHelper.handlePageSelected(index)
                    }
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    val linePagerIndicator = LinePagerIndicator(context)
                    // MODE_EXACTLY draws the line at the fixed 30dp lineWidth rather than the
                    // title's width.
                    linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                    linePagerIndicator.yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                    linePagerIndicator.lineWidth = UIUtil.dip2px(context, 30.0).toFloat()
                    linePagerIndicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                    linePagerIndicator.roundRadius = UIUtil.dip2px(context, 1.5).toFloat()
                    linePagerIndicator.setColors(Color.parseColor(Constants.overallColor))
                    return linePagerIndicator
                }
            }
            // With adjust mode off, each title keeps its own width instead of the titles being
            // spread across the strip.
            isAdjustMode = false
        }

        findViewById<MagicIndicator>(R.id.magic_indicator_more).navigator = commonNavigator
        // Without this attachment, handlePageSelected would not move this indicator.
        mFragmentContainerHelper.attachMagicIndicator(findViewById<MagicIndicator>(R.id.magic_indicator_more))
    }

    fun buyWeekMonthCard() {
        // The button stays disabled until onNext or onError arrives, which blocks a second
        // purchase while one is in flight.
        findViewById<TextView>(R.id.tv_fb_to_bet).isEnabled = false
        TicketControllerLoader.getInstance()
            .buyWeekMonthCard(if (isMonth) "2" else "1").subscribe(object :
            ErrorHandleSubscriber<BaseResponse<Any>>(RxErrorHandler.newInstance(this)) {
            override fun onComplete() {

            }

            override fun onNext(response: BaseResponse<Any>) {
                // On a reply, the page reloads so the bought card is drawn in its bought state,
                // and the server's message is shown.
                findViewById<TextView>(R.id.tv_fb_to_bet).isEnabled = true
                getData()
                ToastUtils.s(this@MonthVipActivity, response.message)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // The base handler reports the error; only the button is enabled again here.
                findViewById<TextView>(R.id.tv_fb_to_bet).isEnabled = true
            }
        })
    }

    fun receiveWeekMonthCard() {
        // Same pattern as buyWeekMonthCard: tv_sign is disabled for the length of the request and
        // enabled again on reply or error.
        findViewById<TextView>(R.id.tv_sign).isEnabled = false
        TicketControllerLoader.getInstance()
            .receiveWeekMonthCard(if (isMonth) "2" else "1").subscribe(object :
            ErrorHandleSubscriber<BaseResponse<Any>>(RxErrorHandler.newInstance(this)) {
            override fun onComplete() {

            }

            override fun onNext(response: BaseResponse<Any>) {
                findViewById<TextView>(R.id.tv_sign).isEnabled = true
                // Reloading updates the sign counts and the record list after the claim.
                getData()
                ToastUtils.s(this@MonthVipActivity, response.message)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                findViewById<TextView>(R.id.tv_sign).isEnabled = true
            }
        })
    }


    /**
     * Called again after every successful buy or receive, so any state set before is redrawn from
     * the new response.
     */
    override fun getData() {
        super.getData()
        TicketControllerLoader.getInstance().queryWeekMonthCardAct().subscribe(object :
            ErrorHandleSubscriber<BaseResponse<MonthWeekBean>>(RxErrorHandler.newInstance(this)) {
            override fun onComplete() {

            }

            override fun onNext(response: BaseResponse<MonthWeekBean>) {
                // A reply without data changes neither the cache nor the screen.
                val bean = response.data
                if (bean != null) {
                    data = bean
                    // 查询在没有任何月卡/周卡的情况下
                    if (bean.monthCard == null && bean.weekCard == null) {
                        // The layout's own children are replaced by a single EmptyView, and the
                        // tabs are hidden.
                        findViewById<LinearLayout>(R.id.ll).removeAllViews()
                        findViewById<LinearLayout>(R.id.ll).addView(EmptyView(this@MonthVipActivity))
                        findViewById<MagicIndicator>(R.id.magic_indicator_more).visibility = View.GONE
                    } else {
                        // A bought month card, or a month card alone, takes priority. Both the flag
                        // and the indicator are switched here so the tab strip matches what setData
                        // draws.
                        if (bean.monthCard?.isBuy == "2" || bean.weekCard == null) {
                            isMonth = true
                            mFragmentContainerHelper.handlePageSelected(1)
                        }
                        // The month card is shown only if isMonth was already true, the month
                        // card was bought ("2") or there is no week card. Otherwise the week card
                        // is shown.
                        val item = if (isMonth) {
                            bean.monthCard!!
                        } else {
                            bean.weekCard!!
                        }
                        setData(item, bean.flowMultiple)
                        // The tabs are hidden when either card has no sign entries. For example, a
                        // response with only a month card has weekCard null, so weekCard?.signList
                        // is null and the strip is hidden.
                        if (bean.monthCard?.signList.isNullOrEmpty() || bean.weekCard?.signList.isNullOrEmpty()) {
                            findViewById<MagicIndicator>(R.id.magic_indicator_more).visibility =
                                View.GONE
                        }
                    }
                }

            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // A failed load shows the same empty state as a response with no cards.
                val emptyView = EmptyView(this@MonthVipActivity)
                findViewById<LinearLayout>(R.id.ll).removeAllViews()
                findViewById<LinearLayout>(R.id.ll).addView(emptyView)
                findViewById<MagicIndicator>(R.id.magic_indicator_more).visibility = View.GONE
            }
        })
    }

    /**
     * Draws one card into the page. It is called from getData and from tab clicks, and it reads
     * isMonth for every label, so the flag has to match item.
     */
    fun setData(item: MonthWeekBean.MonthCardDTO, flowMultiple: String) {
        findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE
        // Amounts use the app-wide decimal places from Constants.getToFixed().
        val decimalFormat = Constants.getDefaultDecimalFormat(Constants.getToFixed())
        findViewById<TextView>(R.id.tv_card).text =
            LanguageManager.getString(if (isMonth) R.string.month_card else R.string.week_card)
        findViewById<TextView>(R.id.tv_card1).text = LanguageManager.getString(R.string.member) +
                LanguageManager.getString(if (isMonth) R.string.month_card else R.string.week_card)
        findViewById<TextView>(R.id.tv_month_vip_tips).text =
            String.format(LanguageManager.getString(R.string.month_vip_tips), flowMultiple)
        findViewById<TextView>(R.id.tv_buy_vip_term).text =
            String.format(LanguageManager.getString(R.string.buy_vip_term), if (isMonth) 30 else 7)
        // A missing amount is shown as a formatted 0.
        findViewById<TextView>(R.id.tv_amount).text = decimalFormat.format(item.cardAmount?.toDouble() ?: 0)
        findViewById<TextView>(R.id.tv_day).text =
            "/" + (item.signList?.size ?: 0) + LanguageManager.getString(R.string.future_day)
        // toMutableList gives each adapter its own list, so neither adapter changes the other's
        // data.
        mMonthVipAdapter.setNewInstance(item.signList.toMutableList())
        mMonthVipSignAdapter.setNewInstance(item.signList.toMutableList())
        record = item.receiveRecordList
        // Only entries marked "2" are counted. For example, 5 of 30 entries with isSign "2" show
        // "5".
        val size = item.signList.filter {
            it.isSign == "2"
        }.size
        findViewById<TextView>(R.id.tv_sign_day).text = size.toString()
        // 1:未购买  2:已购买
        if (item.isBuy == "1") {
            findViewById<LinearLayout>(R.id.ll_amount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_fb_to_bet).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_sign).visibility = View.GONE
            findViewById<TextView>(R.id.tv_claim_records).visibility = View.GONE
            // Cleared so a bought card drawn earlier does not leave its count behind.
            findViewById<TextView>(R.id.tv_day_mine).text = ""
        } else {
            findViewById<LinearLayout>(R.id.ll_amount).visibility = View.GONE
            findViewById<TextView>(R.id.tv_fb_to_bet).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_sign).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_claim_records).visibility = View.VISIBLE
            // Replaces the title set at the top of this method with the mine text followed by the
            // card name.
            findViewById<TextView>(R.id.tv_card).text =
                LanguageManager.getString(R.string.mine) + LanguageManager.getString(if (isMonth) R.string.month_card else R.string.week_card)
            findViewById<TextView>(R.id.tv_buy_vip_term).text =
                LanguageManager.getString(R.string.future_day)
            // Shows the total number of sign entries for the bought card.
            findViewById<TextView>(R.id.tv_day_mine).text = item.signList.size.toString()
        }

        // Pins the calendar list to exactly seven rows, measured from the first laid-out child.
        // For example, a 48px row gives a 336px list. Until a child exists, the height is left
        // alone.
        // The previous call's listener is replaced, and the height is set only when it changes, so
        // a layout pass does not request another one.
        findViewById<RecyclerView>(R.id.rlv).viewTreeObserver.removeOnGlobalLayoutListener(rlvLayoutListener)
        // The listener looks up rlv on every layout pass, so it measures whatever the first
        // visible row is at that time.
        rlvLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            //获取条目view
            val childAt = findViewById<RecyclerView>(R.id.rlv).getChildAt(0)
            if (childAt != null && findViewById<RecyclerView>(R.id.rlv).layoutParams.height != childAt.height * 7) {
                //设置rv高度
                //获取单个高度
                val height = childAt.height
                //获取recycler layoutParams
                val layoutParams = findViewById<RecyclerView>(R.id.rlv).layoutParams
                //更新高度
                layoutParams.height = height * 7
                //将更新应用于 RecyclerView
                findViewById<RecyclerView>(R.id.rlv).layoutParams = layoutParams
            }
        }
        findViewById<RecyclerView>(R.id.rlv).viewTreeObserver.addOnGlobalLayoutListener(rlvLayoutListener)
        // Only the month card scrolls rlv_sign; the week card leaves the position where it is.
        if (isMonth) {
            //根据获取到的条件找到最后一个items的索引，然后滚动到该索引
            val index =
                item.signList.indexOfLast {
                    it.isSign == "2" || it.isSign == "3"
                }
            // When no entry matches, indexOfLast gives -1, and the list scrolls to the first row.
            val targetIndex = if (index != -1) index else 0
            findViewById<RecyclerView>(R.id.rlv_sign).scrollToPosition(targetIndex)
        }
    }


    companion object {
        /**
         * Opens this screen with the given id as the "id" extra. A null context starts nothing.
         */
        fun startWebActivity(context: Context?, id: String) {
            context?.let {
                context.startActivity(
                    Intent(it, MonthVipActivity::class.java).apply {
                        putExtra("id", id)
                    }
                )
            }
        }
    }
}
