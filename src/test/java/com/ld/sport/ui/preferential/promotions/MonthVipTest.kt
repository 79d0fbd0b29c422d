/*
 * Tests the week/month card screen, reached from the games home's right entry, against the
 * ApiServer. The tests cover the card's amount, term and tips; buying through a dialog; claiming
 * one day's reward; the records popup; and the tabs, which show only when both cards are offered.
 * Tests that change server.cards do so before open(), because the screen queries the cards when it
 * launches.
 */
package com.ld.sport.ui.preferential.promotions

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.sport.AppTest
import com.ld.sport.R
import com.ld.sport.ui.widget.EmptyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MonthVipTest : AppTest() {
    /**
     * Set by open(); every helper reads it, so open() must run first.
     */
    private lateinit var activity: MonthVipActivity

    /** The week/month card as the games home opens it: its right entry. */
    private fun open() {
        val home = home()
        home.findViewById<View>(R.id.iv_right).performClick()
        activity = launch(MonthVipActivity::class.java, shadowOf(home).nextStartedActivity)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idles after each tap so the server's answer is delivered before the next check.
        idle()
    }

    private fun buy() {
        tap(R.id.tv_fb_to_bet)
        // The purchase goes through only after the dialog's btn_2 is tapped.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_2).performClick()
        idle()
    }

    @Test
    fun buyClaimRecordsAndMonthTab() {
        open()
        assertEquals(listOf("Week card", "Month card"), texts(activity.findViewById(R.id.magic_indicator_more)))
        assertEquals("Week card", text(R.id.tv_card))
        assertEquals("100.00", text(R.id.tv_amount))
        assertEquals("Term: 7 days", text(R.id.tv_buy_vip_term))
        assertEquals("Rewards need 3 times turnover before withdrawal.", text(R.id.tv_month_vip_tips))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_fb_to_bet).visibility)

        // Signs in after opening: the offer shows while signed out, but buying needs the token.
        signIn()
        buy()
        assertEquals("My Week card", text(R.id.tv_card))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_fb_to_bet).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_sign).visibility)
        // The term reads "7 days", split across two views.
        assertEquals("7 days", text(R.id.tv_day_mine) + " " + text(R.id.tv_buy_vip_term))
        // Zero of seven days claimed, read from the claimed count followed by the day suffix.
        assertEquals("0/7days", text(R.id.tv_sign_day) + text(R.id.tv_day))

        tap(R.id.tv_sign)
        assertEquals("1", text(R.id.tv_sign_day))
        tap(R.id.tv_claim_records)
        // The popup starts with its title, then the first record's day (1) and amount (20).
        assertEquals(listOf("My records", "1", "20"), popupTexts().take(3))

        // Here the tab is matched as a TextView with the Month card text.
        find(activity.findViewById(R.id.magic_indicator_more)) { it is TextView && it.text == "Month card" }!!.performClick()
        assertEquals("Month card", text(R.id.tv_card))
        assertEquals("300.00", text(R.id.tv_amount))
        assertEquals("Term: 30 days", text(R.id.tv_buy_vip_term))
    }

    @Test
    fun notSignedInBuyAndClaimSendNothing() {
        open()
        tap(R.id.tv_fb_to_bet)
        assertEquals("Please sign in first", texts(ShadowDialog.getLatestDialog().window!!.decorView)[0])
        // Clears the first dialog so the next check can't pass on it.
        ShadowDialog.reset()
        tap(R.id.tv_sign)
        assertEquals("Please sign in first", texts(ShadowDialog.getLatestDialog().window!!.decorView)[0])
        // Neither action sent a request to the server.
        assertTrue(server.requests.none { it == "card/buy" || it == "card/receive" })
    }

    @Test
    fun secondClaimTheSameDayShowsTheServersMessage() {
        signIn()
        open()
        buy()
        tap(R.id.tv_sign)
        tap(R.id.tv_sign)
        assertEquals("Today's reward is already claimed", ShadowToast.getTextOfLatestToast())
        // A refused claim leaves the button enabled and the day count at 1.
        assertTrue(activity.findViewById<View>(R.id.tv_sign).isEnabled)
        assertEquals("1", text(R.id.tv_sign_day))
    }

    @Test
    fun onlyAMonthCardIsShownWithoutTabs() {
        // With the week card gone, only the month card remains, shown without tabs.
        server.cards.remove("1")
        open()
        assertEquals("Month card", text(R.id.tv_card))
        assertEquals("300.00", text(R.id.tv_amount))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.magic_indicator_more).visibility)
    }

    @Test
    fun noCardShowsTheEmptyViewWithoutTabs() {
        // No card at all is offered.
        server.cards.clear()
        open()
        assertTrue(activity.findViewById<LinearLayout>(R.id.ll).getChildAt(0) is EmptyView)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.magic_indicator_more).visibility)
    }

    @Test
    fun failedQueryShowsTheEmptyView() {
        val home = home()
        home.findViewById<View>(R.id.iv_right).performClick()
        // The server stops after the home has loaded but before the card screen launches, so only
        // the card query fails.
        server.stop()
        activity = launch(MonthVipActivity::class.java, shadowOf(home).nextStartedActivity)
        val ll = activity.findViewById<LinearLayout>(R.id.ll)
        assertEquals(1, ll.childCount)
        assertTrue(ll.getChildAt(0) is EmptyView)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.magic_indicator_more).visibility)
    }
}
