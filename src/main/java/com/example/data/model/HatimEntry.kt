/*
 * Immutable start/end String pair; date defaults to empty when omitted.
 */
package com.example.data.model

data class HatimEntry(
    val start: String,
    val end: String,
    val date: String = ""
)
