package com.ld.sport.config

import com.ld.sport.http.Beans
import java.text.DecimalFormat

object Constants {
    var overallColor = "#E53935"
    var isShareIsShowGame = false

    /** Background URLs of each game type's menu, by gameType. */
    val plateformBgUrlMaps = HashMap<String, Beans.PlateformBgUrlBean>()

    fun getToFixed() = 2

    fun getDefaultDecimalFormat(decimals: Int) = DecimalFormat(if (decimals > 0) "0." + "0".repeat(decimals) else "0")
}
