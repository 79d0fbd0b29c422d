package com.ld.sport.ui.language

import android.content.Context

object LanguageManager {
    /** The app context, handed in by App. */
    lateinit var context: Context

    fun getString(resId: Int): String = context.getString(resId)
}
