package com.ld.sport

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ld.sport.config.Constant
import com.ld.sport.ui.utils.AppSPUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubs.ApiServer
import java.time.Duration

/** Each test: the API stand-in on a free port, requests run at once, answers delivered by idle(). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startServer() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        server = ApiServer(seed = 7)
        Constant.BASE_URL = server.url
    }

    @After
    fun stopServer() {
        controllers.forEach { it.pause().stop().destroy() }
        server.stop()
        RxJavaPlugins.reset()
    }

    fun idle(seconds: Long = 0) = ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS)

    /** Stores a sign-in token, as the sign-in service (outside this program) would. */
    fun signIn() = RuntimeEnvironment.getApplication().getSharedPreferences(AppSPUtils.PREFS, 0).edit()
        .putString(AppSPUtils.TOKEN, "token").commit()

    fun <T : android.app.Activity> launch(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get().also { idle() }

    fun home() = launch(MainActivity::class.java)

    /** The texts of the shown TextViews under the view. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
