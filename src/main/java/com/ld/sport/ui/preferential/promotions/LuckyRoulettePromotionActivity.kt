/*
 * Runs a lucky-roulette promotion screen that shows participation rules and remaining chances, a
 * looping list of winners, the user's own claim records and a prize wheel. onCreate wires the
 * buttons and loads the wheel's prizes through cjzpItems, while getData fires three independent
 * requests that fill the texts, start the marquee and store the user's records in record. Pressing
 * start disables the button and calls cjzp, which maps the returned prize id to a wheel index. It
 * then spins the wheel with spinWheelToPrize and ends in showLucky, which re-enables the button
 * and shows the result popup. getData is re-run after every draw, so the marquee may be rebuilt
 * while an older one is running; marqueeAnimator holds the current one.
 */
package com.ld.sport.ui.preferential.promotions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.ld.sport.R
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.LuckyBean
import com.ld.sport.http.bean.LuckyRuleBean
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.webview.LuckyWheelView

class LuckyRoulettePromotionActivity : BasePromotionsActivity() {
    companion object {
        /**
         * The context must be a FragmentActivity, because it is cast before anything else. When
         * the login check returns false, no activity is launched.
         */
        fun startWebActivity(context: Context?, id: String) {
            if (!AppSPUtils.getInstance().isLoginAndShowDialog(context as FragmentActivity)) {
                return
            }
            val intent = Intent(context, LuckyRoulettePromotionActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }

    }

    /**
     * This holds the whole response of queryCjzpRecord("1"). It stays null until that request
     * succeeds, and until then the claim-records button does nothing.
     */
    private var record: LuckyRuleBean?=null
    /**
     * This is the looping scroll animator of the winners marquee, kept so that a later reload and
     * onDestroy can stop it.
     */
    private var marqueeAnimator: ObjectAnimator? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_lucky_roulette_promotion
    }

    override fun getData() {
        super.getData()
        // Fills the rule texts and the remaining-chance counter. The literal "1" is passed as the
        // middle format argument of both rule strings.
        TicketControllerLoader.getInstance().cjzpNumberOfTimes()
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<LuckyRuleBean?>?>(
                    RxErrorHandler.newInstance(this)) {
                    override fun onNext(objectBaseResponse: BaseResponse<LuckyRuleBean?>) {
                        val data = objectBaseResponse.data
                        if(data!=null){
                            findViewById<TextView>(R.id.tv_high_content).text = String.format(LanguageManager.getString(R.string.participation_conditions_content), data.limitAmount, "1", data.maxTimes)
                            findViewById<TextView>(R.id.tv_rule).text = String.format(LanguageManager.getString(R.string.lucky_preferential_rule_content), data.limitAmount, "1", data.maxTimes)
                            // Appends whatever tv_time currently shows to the localized label, so
                            // it depends on tv_time having been filled before this response
                            // arrives.
                            findViewById<TextView>(R.id.tv_high_time).text = LanguageManager.getString(R.string.participation_conditions_time) + findViewById<TextView>(R.id.tv_time).text
                            // Remaining chances are total minus used, so total 3 and used 1 shows
                            // 2. The `!!` throws if either count is null.
                            findViewById<TextView>(R.id.tv_remain_chance).text = String.format(LanguageManager.getString(R.string.remain_chance), data.total!! - data.used!!)
                        }

                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                    }

                    override fun onComplete() {
                    }
            })
        TicketControllerLoader.getInstance().queryCjzpRecord("2")
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<LuckyRuleBean?>?>(
                RxErrorHandler.newInstance(this)) {
                override fun onNext(objectBaseResponse: BaseResponse<LuckyRuleBean?>) {
                    val data = objectBaseResponse.data
                    if(data!=null){
                        // The marquee shows at most 100 entries, and subList keeps only the first
                        // 100 in their server order.
                        if (data.record!!.size>100){
                            data.record = data.record!!.subList(0, 100)
                        }
                        // Builds one newline-terminated line per record, which makes the text view
                        // taller than the scroll view when there are enough entries.
                        var lucky=""
                        data.record!!.forEach {
                             lucky += String.format(LanguageManager.getString(R.string.congratulations_luck),it.account,it.remark)+"\n"
                        }
                        findViewById<TextView>(R.id.marqueeTextView).text = lucky
                        // The post delays measuring until after the layout pass triggered by the
                        // new text, so both heights are real values instead of stale or zero ones.
                        findViewById<TextView>(R.id.tv_start).post {
                            // 设置目标滚动位置
                            val targetY = (findViewById<TextView>(R.id.marqueeTextView).height - findViewById<ScrollView>(R.id.scrollView).height)
                            if (targetY>0){
                                // 创建平滑滚动动画
                                var duration  = (targetY/2.5*10).toLong()
                                if (duration<5000){
                                    duration = 5000
                                }
                                // The marquee of an earlier load is stopped first, without its
                                // restart, so only one animator scrolls the view.
                                marqueeAnimator?.removeAllListeners()
                                marqueeAnimator?.cancel()
                                val animator = ObjectAnimator.ofInt(findViewById<ScrollView>(R.id.scrollView), "scrollY", 0, targetY)
                                animator.duration = duration
                                animator.interpolator = LinearInterpolator()
                                animator.start()
                                marqueeAnimator = animator
                                animator.addListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        // Restarting from the end replays the scroll from 0,
                                        // giving an endless loop. Because cancel also reaches
                                        // onAnimationEnd, listeners are removed before any cancel.
                                        animator.start() // 重复循环滚动
                                    }
                                })
                            }
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                }

                override fun onComplete() {
                }
            })
        // The response is stored without a null check, so a null data leaves record null and keeps
        // the claim-records popup disabled.
        TicketControllerLoader.getInstance().queryCjzpRecord("1")
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<LuckyRuleBean?>?>(
                RxErrorHandler.newInstance(this)) {
                override fun onNext(objectBaseResponse: BaseResponse<LuckyRuleBean?>) {
                    val data = objectBaseResponse.data
                    record=data
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                }

                override fun onComplete() {
                }
            })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_start).setOnClickListener{
            // Disabling the button blocks a second draw while one is pending. It is re-enabled
            // only in showLucky or in cjzp's onError.
            it.isEnabled = false
            cjzp()
        }
        findViewById<TextView>(R.id.tv_claim_records).setOnClickListener{
            if (record!=null) {
                val popupwindowIn: Animation =
                    AnimationUtils.loadAnimation(this, R.anim.red_in) //开始动画
                val popupwindowOut: Animation =
                    AnimationUtils.loadAnimation(this, R.anim.red_out) //结束动画
                val popupWindow = LuckyRecordPopupwindow(this, record!!.record)
                popupWindow.setOutSideDismiss(true)
                popupWindow.setShowAnimation(popupwindowIn)
                popupWindow.setDismissAnimation(popupwindowOut)
                popupWindow.showPopupWindow()
            }
        }
        // Prizes load once per screen; cjzp later relies on this list to map a drawn prize id to a
        // wheel index.
        cjzpItems()
    }
    override fun onDestroy() {
        super.onDestroy()
        marqueeAnimator?.removeAllListeners()
        marqueeAnimator?.cancel()
    }
    fun cjzpItems(){
        TicketControllerLoader.getInstance().cjzpItems()
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<MutableList<LuckyBean>?>?>(
                RxErrorHandler.newInstance(this)) {
                override fun onNext(objectBaseResponse: BaseResponse<MutableList<LuckyBean>?>) {
                    val data = objectBaseResponse.data
                    if (data!=null){
                        findViewById<LuckyWheelView>(R.id.luckyWheelView).setPrizes(data);
                    }
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                }

                override fun onComplete() {

                }
            })
    }
    fun cjzp() {
        TicketControllerLoader.getInstance().cjzp()
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>?>(
            RxErrorHandler.newInstance(this)) {
                override fun onNext(data: BaseResponse<Any>) {
                    // This is a linear search for the first prize whose id equals the drawn id,
                    // and it stays -1 when no prize matches or the list is empty.
                    // return@forEachIndexed only skips to the next item, so the -1 guard is what
                    // keeps the first match.
                    var prizeIndex=-1;
                    findViewById<LuckyWheelView>(R.id.luckyWheelView).prizeList.forEachIndexed { index, it ->
                        if (prizeIndex==-1 && it.id==data.id){
                            prizeIndex=index
                            return@forEachIndexed
                        }
                    }
                    // Only tip values "1" and "2" count as a win; any other value, including null,
                    // is shown as not winning.
                    val isWinning=data.tip == "1"||data.tip == "2"
                    // The `!!` on remark throws when it is null, which leaves the start button
                    // disabled.
                    spinWheelToPrize(prizeIndex, isWinning,data.remark!!)
                    // Counters and records refresh right away, before the spin finishes.
                    getData()
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    findViewById<TextView>(R.id.tv_start).isEnabled = true
                }

                override fun onComplete() {

                }
            })
    }
    fun resetWheelState() {
        // The rotation is reset so that each spin's absolute target angle is measured from the
        // same starting orientation.
        findViewById<LuckyWheelView>(R.id.luckyWheelView).rotation = 0f
    }
    /**
     * 转动轮盘到指定奖品位置
     */
    fun spinWheelToPrize(prizeIndex: Int, isWinning: Boolean, remark: String) {
        resetWheelState()
        // When there is no matching prize, the animation is skipped and the result is shown at
        // once.
        if(prizeIndex==-1){
            showLucky(isWinning, remark)
            return
        }
        // 计算需要旋转的角度
        val totalPrizes = findViewById<LuckyWheelView>(R.id.luckyWheelView).prizeList.size
        // totalPrizes is at least 1 here, because a valid prizeIndex was found in the same list.
        val anglePerPrize = 360f / totalPrizes


        // 计算目标位置应该转动到某个角度
        // 使目标奖品出现在指针指向的位置
        val finalRotation = 5 * 360f + (totalPrizes - prizeIndex - 1) * anglePerPrize

        // 使用属性动画实现旋转
        val animator = ValueAnimator.ofFloat(0f, finalRotation)
        animator.duration = 5000 // 5秒动画时间
        animator.setInterpolator(DecelerateInterpolator())

        // Each frame writes the animated value straight into the view's rotation, so the
        // decelerating interpolator makes the wheel slow down toward the target.
        animator.addUpdateListener { animation ->
            val currentRotation = animation.animatedValue as Float
            findViewById<LuckyWheelView>(R.id.luckyWheelView).rotation= currentRotation
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {

                // 转动结束后显示奖品信息
                findViewById<LuckyWheelView>(R.id.luckyWheelView).postDelayed({ showLucky(isWinning, remark) },500)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.start()
    }
    fun showLucky(isWinning: Boolean, remark: String){
        // This re-enables the start button on every completed draw, whether or not the wheel
        // actually spun.
        findViewById<TextView>(R.id.tv_start).isEnabled = true
        val popupwindowIn: Animation =
            AnimationUtils.loadAnimation(this, R.anim.red_in) //开始动画
        val popupwindowOut: Animation =
            AnimationUtils.loadAnimation(this, R.anim.red_out) //结束动画
        val popupWindow = LuckRoulettePopupwindow(this, isWinning, remark)
        popupWindow.setOutSideDismiss(true)
        popupWindow.setShowAnimation(popupwindowIn)
        popupWindow.setDismissAnimation(popupwindowOut)
        popupWindow.showPopupWindow()
    }

}
