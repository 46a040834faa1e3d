/*
 * Immutable data record holding three required Ints plus an optional Int c, which stays null
 * unless a value is given.
 */
package com.example.data.model

data class QuranEntry(
    val s: Int,
    val f: Int,
    val t: Int,
    val c: Int? = null,
)
