/*
 * Immutable data record holding one Double and two strings, where n defaults to empty so callers
 * may leave it out.
 */
package com.example.data.model

data class MoneyEntry(
    val a: Double,
    val p: String,
    val n: String = "",
)
