/*
 * Four mutable Int fields, y, m, d and plan, all defaulting to zero.
 */
package com.example.data.model

data class KazaOrucPlan(
    var y: Int = 0,
    var m: Int = 0,
    var d: Int = 0,
    var plan: Int = 0
)
