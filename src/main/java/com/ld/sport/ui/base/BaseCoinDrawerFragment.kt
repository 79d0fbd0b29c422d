package com.ld.sport.ui.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ld.sport.config.Constant
import com.ld.sport.http.bean.CoinBean
import org.greenrobot.eventbus.EventBus

/** A screen with the coin view: it hears the coin picked there on the EventBus (subclasses unregister). */
abstract class BaseCoinDrawerFragment : Fragment() {
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    /** Makes the coin current. */
    open fun selectCoin(coin: CoinBean) {
        Constant.CURRENCY_TYPE = coin.name
    }

    fun isDay() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES

    /** Moves the red-dot hint when the share strip is hidden; nothing to move here. */
    open fun toDownRed() {}
}
