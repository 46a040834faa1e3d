/*
 * Hosts the whole app UI in a single Compose tree: it reads settings from the shared repository,
 * applies the theme and a user-adjustable text scale, and swaps between tab screens by a string
 * key. Header callbacks write theme and language changes back through the repository, while zoom,
 * tab, date and dialog-visibility state live only in this composition. The day, month and year
 * values are shared by several screens, and each navigation callback updates the ones it affects
 * so that moving between calendar views keeps them in step. Footer clicks raise overlay dialogs,
 * each of which clears its own flag on dismiss.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AppFooter
import com.example.ui.components.AppHeader
import com.example.ui.components.InfoGuideDialog
import com.example.ui.components.InstallAppDialog
import com.example.ui.components.LegalDialog
import com.example.ui.components.QrCodeModalDialog
import com.example.ui.screens.DayScreen
import com.example.ui.screens.DiniGunlerScreen
import com.example.ui.screens.HatimScreen
import com.example.ui.screens.MonthScreen
import com.example.ui.screens.ReportScreen
import com.example.ui.screens.SettingsScreen
import com.example.ui.screens.StatsScreen
import com.example.ui.screens.WeekScreen
import com.example.ui.screens.YearScreen
import com.example.ui.theme.AmelDefterimTheme
import com.example.ui.theme.LocalAppColors
import java.time.LocalDate

/**
 * Single activity; every screen is a branch of the Crossfade below rather than a separate activity
 * or fragment.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, and the Scaffold's inner padding is what keeps
        // screen content clear of the header and footer.
        enableEdgeToEdge()

        // One repository instance, built from the application context, is passed to every screen
        // so they all read and write the same state.
        val repository = AppRepository.getInstance(applicationContext)

        // All state below is held with remember, not rememberSaveable, so the tab, dates, zoom and
        // open dialogs reset to their initial values when the activity is recreated.
        setContent {
            // Reactive State Observation
            val appState by repository.state.collectAsState()
            // collectAsState recomposes this content on every new repository emission, so theme
            // and language changes made in the header take effect immediately.
            val settings = appState.settings
            val lang = settings.lang

            // Navigation State Control
            var activeTab by remember { mutableStateOf("day") }
            // The selected day, used by the day, week and report tabs.
            var currentDate by remember { mutableStateOf(LocalDate.now()) }
            // The month being viewed; only its year and month value matter when the year screen
            // rebuilds it.
            var currentMonthDate by remember { mutableStateOf(LocalDate.now()) }
            // Kept separately from currentMonthDate because the year screen can change it without
            // a month being chosen.
            var currentYear by remember { mutableIntStateOf(LocalDate.now().year) }
            // Multiplier on top of the system font scale, stepped by the header zoom buttons.
            var fontScale by remember { mutableFloatStateOf(1.0f) }

            // Dialogs state
            var showGuideDialog by remember { mutableStateOf(false) }
            // Each dialog has its own flag, so nothing in this code prevents two of them from
            // being open at once.
            var showInstallDialog by remember { mutableStateOf(false) }
            var showQrDialog by remember { mutableStateOf(false) }
            var showLegalDialog by remember { mutableStateOf(false) }

            // Density with the user's font scale applied
            val currentDensity = LocalDensity.current
            // Keyed on both the user multiplier and the ambient density, so a new Density is built
            // only when one of them changes. Example: a system font scale of 1.1 with fontScale
            // 1.16 gives about 1.276.
            val scaledDensity = remember(fontScale, currentDensity) {
                // Only fontScale is changed, so sp-sized text grows or shrinks while dp layout
                // sizes stay as they were.
                Density(
                    density = currentDensity.density,
                    fontScale = currentDensity.fontScale * fontScale
                )
            }

            // Shared by the install and QR dialogs so both show the same address.
            val appUrl = "https://app.example"

            // The theme is driven by the repository settings, so toggling the theme in the header
            // restyles everything below.
            AmelDefterimTheme(settings = settings) {
                // Providing the scaled density here applies the zoom to the dialogs and to every
                // screen inside the Scaffold.
                CompositionLocalProvider(
                    LocalDensity provides scaledDensity
                ) {
                    // Read inside the theme block, so it reflects the palette in force there; used
                    // for both the Scaffold and the content Box backgrounds.
                    val appColors = LocalAppColors.current

                    // Render Overlay Dialogs
                    if (showGuideDialog) {
                        // Dialogs are composed before the Scaffold but still inside the density
                        // provider, so they follow the zoom level too.
                        InfoGuideDialog(
                            lang = lang,
                            onDismiss = { showGuideDialog = false }
                        )
                    }

                    if (showInstallDialog) {
                        // Gets the same URL as the QR dialog.
                        InstallAppDialog(
                            url = appUrl,
                            lang = lang,
                            onDismiss = { showInstallDialog = false }
                        )
                    }

                    if (showQrDialog) {
                        // Dismissing clears only this flag, leaving other dialogs and the active
                        // tab unchanged.
                        QrCodeModalDialog(
                            url = appUrl,
                            lang = lang,
                            onDismiss = { showQrDialog = false }
                        )
                    }

                    if (showLegalDialog) {
                        // Shown from the footer's legal action.
                        LegalDialog(
                            lang = lang,
                            onDismiss = { showLegalDialog = false }
                        )
                    }

                    // Main Application Container with Scaffold
                    Scaffold(
                        modifier = Modifier.fillMaxSize(),
                        topBar = {
                            AppHeader(
                                settings = settings,
                                activeTab = activeTab,
                                onTabSelected = { id -> activeTab = id },
                                onToggleTheme = {
                                    repository.updateSettings { s ->
                                        s.theme = if (s.theme == "dark") "light" else "dark"
                                    }
                                },
                                onLanguageSelected = { newLang ->
                                    repository.updateSettings { s ->
                                        s.lang = newLang
                                        // A name the user set themselves is left alone when the
                                        // language changes.
                                        if (!s.customName) {
                                            // Takes the first name listed for the new language; if
                                            // that language has no entry or an empty list, the
                                            // current name is kept. Any theme value other than
                                            // "dark" toggles to "dark". Zoom in steps by 0.08
                                            // while below 1.35, so from 1.0 it goes 1.08, 1.16,
                                            // 1.24, 1.32 and then about 1.40. Zoom out steps while
                                            // above 0.8, so the lowest value is about 0.76.
                                            s.appName = L10n.NAMES[newLang]?.firstOrNull() ?: s.appName
                                        }
                                    }
                                },
                                onZoomIn = {
                                    if (fontScale < 1.35f) fontScale += 0.08f
                                },
                                onZoomOut = {
                                    if (fontScale > 0.8f) fontScale -= 0.08f
                                }
                            )
                        },
                        bottomBar = {
                            AppFooter(
                                onInfoClick = { showGuideDialog = true },
                                onInstallClick = { showInstallDialog = true },
                                onQrClick = { showQrDialog = true },
                                onLegalClick = { showLegalDialog = true },
                                onSettingsClick = { activeTab = "settings" }
                            )
                        },
                        containerColor = appColors.bg
                    ) { innerPadding ->
                        // Screen Content rendered under the Header/Footer Scaffold
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(innerPadding)
                                .background(appColors.bg)
                        ) {
                            // Crossfade between tabs
                            Crossfade(
                                targetState = activeTab,
                                label = "tabFade"
                            ) { tabName ->
                                when (tabName) {
                                    "day" -> {
                                        // A date change here moves all three date values together,
                                        // so switching to month or year afterwards opens on the
                                        // same period.
                                        DayScreen(
                                            currentDate = currentDate,
                                            onDateChanged = { newDate ->
                                                currentDate = newDate
                                                currentMonthDate = newDate
                                                currentYear = newDate.year
                                            },
                                            repository = repository,
                                            onOpenReport = { activeTab = "report" },
                                            onOpenMonth = { monthDate ->
                                                currentMonthDate = monthDate
                                                activeTab = "month"
                                            }
                                        )
                                    }
                                    "month" -> {
                                        // Changing month syncs the year but leaves currentDate, so
                                        // the day tab still shows the day last selected there
                                        // until a day is picked here.
                                        MonthScreen(
                                            currentMonthDate = currentMonthDate,
                                            onMonthChange = { newDate ->
                                                currentMonthDate = newDate
                                                currentYear = newDate.year
                                            },
                                            onNavigateToDay = { dayDate ->
                                                currentDate = dayDate
                                                activeTab = "day"
                                            },
                                            repository = repository
                                        )
                                    }
                                    "year" -> {
                                        // Changing year keeps the month value and resets to day 1,
                                        // which always forms a valid date. Example: viewing
                                        // 2024-02-29 and choosing 2025 gives 2025-02-01.
                                        YearScreen(
                                            currentYear = currentYear,
                                            onYearChange = { newYear ->
                                                currentYear = newYear
                                                currentMonthDate = LocalDate.of(newYear, currentMonthDate.monthValue, 1)
                                            },
                                            onNavigateToMonth = { monthDate ->
                                                currentMonthDate = monthDate
                                                activeTab = "month"
                                            },
                                            repository = repository
                                        )
                                    }
                                    "week" -> {
                                        // Same three-way sync as the day screen, since the week is
                                        // derived from currentDate.
                                        WeekScreen(
                                            currentDate = currentDate,
                                            onDateChange = { newDate ->
                                                currentDate = newDate
                                                currentMonthDate = newDate
                                                currentYear = newDate.year
                                            },
                                            onNavigateToDay = { dayDate ->
                                                currentDate = dayDate
                                                activeTab = "day"
                                            },
                                            repository = repository
                                        )
                                    }
                                    "dini" -> {
                                        // Takes only the repository, so switching tabs does not
                                        // change its view of the dates.
                                        DiniGunlerScreen(
                                            repository = repository
                                        )
                                    }
                                    "hatimler" -> {
                                        // Like the stats and settings tabs, it works from
                                        // repository state alone.
                                        HatimScreen(
                                            repository = repository
                                        )
                                    }
                                    "stats" -> {
                                        // Gets no date input from the navigation state.
                                        StatsScreen(
                                            repository = repository
                                        )
                                    }
                                    "settings" -> {
                                        // Reached from the header tab list and also directly from
                                        // the footer settings action.
                                        SettingsScreen(
                                            repository = repository
                                        )
                                    }
                                    "report" -> {
                                        // Starts from the day currently selected, and its back
                                        // action always returns to the day tab whatever tab was
                                        // active before. The when has no else branch, so an
                                        // unrecognized tab key shows an empty area.
                                        ReportScreen(
                                            initialDate = currentDate,
                                            onBack = { activeTab = "day" },
                                            repository = repository
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
