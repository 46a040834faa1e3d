/*
 * Holds user settings as mutable fields, each with a default, so AppSettings() is complete.
 */
package com.example.data.model

data class AppSettings(
    var appName: String = "Amel Defterim",
    var customName: Boolean = false,
    var kazaGoal: Int = 0,
    var theme: String = "light",
    var lang: String = "tr",
    var palette: String = "blauweiss",
    var custom: CustomColorPalette = CustomColorPalette(),
    var fs: Int = 100
)
