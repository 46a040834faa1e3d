package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/** Theme colors. */
data class AppColorScheme(
    val bg: Color,        // app background
    val hd1: Color,       // header color 1
    val hd2: Color,       // header color 2
    val hd3: Color,       // header color 3
    val hdInk: Color,     // header text color
    val accent: Color,
    val gold: Color,
    val gold2: Color,
    val paper: Color,
    val ink: Color,       // primary text
    val mut: Color,       // muted text
    val line: Color,
    val rule: Color,
    val softRow: Color,
    val softLine: Color,
    val today: Color,
    val chipBg: Color,
    val pink: Color = Color(0xFFC2185B),
)
