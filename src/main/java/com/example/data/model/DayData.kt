/*
 * Holds mutable fields whose defaults are empty strings, false or empty collections, so DayData()
 * starts fully blank.
 */
package com.example.data.model

/**
 * As with any data class, copy() is shallow, so a copy shares these mutable lists and maps.
 */
data class DayData(
    var q: MutableList<QuranEntry> = mutableListOf(),
    var notes: String = "",
    var dh: MutableMap<String, Int> = mutableMapOf(),
    var p: MutableMap<Int, Boolean> = mutableMapOf(),
    var qp: MutableMap<Int, Int> = mutableMapOf(),
    var np: MutableMap<Int, Boolean> = mutableMapOf(),
    var fast: String = "",
    var ozel: Boolean = false,
    var secde: MutableList<Int> = mutableListOf(),
    var sadaka: MutableList<MoneyEntry> = mutableListOf(),
    var zekat: MutableList<MoneyEntry> = mutableListOf(),
    var nafile: String = ""
)
