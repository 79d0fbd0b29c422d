package com.ld.sport

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ld.sport.config.Constant
import com.ld.sport.ui.utils.AppSPUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import stubs.ApiServer
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Each test: the API stand-in on a free port, requests run at once, answers delivered by idle(). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer
    private val controllers = ArrayList<ActivityController<*>>()
    /** Errors that reached RxJava's global handler, such as a crash in a callback; any of them fails the test. */
    private val errors = ArrayList<Throwable>()

    @Before
    fun startServer() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        // Frames run only as idle() moves the clock, so endless animations (the winners' marquee) end with it.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        server = ApiServer(seed = 7)
        Constant.BASE_URL = server.url
    }

    @After
    fun stopServer() {
        controllers.forEach { it.pause().stop().destroy() }
        server.stop()
        RxJavaPlugins.reset()
        assertEquals(emptyList<Throwable>(), errors)
    }

    /** Moves the clock frame by frame for the given seconds and 0.8 s more, delivering what falls due. */
    fun idle(seconds: Long = 0) = repeat((seconds.toInt() * 1000 + 800) / 16) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
    }

    /** Stores a sign-in token, as the sign-in service (outside this program) would. */
    fun signIn() = RuntimeEnvironment.getApplication().getSharedPreferences(AppSPUtils.PREFS, 0).edit()
        .putString(AppSPUtils.TOKEN, "token").commit()

    fun <T : android.app.Activity> launch(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get().also { idle() }

    /** Leaves the activity: pauses, stops and destroys it. */
    fun leave(activity: android.app.Activity) {
        controllers.first { it.get() === activity }.also { controllers.remove(it) }.pause().stop().destroy()
    }

    fun home() = launch(MainActivity::class.java)

    /** The texts of the latest popup window. */
    fun popupTexts() = texts(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)

    /** The first view under the view (itself included, parents before children) that matches. */
    fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view
    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), match) } }

    /** The texts of the shown TextViews under the view. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
