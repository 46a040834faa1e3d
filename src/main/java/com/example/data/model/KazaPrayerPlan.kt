/*
 * y, m and d default to zero; plan gets a fresh map of six keys, each zero.
 */
package com.example.data.model

data class KazaPrayerPlan(
    var y: Int = 0,
    var m: Int = 0,
    var d: Int = 0,
    var plan: MutableMap<String, Int> = mutableMapOf("sabah" to 0, "ogle" to 0, "ikindi" to 0, "aksam" to 0, "yatsi" to 0, "vitir" to 0)
)
