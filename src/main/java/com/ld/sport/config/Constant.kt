package com.ld.sport.config

object Constant {
    /** The current coin's name; BaseCoinDrawerFragment.selectCoin sets it. */
    @JvmField
    var CURRENCY_TYPE = ""

    /** The API server; by default the stand-in (stubs/server) on this machine. */
    @JvmField
    var BASE_URL = "http://127.0.0.1:8080/"
}
