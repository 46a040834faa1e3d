package com.example.ui.theme

import androidx.compose.ui.graphics.Color

object ThemePalettes {
    val YESIL = AppColorScheme(
        bg = Color(0xFFFFFFFF),
        hd1 = Color(0xFF0A3F2F),
        muted = Color(0xFF0F5C43),
        hd3 = Color(0xFF14735A),
        cardBg = Color(0xFFFFFFFF),
        accent = Color(0xFF0F5C43),
        gold = Color(0xFF0F5C43),
        gold2 = Color(0xFFE0F2F1),
        paper = Color(0xFFFFFFFF),
        navBar = Color(0xFF0A3F2F),
        activeNav = Color(0xFF5C7A70),
        bubbleUser = Color(0xFFD1E0DD),
        bubbleBot = Color(0xFFE6F2F0),
        overlay = Color(0xFFF0F9F7),
        darkBg = Color(0xFFCCE5E0),
        darkCard = Color(0xFFE8F5F2),
        darkBorder = Color(0xFFE8F5F2)
    )

    val BLAUWEISS = AppColorScheme(
        bg = Color(0xFF1450A3),
        hd1 = Color(0xFFDFE9F7),
        muted = Color(0xFFEEF4FB),
        hd3 = Color(0xFFFFFFFF),
        cardBg = Color(0xFF0A2A5E),
        accent = Color(0xFF1450A3),
        gold = Color(0xFF8FB8E8),
        gold2 = Color(0xFFCFE3FF),
        paper = Color(0xFFFFFFFF),
        navBar = Color(0xFF1C2B3A),
        activeNav = Color(0xFF6B7C92),
        bubbleUser = Color(0xFFCFDCEC),
        bubbleBot = Color(0xFFDBE7F5),
        overlay = Color(0xFFEEF5FD),
        darkBg = Color(0xFFCFE0F2),
        darkCard = Color(0xFFE8F1FB),
        darkBorder = Color(0xFFE8F1FB)
    )

    val SILBERGELB = AppColorScheme(
        bg = Color(0xFF6E6E7A),
        hd1 = Color(0xFFB8860B),
        muted = Color(0xFFD4AF37),
        hd3 = Color(0xFFFFE9A8),
        cardBg = Color(0xFF2B2103),
        accent = Color(0xFFB8860B),
        gold = Color(0xFFD4AF37),
        gold2 = Color(0xFFFFE9A8),
        paper = Color(0xFFFBFBFD),
        navBar = Color(0xFF2B2B31),
        activeNav = Color(0xFF77777F),
        bubbleUser = Color(0xFFD8D8DE),
        bubbleBot = Color(0xFFE6E6EA),
        overlay = Color(0xFFF0F0F3),
        darkBg = Color(0xFFD9D9DF),
        darkCard = Color(0xFFF7F3E3),
        darkBorder = Color(0xFFECECF0)
    )

    val ORANGEGRAU = AppColorScheme(
        bg = Color(0xFFEA580C),
        hd1 = Color(0xFF3F3F46),
        muted = Color(0xFF57534E),
        hd3 = Color(0xFF78716C),
        cardBg = Color(0xFFFFFFFF),
        accent = Color(0xFF3F3F46),
        gold = Color(0xFFF59E0B),
        gold2 = Color(0xFFFFD9A8),
        paper = Color(0xFFFFFAF5),
        navBar = Color(0xFF33302E),
        activeNav = Color(0xFF7C7670),
        bubbleUser = Color(0xFFE0D8D0),
        bubbleBot = Color(0xFFF0E5DA),
        overlay = Color(0xFFFDF1E7),
        darkBg = Color(0xFFF0DCC8),
        darkCard = Color(0xFFFDEEE0),
        darkBorder = Color(0xFFFDEEE0)
    )

    val ROTWEISS = AppColorScheme(
        bg = Color(0xFFB91C1C),
        hd1 = Color(0xFFEEF2F7),
        muted = Color(0xFFF8FAFC),
        hd3 = Color(0xFFFFFFFF),
        cardBg = Color(0xFF7F1D1D),
        accent = Color(0xFFB91C1C),
        gold = Color(0xFFFBBF24),
        gold2 = Color(0xFFFFD7D7),
        paper = Color(0xFFFFFAFA),
        navBar = Color(0xFF3A2222),
        activeNav = Color(0xFF927070),
        bubbleUser = Color(0xFFF0D5D5),
        bubbleBot = Color(0xFFF7E3E3),
        overlay = Color(0xFFFDEFEF),
        darkBg = Color(0xFFF2D7D7),
        darkCard = Color(0xFFFDECEC),
        darkBorder = Color(0xFFFBE9E9)
    )

    val GRIPEMBE = AppColorScheme(
        bg = Color(0xFF6B7280),
        hd1 = Color(0xFFA34A6B),
        muted = Color(0xFFC2557F),
        hd3 = Color(0xFFF3A8C0),
        cardBg = Color(0xFFFFFFFF),
        accent = Color(0xFFC2557F),
        gold = Color(0xFFF3A8C0),
        gold2 = Color(0xFFFFD9E8),
        paper = Color(0xFFFFFAFD),
        navBar = Color(0xFF332A2E),
        activeNav = Color(0xFF8A7A80),
        bubbleUser = Color(0xFFE5D8DE),
        bubbleBot = Color(0xFFF0E3EA),
        overlay = Color(0xFFF9EEF3),
        darkBg = Color(0xFFECDBE3),
        darkCard = Color(0xFFFDEEF5),
        darkBorder = Color(0xFFF9EEF3)
    )

    val GRIMOR = AppColorScheme(
        bg = Color(0xFF6B7280),
        hd1 = Color(0xFF5B21B6),
        muted = Color(0xFF7C3AED),
        hd3 = Color(0xFFA78BFA),
        cardBg = Color(0xFFFFFFFF),
        accent = Color(0xFF7C3AED),
        gold = Color(0xFFC9B8F0),
        gold2 = Color(0xFFE6DDFB),
        paper = Color(0xFFFCFAFF),
        navBar = Color(0xFF2E2A33),
        activeNav = Color(0xFF7D7787),
        bubbleUser = Color(0xFFDDD6E8),
        bubbleBot = Color(0xFFEAE4F2),
        overlay = Color(0xFFF3EEFA),
        darkBg = Color(0xFFE0D8EE),
        darkCard = Color(0xFFF1ECFA),
        darkBorder = Color(0xFFF3EEFA)
    )

    /**
     * Blends each channel linearly: weight 0 gives c1 and weight 1 gives c2. Alpha is always set
     * to opaque, so input alpha is dropped.
     */
    private fun mixColor(c1: Color, c2: Color, weight: Float): Color {
        val r = c1.red * (1f - weight) + c2.red * weight
        val g = c1.green * (1f - weight) + c2.green * weight
        val b = c1.blue * (1f - weight) + c2.blue * weight
        return Color(r, g, b, 1f)
    }

    // Perceived brightness using BT.601 weights
    private fun luminance(c: Color): Float {
        return c.red * 0.299f + c.green * 0.587f + c.blue * 0.114f
    }

    /**
     * Accepts RRGGBB or AARRGGBB, with or without '#' and surrounding spaces. Any other length or
     * a non-hex digit returns fallback instead of throwing.
     */
    fun parseColor(hex: String, fallback: Color = Color.Black): Color {
        return try {
            // Every '#' is removed, not only a leading one, so "#12#3456" is read as 123456.
            val clean = hex.trim().replace("#", "", ignoreCase = false)
            if (clean.length == 6) {
                Color(android.graphics.Color.parseColor("#$clean"))
            } else if (clean.length == 8) {
                Color(android.graphics.Color.parseColor("#$clean"))
            } else {
                fallback
            }
        } catch (e: Exception) {
            fallback
        }
    }

    /**
     * An unknown palette name falls back to BLAUWEISS. The custom hex values are read only when
     * paletteName is "custom".
     */
    fun getScheme(paletteName: String, isDark: Boolean, customMainHex: String = "#1450a3", customBgHex: String = "#ffffff"): AppColorScheme {
        val base = when (paletteName) {
            "blauweiss" -> BLAUWEISS
            "silbergelb" -> SILBERGELB
            "orangegrau" -> ORANGEGRAU
            "rotweiss" -> ROTWEISS
            "yesil" -> YESIL
            "gripembe" -> GRIPEMBE
            "grimor" -> GRIMOR
            "custom" -> {
                // Derive a full palette from the user's main and background colors
                val a = parseColor(customMainHex, Color(0xFF1450A3))
                // A malformed main or background value falls back to the BLAUWEISS blue or to
                // white.
                val bg = parseColor(customBgHex, Color(0xFFFFFFFF))

                // Luminance runs 0 to 1 because the weights sum to 1, so 0.5 splits dark from
                // light. A white background (1.0) counts as light.
                val isBgDark = luminance(bg) < 0.5f
                val isAccentDark = luminance(a) < 0.5f

                val derivedLine = mixColor(a, Color.Black, 0.35f)
                // For example, 0xFF1450A3 moved 72% toward white gives about 0xFFBDCEE5.
                val derivedSoftRow = mixColor(a, Color.White, 0.72f)

                // The main color fills both bg and accent, as in BLAUWEISS and ROTWEISS. The
                // chosen background only tints paper, bubbles, overlay and the dark* roles.
                AppColorScheme(
                    bg = a,
                    hd1 = derivedLine,
                    muted = a,
                    hd3 = mixColor(a, Color.White, 0.25f),
                    cardBg = if (isAccentDark) Color.White else Color(0xFF20180A),
                    accent = a,
                    gold = mixColor(a, Color(0xFFFFD76A), 0.55f),
                    gold2 = derivedSoftRow,
                    paper = mixColor(bg, Color.White, 0.75f),
                    navBar = if (isBgDark) Color(0xFFF2F1EA) else Color(0xFF26221C),
                    activeNav = if (isBgDark) Color(0xFFC2C2BB) else Color(0xFF7A756C),
                    bubbleUser = mixColor(bg, Color.Black, 0.14f),
                    bubbleBot = mixColor(bg, Color.Black, 0.07f),
                    overlay = mixColor(bg, Color.White, 0.6f),
                    darkBg = mixColor(bg, Color.Black, 0.12f),
                    darkCard = mixColor(bg, Color.White, 0.65f),
                    darkBorder = mixColor(bg, Color.White, 0.5f)
                )
            }
            else -> BLAUWEISS
        }

        if (isDark) {
            // Dark mode keeps the first palette entries and replaces the rest with dark tones
            val currentDarkPaper = Color(0xFF1D2428)
            // These dark tones are fixed, so every palette, custom included, gets the same dark
            // surfaces.
            val currentDarkNavBar = Color(0xFFE8E6DD)
            val currentDarkActiveNav = Color(0xFF9AA8AB)
            val currentDarkBubbleUser = Color(0xFF35424A)
            val currentDarkBubbleBot = Color(0xFF2A3134)
            val currentDarkOverlay = Color(0xFF223036)
            val currentDarkBg = Color(0xFF31414A)
            val currentDarkCard = Color(0xFF233430)
            val currentDarkBorder = Color(0xFF22303A)
            val currentDarkMuted = Color(0xFFF48FB1)

            // Only accent is derived from the palette; for example, 0xFF1450A3 mixed 22% toward
            // white gives about 0xFF4877B7. copy returns a new scheme, so the shared preset is not
            // altered.
            return base.copy(
                accent = mixColor(base.accent, Color.White, 0.22f),
                paper = currentDarkPaper,
                navBar = currentDarkNavBar,
                activeNav = currentDarkActiveNav,
                bubbleUser = currentDarkBubbleUser,
                bubbleBot = currentDarkBubbleBot,
                overlay = currentDarkOverlay,
                darkBg = currentDarkBg,
                darkCard = currentDarkCard,
                darkBorder = currentDarkBorder,
                pink = currentDarkMuted
            )
        }
        // In light mode the shared preset instance itself is returned.
        return base
    }
}
