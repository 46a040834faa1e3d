package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/** Theme colors, as each palette gives them; the roles named below are read by the UI. */
data class AppColorScheme(
    val bg: Color,        // app background
    val hd1: Color,       // header color 1
    val muted: Color,     // header color 2
    val hd3: Color,       // header color 3
    val cardBg: Color,    // header text color
    val accent: Color,
    val gold: Color,
    val gold2: Color,
    val paper: Color,
    val navBar: Color,    // primary text: dark on light paper, light on dark paper
    val activeNav: Color, // muted text
    val bubbleUser: Color,
    val bubbleBot: Color,
    val overlay: Color,
    val darkBg: Color,
    val darkCard: Color,
    val darkBorder: Color,
    val pink: Color = Color(0xFFC2185B),
) {
    val hd2: Color get() = muted
    val hdInk: Color get() = cardBg
    val ink: Color get() = navBar
    val mut: Color get() = activeNav
    val line: Color get() = bubbleUser
    val rule: Color get() = bubbleBot
    val softRow: Color get() = overlay
    val softLine: Color get() = darkBg
    val today: Color get() = darkCard
    val chipBg: Color get() = darkBorder
}
