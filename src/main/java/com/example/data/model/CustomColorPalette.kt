/*
 * Holds two hex color strings as read-only values, so changing one needs copy().
 */
package com.example.data.model

data class CustomColorPalette(
    val a: String = "#1450a3",
    val bg: String = "#ffffff"
)
