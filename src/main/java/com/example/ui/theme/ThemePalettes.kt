/*
 * Holds fixed color palettes and turns a palette name plus a dark flag into one AppColorScheme.
 * getScheme picks a shared preset, or for "custom" derives every role from two hex strings through
 * parseColor, luminance and mixColor. In dark mode it then copies the result with fixed dark
 * surfaces and a lightened accent. getScheme only reads the presets, so a custom or dark result is
 * a new object on each call.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

object ThemePalettes {
    /**
     * gold is the same green as accent, so Material's secondary matches primary under this
     * palette; the header runs from dark hd1 to lighter hd3 under white hdInk.
     */
    val YESIL = AppColorScheme(
        bg = Color(0xFFFFFFFF),
        hd1 = Color(0xFF0A3F2F),
        hd2 = Color(0xFF0F5C43),
        hd3 = Color(0xFF14735A),
        hdInk = Color(0xFFFFFFFF),
        accent = Color(0xFF0F5C43),
        gold = Color(0xFF0F5C43),
        gold2 = Color(0xFFE0F2F1),
        paper = Color(0xFFFFFFFF),
        ink = Color(0xFF0A3F2F),
        mut = Color(0xFF5C7A70),
        line = Color(0xFFD1E0DD),
        rule = Color(0xFFE6F2F0),
        softRow = Color(0xFFF0F9F7),
        softLine = Color(0xFFCCE5E0),
        today = Color(0xFFE8F5F2),
        chipBg = Color(0xFFE8F5F2)
    )

    /**
     * Also the result for any unrecognized palette name and the default of LocalAppColors. bg
     * equals accent and the header colors are near-white, so hdInk is a dark blue.
     */
    val BLAUWEISS = AppColorScheme(
        bg = Color(0xFF1450A3),
        hd1 = Color(0xFFDFE9F7),
        hd2 = Color(0xFFEEF4FB),
        hd3 = Color(0xFFFFFFFF),
        hdInk = Color(0xFF0A2A5E),
        accent = Color(0xFF1450A3),
        gold = Color(0xFF8FB8E8),
        gold2 = Color(0xFFCFE3FF),
        paper = Color(0xFFFFFFFF),
        ink = Color(0xFF1C2B3A),
        mut = Color(0xFF6B7C92),
        line = Color(0xFFCFDCEC),
        rule = Color(0xFFDBE7F5),
        softRow = Color(0xFFEEF5FD),
        softLine = Color(0xFFCFE0F2),
        today = Color(0xFFE8F1FB),
        chipBg = Color(0xFFE8F1FB)
    )

    /**
     * accent, gold and gold2 reuse hd1, hd2 and hd3, so Material's primary and secondary follow
     * the header gradient.
     */
    val SILBERGELB = AppColorScheme(
        bg = Color(0xFF6E6E7A),
        hd1 = Color(0xFFB8860B),
        hd2 = Color(0xFFD4AF37),
        hd3 = Color(0xFFFFE9A8),
        hdInk = Color(0xFF2B2103),
        accent = Color(0xFFB8860B),
        gold = Color(0xFFD4AF37),
        gold2 = Color(0xFFFFE9A8),
        paper = Color(0xFFFBFBFD),
        ink = Color(0xFF2B2B31),
        mut = Color(0xFF77777F),
        line = Color(0xFFD8D8DE),
        rule = Color(0xFFE6E6EA),
        softRow = Color(0xFFF0F0F3),
        softLine = Color(0xFFD9D9DF),
        today = Color(0xFFF7F3E3),
        chipBg = Color(0xFFECECF0)
    )

    /**
     * Unlike BLAUWEISS and ROTWEISS, bg is not the accent: bg is orange while accent equals the
     * gray hd1, so Material primary is gray.
     */
    val ORANGEGRAU = AppColorScheme(
        bg = Color(0xFFEA580C),
        hd1 = Color(0xFF3F3F46),
        hd2 = Color(0xFF57534E),
        hd3 = Color(0xFF78716C),
        hdInk = Color(0xFFFFFFFF),
        accent = Color(0xFF3F3F46),
        gold = Color(0xFFF59E0B),
        gold2 = Color(0xFFFFD9A8),
        paper = Color(0xFFFFFAF5),
        ink = Color(0xFF33302E),
        mut = Color(0xFF7C7670),
        line = Color(0xFFE0D8D0),
        rule = Color(0xFFF0E5DA),
        softRow = Color(0xFFFDF1E7),
        softLine = Color(0xFFF0DCC8),
        today = Color(0xFFFDEEE0),
        chipBg = Color(0xFFFDEEE0)
    )

    val ROTWEISS = AppColorScheme(
        bg = Color(0xFFB91C1C),
        hd1 = Color(0xFFEEF2F7),
        hd2 = Color(0xFFF8FAFC),
        hd3 = Color(0xFFFFFFFF),
        hdInk = Color(0xFF7F1D1D),
        accent = Color(0xFFB91C1C),
        gold = Color(0xFFFBBF24),
        gold2 = Color(0xFFFFD7D7),
        paper = Color(0xFFFFFAFA),
        ink = Color(0xFF3A2222),
        mut = Color(0xFF927070),
        line = Color(0xFFF0D5D5),
        rule = Color(0xFFF7E3E3),
        softRow = Color(0xFFFDEFEF),
        softLine = Color(0xFFF2D7D7),
        today = Color(0xFFFDECEC),
        chipBg = Color(0xFFFBE9E9)
    )

    /**
     * Shares bg 0xFF6B7280 with GRIMOR; the two differ in header, accent and tint colors.
     */
    val GRIPEMBE = AppColorScheme(
        bg = Color(0xFF6B7280),
        hd1 = Color(0xFFA34A6B),
        hd2 = Color(0xFFC2557F),
        hd3 = Color(0xFFF3A8C0),
        hdInk = Color(0xFFFFFFFF),
        accent = Color(0xFFC2557F),
        gold = Color(0xFFF3A8C0),
        gold2 = Color(0xFFFFD9E8),
        paper = Color(0xFFFFFAFD),
        ink = Color(0xFF332A2E),
        mut = Color(0xFF8A7A80),
        line = Color(0xFFE5D8DE),
        rule = Color(0xFFF0E3EA),
        softRow = Color(0xFFF9EEF3),
        softLine = Color(0xFFECDBE3),
        today = Color(0xFFFDEEF5),
        chipBg = Color(0xFFF9EEF3)
    )

    val GRIMOR = AppColorScheme(
        bg = Color(0xFF6B7280),
        hd1 = Color(0xFF5B21B6),
        hd2 = Color(0xFF7C3AED),
        hd3 = Color(0xFFA78BFA),
        hdInk = Color(0xFFFFFFFF),
        accent = Color(0xFF7C3AED),
        gold = Color(0xFFC9B8F0),
        gold2 = Color(0xFFE6DDFB),
        paper = Color(0xFFFCFAFF),
        ink = Color(0xFF2E2A33),
        mut = Color(0xFF7D7787),
        line = Color(0xFFDDD6E8),
        rule = Color(0xFFEAE4F2),
        softRow = Color(0xFFF3EEFA),
        softLine = Color(0xFFE0D8EE),
        today = Color(0xFFF1ECFA),
        chipBg = Color(0xFFF3EEFA)
    )

    /**
     * Blends each RGB channel linearly: weight 0 returns c1 and weight 1 returns c2. Alpha is
     * forced to 1, so translucent inputs become opaque. Example: a red of 0x14 mixed 0.25 toward
     * white gives 0.078*0.75+0.25 ≈ 0.309, about 0x4F.
     */
    private fun mixColor(c1: Color, c2: Color, weight: Float): Color {
        val r = c1.red * (1f - weight) + c2.red * weight
        val g = c1.green * (1f - weight) + c2.green * weight
        val b = c1.blue * (1f - weight) + c2.blue * weight
        return Color(r, g, b, 1f)
    }

    // Perceived brightness using BT.601 weights
    private fun luminance(c: Color): Float {
        // Ranges from 0 to 1, and white gives 1. For 0xFF1450A3: 0.078*0.299 + 0.314*0.587 +
        // 0.639*0.114 ≈ 0.28, which is below the 0.5 cutoff getScheme uses, so that color counts
        // as dark.
        return c.red * 0.299f + c.green * 0.587f + c.blue * 0.114f
    }

    /**
     * Strips surrounding whitespace and every '#', then accepts only 6 or 8 hex digits, read by
     * Android's parser as RRGGBB or AARRGGBB, so an 8-digit value keeps its alpha. Other lengths,
     * and digits the parser rejects by throwing, give fallback; "#12345" and "zzzzzz" both return
     * it.
     */
    fun parseColor(hex: String, fallback: Color = Color.Black): Color {
        return try {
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
     * Names match case-sensitively. The hex defaults apply only when a caller omits the arguments;
     * unparsable strings are handled by the fallbacks inside the custom branch.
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
                // Bad input for either hex yields the same colors as the parameter defaults: main
                // 0xFF1450A3 and a white background.
                val bg = parseColor(customBgHex, Color(0xFFFFFFFF))

                // A white bg scores 1, so ink and mut take the dark text colors; below 0.5 they
                // switch to the light ones.
                val isBgDark = luminance(bg) < 0.5f
                // The default main 0xFF1450A3 scores about 0.28, so its hdInk is white; a pale
                // main such as white gets the dark 0xFF20180A instead.
                val isAccentDark = luminance(a) < 0.5f

                // Each channel keeps 65%, so 0xFF1450A3 gives about 0xFF0D346A, used as the
                // darkest header stop hd1.
                val derivedLine = mixColor(a, Color.Black, 0.35f)
                // For 0xFF1450A3 this gives about 0xFFBDCEE5, which feeds gold2.
                val derivedSoftRow = mixColor(a, Color.White, 0.72f)

                // The main color fills both bg and accent, as in BLAUWEISS and ROTWEISS. The
                // chosen background only tints paper, the text colors and the line, row, today and chip roles.
                AppColorScheme(
                    bg = a,
                    hd1 = derivedLine,
                    hd2 = a,
                    hd3 = mixColor(a, Color.White, 0.25f),
                    hdInk = if (isAccentDark) Color.White else Color(0xFF20180A),
                    accent = a,
                    gold = mixColor(a, Color(0xFFFFD76A), 0.55f),
                    gold2 = derivedSoftRow,
                    paper = mixColor(bg, Color.White, 0.75f),
                    ink = if (isBgDark) Color(0xFFF2F1EA) else Color(0xFF26221C),
                    mut = if (isBgDark) Color(0xFFC2C2BB) else Color(0xFF7A756C),
                    line = mixColor(bg, Color.Black, 0.14f),
                    rule = mixColor(bg, Color.Black, 0.07f),
                    softRow = mixColor(bg, Color.White, 0.6f),
                    softLine = mixColor(bg, Color.Black, 0.12f),
                    today = mixColor(bg, Color.White, 0.65f),
                    chipBg = mixColor(bg, Color.White, 0.5f)
                )
            }
            else -> BLAUWEISS
        }

        // The custom branch's ink and mut chosen from isBgDark are overwritten here, so in dark
        // mode only its bg, header, gold and gold2 roles keep their derived values, besides the
        // lightened accent.
        if (isDark) {
            // Dark mode keeps the first palette entries and replaces the rest with dark tones
            // These dark tones are fixed, so every palette, custom included, gets the same dark
            // surfaces.
            // Only accent is derived from the palette; for example, 0xFF1450A3 mixed 22% toward
            // white gives about 0xFF4877B7. copy returns a new scheme, so the shared preset is not
            // altered.
            return base.copy(
                accent = mixColor(base.accent, Color.White, 0.22f),
                paper = Color(0xFF1D2428),
                ink = Color(0xFFE8E6DD),
                mut = Color(0xFF9AA8AB),
                line = Color(0xFF35424A),
                rule = Color(0xFF2A3134),
                softRow = Color(0xFF223036),
                softLine = Color(0xFF31414A),
                today = Color(0xFF233430),
                chipBg = Color(0xFF22303A),
                pink = Color(0xFFF48FB1)
            )
        }
        // Light mode returns base unchanged: the shared preset itself, or the freshly built custom
        // scheme.
        return base
    }
}
