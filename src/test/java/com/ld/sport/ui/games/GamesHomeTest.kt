/*
 * Robolectric tests of the games home screen, reached through MainActivity and run against the
 * ApiServer that AppTest starts. Each test launches the home and lets idle() deliver the answers.
 * It then either checks the banner, notice, platform navigator and game rows, or taps an entry and
 * launches by hand the Intent the activity started. Helpers read the row container R.id.ll, the
 * navigator's texts, and the resource an arrow's drawable was created from. Some tests swap the io
 * scheduler, or stop and restart the server, to reach the late-answer and failed-load paths.
 */
package com.ld.sport.ui.games

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ld.sport.AppTest
import com.ld.sport.MainActivity
import com.ld.sport.R
import com.ld.sport.config.Constant
import com.ld.sport.config.Constants
import com.ld.sport.http.eventbus.GameRefreshEventMessage
import com.ld.sport.ui.me.personalinformation.MessageCenterActivity
import com.ld.sport.ui.preferential.promotions.LuckyRoulettePromotionActivity
import com.ld.sport.ui.preferential.promotions.MonthVipActivity
import com.ld.sport.ui.widget.EmptyView
import com.youth.banner.Banner
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer

class GamesHomeTest : AppTest() {
    /**
     * The container the screen fills with one child per game menu row, or with a single EmptyView
     * when loading fails.
     */
    private fun rows(activity: MainActivity) = activity.findViewById<LinearLayout>(R.id.ll)
    private fun navigator(activity: MainActivity) = texts(activity.findViewById(R.id.magic_indicator_more))
    /**
     * A child without a tv_title, such as an EmptyView, is skipped instead of failing the lookup.
     */
    private fun rowTitles(activity: MainActivity) = (0 until rows(activity).childCount)
        .mapNotNull { rows(activity).getChildAt(it).findViewById<TextView?>(R.id.tv_title)?.text?.toString() }
    /**
     * Arrow states are compared by the drawable resource id that Robolectric's shadow records for
     * the image.
     */
    private fun drawableOf(view: View, id: Int) = shadowOf((view.findViewById<ImageView>(id)).drawable).createdFromResId

    @Test
    fun homeShowsBannerNoticeNavigatorAndRows() {
        val activity = home()
        val banner = activity.findViewById<Banner<*, *>>(R.id.banner)
        // Three banner pages, one per entry of the carousel list the server returns.
        assertEquals(3, banner.realCount)
        assertEquals("Lucky roulette", activity.findViewById<TextView>(R.id.tv_title_left).text)
        assertEquals("VIP cards", activity.findViewById<TextView>(R.id.tv_title_right).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_bottom).visibility)
        val notice = activity.findViewById<TextView>(R.id.tv_horseracelamp).text.toString()
        // The notice text is passed as the failure message, so a failed check prints the whole
        // marquee; it must hold both notices.
        assertTrue(notice, notice.contains("PG Soft maintenance") && notice.contains("this week try them"))
        assertEquals(listOf("All", "PG Soft", "JDB", "CQ9", "Pragmatic", "FA CHAI", "JILI", "KA Gaming",
            "Microgaming", "Booongo", "Habanero"), navigator(activity))
        assertEquals(listOf("Slots", "Fishing", "Poker"), rowTitles(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_share).visibility)
        // Loading the home also fills Constants.plateformBgUrlMaps, keyed by platform code.
        assertEquals("bg/5-l-dark.png", Constants.plateformBgUrlMaps["5"]!!.longDarkUrl)
        // The Fishing menu has no icon, so its row is in hot mode.
        assertTrue(texts(rows(activity).getChildAt(1)).contains("HOT"))
        // Slots has an icon, so its row is not in hot mode.
        assertTrue(!texts(rows(activity).getChildAt(0)).contains("HOT"))
    }

    @Test
    fun noticeClosesAndOpensMessageCenter() {
        val activity = home()
        activity.findViewById<View>(R.id.tv_horseracelamp).performClick()
        // The tap only starts an Intent; the shadow hands it back so the test can check it and
        // launch the center itself.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MessageCenterActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("index", 0))
        // Launching with the very Intent the home started checks that its extras select the
        // notices shown.
        val center = launch(MessageCenterActivity::class.java, intent)
        val list = texts(center.findViewById(R.id.rlv))
        assertTrue(list.toString(), list.containsAll(listOf("Maintenance", "New games")) && !list.contains("Account"))

        // Closing hides the whole notice strip, not only its text.
        activity.findViewById<View>(R.id.iv_close_notice).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_horseracelamp).visibility)
    }

    @Test
    fun platformOpensItsGames() {
        val activity = home()
        val titles = activity.findViewById<ViewGroup>(R.id.magic_indicator_more)
        // find checks parents before children, so it returns the CommonPagerTitleView that holds
        // the PG Soft text rather than the TextView inside it.
        find(titles) { it is CommonPagerTitleView && texts(it).contains("PG Soft") }!!.performClick()
        val gameType = launch(GameTypeActivity::class.java, shadowOf(activity).nextStartedActivity)
        // The platform name comes first, then its games; blank texts are dropped.
        assertEquals(listOf("PG Soft", "Mahjong Ways", "Fortune Tiger"), texts(gameType.window.decorView).filter { it.isNotEmpty() })
    }

    @Test
    fun bannerPageAndLeftEntryOpenTheirPromotions() {
        // Signed in, so the promotion entries open their screens instead of the sign-in dialog.
        signIn()
        val activity = home()
        val banner = activity.findViewById<Banner<*, *>>(R.id.banner)
        // Banner pages are found by their contentDescription, which holds the promotion title.
        find(banner) { it.contentDescription == "Lucky roulette" }!!.performClick()
        val lucky = shadowOf(activity).nextStartedActivity
        assertEquals(LuckyRoulettePromotionActivity::class.java.name, lucky.component!!.className)
        // The promotion id travels as a String extra.
        assertEquals("11", lucky.getStringExtra("id"))
        activity.findViewById<View>(R.id.iv_right).performClick()
        val card = shadowOf(activity).nextStartedActivity
        assertEquals(MonthVipActivity::class.java.name, card.component!!.className)
        assertEquals("12", card.getStringExtra("id"))
        // A promotion with a key that no screen here handles opens nothing.
        banner.setCurrentItem(3, false)
        // Lets the page change settle before searching for that page's view.
        idle()
        find(banner) { it.contentDescription == "First deposit" }!!.performClick()
        // nextStartedActivity removes each Intent it returns, so null here means this tap started
        // nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun refreshCoinAndShownAgainReload() {
        val activity = home()
        // Counts the game/all calls in the server's request log; each one is a reload of the rows.
        fun loads() = server.requests.count { it == "game/all" }
        val before = loads()
        // A GameRefreshEventMessage on the EventBus makes the home reload exactly once.
        EventBus.getDefault().post(GameRefreshEventMessage())
        idle()
        assertEquals(before + 1, loads())
        // A coin picked more than 1 s (of the real clock) after the first load reloads; the next one within 1 s does not.
        Thread.sleep(1100)
        val coins = activity.findViewById<ViewGroup>(R.id.right_coin)
        // Child 1 of the coin view is the BRL coin; picking it sets Constant.CURRENCY_TYPE.
        coins.getChildAt(1).performClick()
        idle()
        assertEquals("BRL", Constant.CURRENCY_TYPE)
        assertEquals(before + 2, loads())
        // This pick comes within 1 s of the previous reload, so the count stays at before + 2.
        coins.getChildAt(0).performClick()
        idle()
        assertEquals(before + 2, loads())
        // Hidden, a coin reloads nothing; shown again with a gameType argument, it lists that type's platforms.
        val fragment = activity.supportFragmentManager.fragments[0]
        // commitNow applies the hide at once, so the next tap already sees the fragment hidden.
        activity.supportFragmentManager.beginTransaction().hide(fragment).commitNow()
        Thread.sleep(1100)
        coins.getChildAt(1).performClick()
        idle()
        assertEquals(before + 2, loads())
        // Set while hidden, the gameType argument is read when the fragment is shown again. Type 5
        // lists only the two fishing platforms.
        fragment.arguments = Bundle().apply { putString("gameType", "5") }
        activity.supportFragmentManager.beginTransaction().show(fragment).commitNow()
        idle()
        assertEquals(listOf("All", "JDB Fishing", "JILI Fishing"), navigator(activity))
    }

    @Test
    fun rowArrowsFollowTheVisibleRange() {
        val activity = home()
        val slots = rows(activity).getChildAt(0)
        // A row's state is the pair of drawables on its back and next arrows; the _theme variant
        // marks an arrow that can still move the row.
        fun arrows(row: View) = listOf(drawableOf(row, R.id.tv_last), drawableOf(row, R.id.tv_next))
        assertEquals(listOf(R.drawable.icon_game_last, R.drawable.icon_game_next_theme), arrows(slots))
        val rlv = slots.findViewById<RecyclerView>(R.id.rlv)
        // Scrolls one item's width to the right; idle(2) lets the smooth scroll and its callbacks
        // finish.
        rlv.smoothScrollBy(rlv.getChildAt(0).width, 0)
        idle(2)
        assertEquals(listOf(R.drawable.icon_game_last_theme, R.drawable.icon_game_next_theme), arrows(slots))
        // After the next arrow, the row can't move further right, so only the back arrow stays
        // themed.
        slots.findViewById<View>(R.id.tv_next).performClick()
        idle(2)
        assertEquals(listOf(R.drawable.icon_game_last_theme, R.drawable.icon_game_next), arrows(slots))
        // The back arrow returns the row to its starting state.
        slots.findViewById<View>(R.id.tv_last).performClick()
        idle(2)
        assertEquals(listOf(R.drawable.icon_game_last, R.drawable.icon_game_next_theme), arrows(slots))
        // Two platforms fit without scrolling: both arrows plain.
        assertEquals(listOf(R.drawable.icon_game_last, R.drawable.icon_game_next), arrows(rows(activity).getChildAt(1)))
    }

    @Test
    fun leavingWhileLoadingDropsTheLateAnswers() {
        // The TestScheduler queues every io task until triggerActions, so no request is answered
        // while the screen is alive.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        // home() idles, but with io queued nothing has loaded; leave() then pauses, stops and
        // destroys the activity.
        leave(home())
        // The answers come after the screen is gone; a callback that still reached the view would fail the test.
        io.triggerActions()
        // Delivers any callbacks left on the main looper. An error that reaches RxJava's handler
        // is caught by stopServer's check.
        idle()
    }

    @Test
    fun failedLoadShowsEmptyViewAndItsTapReloads() {
        val activity = home()
        val port = server.url.substringAfterLast(':').trimEnd('/').toInt()
        server.stop()
        EventBus.getDefault().post(GameRefreshEventMessage())
        idle()
        val empty = rows(activity).getChildAt(0)
        // A failed load replaces every row with a single EmptyView and shows a toast.
        assertTrue(empty is EmptyView)
        assertEquals(1, rows(activity).childCount)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        // Reassigning server also lets stopServer stop this new instance.
        server = ApiServer(port)
        // Tapping the empty view retries the load.
        empty.performClick()
        idle()
        assertEquals(listOf("Slots", "Fishing", "Poker"), rowTitles(activity))
    }
}
