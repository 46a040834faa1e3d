/*
 * Immutable triple of Strings d, n and t, compared by value.
 */
package com.example.data.model

data class DiniGun(val d: String, val n: String, val t: String)
