package com.ld.sport

import org.junit.Test

/** The start command (README): the app's launcher against the API stand-in; prints what the screen shows. */
class StartExample : AppTest() {
    @Test
    fun start() {
        val activity = home()
        idle(1)
        texts(activity.window.decorView).filter { it.isNotBlank() }.forEach { println(it) }
    }
}
