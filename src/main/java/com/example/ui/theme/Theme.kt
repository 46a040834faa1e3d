/*
 * Builds the app's Material 3 theme from the stored settings. The palette name, the dark flag and
 * the custom a and bg strings go to ThemePalettes.getScheme. The resulting AppColorScheme is
 * mapped onto a Material ColorScheme. Content receives both the Material scheme and the raw
 * palette, so composables use MaterialTheme.colorScheme for standard roles and LocalAppColors for
 * the rest.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

import com.example.data.model.AppSettings

/**
 * Composables read outside AmelDefterimTheme get the light BLAUWEISS preset; being static, a new
 * palette recomposes the whole provided subtree rather than only its readers.
 */
val LocalAppColors = staticCompositionLocalOf { ThemePalettes.BLAUWEISS }

@Composable
fun AmelDefterimTheme(
    settings: AppSettings = AppSettings(),
    content: @Composable () -> Unit
) {
    // Only the exact string "dark" selects dark mode; any other value, including an empty one,
    // gives the light scheme.
    val isDark = settings.theme == "dark"
    val scheme = ThemePalettes.getScheme(
        paletteName = settings.palette,
        isDark = isDark,
        customMainHex = settings.custom.a,
        customBgHex = settings.custom.bg
    )

    // Both branches set the same roles. The builders differ only in the Material defaults they
    // supply for slots left unset here, such as tertiary and error.
    val colorScheme = if (isDark) {
        darkColorScheme(
            primary = scheme.accent,
            onPrimary = Color.White,
            primaryContainer = scheme.softRow,
            onPrimaryContainer = scheme.ink,
            secondary = scheme.gold,
            onSecondary = Color(0xFF20180A),
            background = scheme.bg,
            onBackground = scheme.ink,
            surface = scheme.paper,
            onSurface = scheme.ink,
            outline = scheme.line
        )
    } else {
        lightColorScheme(
            primary = scheme.accent,
            onPrimary = Color.White,
            primaryContainer = scheme.softRow,
            onPrimaryContainer = scheme.ink,
            secondary = scheme.gold,
            onSecondary = Color(0xFF20180A),
            background = scheme.bg,
            onBackground = scheme.ink,
            surface = scheme.paper,
            onSurface = scheme.ink,
            outline = scheme.line
        )
    }

    // Provides the full palette so composables can read roles Material's ColorScheme has no slot
    // for, such as the header colors and chipBg.
    CompositionLocalProvider(LocalAppColors provides scheme) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = Typography,
            content = content
        )
    }
}
