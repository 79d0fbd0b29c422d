package com.ld.sport.ui.utils

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.ld.sport.R

/** The app's SharedPreferences. Signing in is outside this program; it stores the token under TOKEN. */
class AppSPUtils private constructor() {

    /** True when a sign-in token is stored; else a "please sign in" dialog, and false. */
    fun isLoginAndShowDialog(activity: FragmentActivity): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.getString(TOKEN, null).isNullOrEmpty()) return true
        AlertDialog.Builder(activity).setMessage(R.string.please_login)
            .setPositiveButton(R.string.confirm, null).show()
        return false
    }

    companion object {
        const val PREFS = "app_sp"
        const val TOKEN = "token"
        lateinit var context: Context
        private val instance = AppSPUtils()

        fun getInstance() = instance
    }
}
