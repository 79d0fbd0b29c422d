/*
 * Tests the lucky roulette promotion, reached from the games home's left entry, against the
 * ApiServer seeded with 7. The tests cover its texts, a spin landing on the drawn prize, the
 * result popup, chance counting, the signed-out dialog and the records popup. spin taps start and
 * then idles 6.8 s of frames, so the wheel stops and the popup shows before any check.
 */
package com.ld.sport.ui.preferential.promotions

import android.animation.AnimationHandler
import android.view.View
import android.widget.TextView
import com.ld.sport.AppTest
import com.ld.sport.R
import com.ld.sport.ui.webview.LuckyWheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LuckyRouletteTest : AppTest() {
    /** The lucky roulette as the games home opens it: its left entry. */
    private fun roulette(): LuckyRoulettePromotionActivity {
        val home = home()
        // The home only starts the Intent; the test launches the activity from it.
        home.findViewById<View>(R.id.iv_left).performClick()
        return launch(LuckyRoulettePromotionActivity::class.java, shadowOf(home).nextStartedActivity)
    }

    private fun text(activity: LuckyRoulettePromotionActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun spin(activity: LuckyRoulettePromotionActivity) {
        activity.findViewById<View>(R.id.tv_start).performClick()
        idle(6)
    }

    @Test
    fun spinLandsOnTheDrawnPrize() {
        signIn()
        val activity = roulette()
        assertEquals("Bet 100 or more today to get 1 chance, at most 3 chances a day.", text(activity, R.id.tv_high_content))
        assertTrue(text(activity, R.id.tv_rule).startsWith("1. Every 100 of valid bets gives 1 chance."))
        assertEquals("Period: 2026-12-01 ~ 2026-12-31", text(activity, R.id.tv_time))
        assertEquals("Time: Period: 2026-12-01 ~ 2026-12-31", text(activity, R.id.tv_high_time))
        assertEquals("Chances left: 3", text(activity, R.id.tv_remain_chance))
        assertTrue(text(activity, R.id.marqueeTextView).contains("Congratulations to ca***88 on winning 88.88"))
        val wheel = activity.findViewById<LuckyWheelView>(R.id.luckyWheelView)
        assertEquals(listOf("88.88", "Thanks", "8.88", "Free spin", "Try again", "1.88"), wheel.prizeList.map { it.name })

        spin(activity)
        // The draw reloads the winners: only the new marquee scrolls.
        assertEquals(1, AnimationHandler.getAnimationCount())
        val (title, prize) = popupTexts()
        // index is the prize's place among the six sectors. For example, index 2 (8.88) expects a
        // rotation of (6 - 2 - 1) * 60 = 180 degrees.
        val index = wheel.prizeList.indexOfFirst { it.name == prize }
        // Thanks and Try again are the prizes that count as no win.
        assertEquals(if (prize in listOf("Thanks", "Try again")) "No luck this time" else "Congratulations!", title)
        // The wheel stops with the drawn prize's sector under the pointer.
        assertEquals((6 - index - 1) * 60f, wheel.rotation % 360, 0.01f)
        assertEquals("Chances left: 2", text(activity, R.id.tv_remain_chance))
        assertTrue(activity.findViewById<View>(R.id.tv_start).isEnabled)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Closes the popup through its own tv_close view.
        popup.contentView.findViewById<View>(R.id.tv_close).performClick()
        idle()
        assertTrue(!popup.isShowing)
        leave(activity)
        // Leaving stops the marquee too, so no animation outlives the activity.
        assertEquals(0, AnimationHandler.getAnimationCount())
    }

    @Test
    fun notSignedInShowsTheSignInDialogAndOpensNothing() {
        val home = home()
        home.findViewById<View>(R.id.iv_left).performClick()
        assertNull(shadowOf(home).nextStartedActivity)
        // Signed out, the entry shows a dialog whose first text is the sign-in prompt.
        assertEquals("Please sign in first", texts(ShadowDialog.getLatestDialog().window!!.decorView)[0])
    }

    @Test
    fun noChanceLeftShowsTheServersMessageAndRecordsListMyDraws() {
        signIn()
        val activity = roulette()
        // The three chances shown at the start are used up, so the fourth draw is refused.
        repeat(3) { spin(activity) }
        spin(activity)
        // The server's refusal message is shown as a toast, and the start button stays usable.
        assertEquals("No chances left today", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.findViewById<View>(R.id.tv_start).isEnabled)
        assertEquals("Chances left: 0", text(activity, R.id.tv_remain_chance))

        activity.findViewById<View>(R.id.tv_claim_records).performClick()
        idle()
        val records = popupTexts()
        // Records are counted by a date text beginning with 20, one per successful draw.
        assertEquals(3, records.count { it.startsWith("20") })
    }
}
