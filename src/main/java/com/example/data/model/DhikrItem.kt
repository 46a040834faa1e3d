/*
 * Immutable record whose equality and hashing cover id, n and t.
 */
package com.example.data.model

data class DhikrItem(val id: String, val n: String, val t: Int)
