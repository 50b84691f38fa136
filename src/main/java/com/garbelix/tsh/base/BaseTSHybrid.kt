package com.garbelix.tsh.base

/**
 * Common part of the customer-service entries: the looks its panels open with, and how they open
 * ("TYPE_ACTIVITY" or "TYPE_DIALOG").
 */
abstract class BaseTSHybrid {

    class Appearance {
        var backBtnIcon: Int? = null
        var exitBtnIcon: Int? = null
        var headerBackgroundColor: String? = null
    }

    var appearanceValue: Appearance? = null

    abstract fun getType(): String
}
