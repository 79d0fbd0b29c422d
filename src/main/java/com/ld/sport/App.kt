package com.ld.sport

import android.app.Application
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.utils.AppSPUtils

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        LanguageManager.context = this
        AppSPUtils.context = this
    }
}
