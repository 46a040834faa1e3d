/*
 * Builds one scrolling column from the dated entries in QuranData.DINI_GUNLER: a title card, a
 * card with the next five entries dated today or later, a collapsible section for each year from
 * 2023 to 2028, and a closing note. The language comes from repository.state, collected as Compose
 * state, so a settings change recomposes the screen with new L10n strings. Every entry's d string
 * goes through LocalDate.parse, so it must be an ISO yyyy-MM-dd date or composition throws. All
 * countdowns and past/today flags are measured against one LocalDate.now() taken per composition,
 * and which years are open lives in a remembered map that the year headers toggle.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.QuranData
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AppCard
import com.example.ui.theme.LocalAppColors
import java.time.LocalDate
import java.time.temporal.ChronoUnit

@Composable
fun DiniGunlerScreen(repository: AppRepository, modifier: Modifier = Modifier) {
    val colors = LocalAppColors.current
    // collectAsState subscribes to the repository's state flow, and each new value recomposes this
    // function, so lang and every text below follow the current settings.
    val appState by repository.state.collectAsState()
    val lang = appState.settings.lang

    // today is read again on every recomposition and is not remembered, so the screen moves to the
    // new date only when something recomposes it. The upcoming list below keeps entries whose date
    // is not before today, sorts them by the raw d string (this matches date order only because
    // ISO dates compare character by character), and keeps at most five. With fewer matches the
    // card is shorter, and with none it is empty.
    val today = LocalDate.now()

    // Find upcoming days
    val upcomingDays = QuranData.DINI_GUNLER
        .filter { val ld = LocalDate.parse(it.d); !ld.isBefore(today) }
        .sortedBy { it.d }
        .take(5)

    // A snapshot state map, so the header click that writes into it recomposes this screen. Only
    // 2026 starts open. remember keeps the toggles across recompositions only while this
    // composable stays in the composition. A year missing from the map reads as collapsed through
    // the ?: false at its use.
    val expandedYears = remember { mutableStateMapOf(
        2023 to false, 2024 to false, 2025 to false, 2026 to true, 2027 to false, 2028 to false
    ) }

    // Maps an entry's t value to an emoji. Any t not listed falls back to the same ✨ used for
    // "diger" at both use sites. The map is rebuilt on every recomposition.
    val typeIcons = mapOf(
        "kandil" to "🕌",
        "ramazan" to "🌙",
        "bayram" to "🎉",
        "diger" to "✨"
    )

    // verticalScroll on this Column lays out every card and every expanded row at once; nothing
    // here is lazily composed.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = colors.paper,
            border = BorderStroke(1.dp, colors.line),
            shadowElevation = 2.dp
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = L10n.t(lang, "diniTitle"),
                    color = colors.accent,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Text(
                    text = L10n.t(lang, "diniSub"),
                    modifier = Modifier.padding(top = 4.dp),
                    color = colors.mut,
                    fontSize = 12.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Upcoming days
        AppCard(title = L10n.t(lang, "upcoming")) {
            // The upcoming filter ensures days is zero or more here. For example, today 2026-03-01
            // and an entry dated 2026-03-20 give days = 19.
            upcomingDays.forEach { item ->
                val date = LocalDate.parse(item.d)
                val days = ChronoUnit.DAYS.between(today, date)
                val emoji = typeIcons[item.t] ?: "✨"
                // The display name is looked up by the entry's n key for the current language
                // rather than shown as stored.
                val dName = L10n.dname(lang, item.n)

                Surface(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = colors.paper,
                    border = BorderStroke(2.dp, colors.gold),
                    shadowElevation = 2.dp
                ) {
                    // The gradient and text colors in this card are fixed values, not taken from
                    // colors, so they stay the same whatever theme LocalAppColors supplies.
                    Box(
                        modifier = Modifier
                            .background(
                                brush = Brush.linearGradient(
                                    colors = listOf(
                                        Color(0xFFF9E29C).copy(alpha = 0.4f),
                                        Color(0xFFE7CF7F).copy(alpha = 0.5f),
                                        Color(0xFFFDF3CF).copy(alpha = 0.3f)
                                    )
                                )
                            )
                            .padding(12.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) gives the date and name column all the width the badge
                            // does not use, so long names wrap instead of pushing the badge off
                            // the row.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = L10n.formatGregorian(date, lang),
                                    color = Color(0xFF6B530A),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = "$emoji $dName",
                                    modifier = Modifier.padding(top = 2.dp),
                                    color = Color(0xFF4A3A05),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }

                            Surface(
                                modifier = Modifier.padding(start = 8.dp),
                                shape = RoundedCornerShape(12.dp),
                                color = colors.gold,
                                shadowElevation = 0.dp
                            ) {
                                // A zero-day gap shows the "bugun" string; otherwise the badge
                                // reads "⏳ N" plus the "daysLeft" string, e.g. "⏳ 19 …" for the
                                // example above.
                                Text(
                                    text = if (days == 0L) L10n.t(lang, "bugun") else "⏳ $days ${L10n.t(lang, "daysLeft")}",
                                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                    color = Color(0xFF20180A),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Accordions by Year
        val years = listOf(2023, 2024, 2025, 2026, 2027, 2028)
        // The year list is fixed, so entries dated outside 2023–2028 can appear in the upcoming
        // card but never in any year section.
        years.forEach { year ->
            val isExpanded = expandedYears[year] ?: false
            // Matches on the leading year digits of the d string. Entries are not sorted here and
            // keep the order they have in DINI_GUNLER.
            val items = QuranData.DINI_GUNLER.filter { it.d.startsWith(year.toString()) }

            Surface(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                shape = RoundedCornerShape(14.dp),
                color = colors.paper,
                border = BorderStroke(1.dp, colors.line),
                shadowElevation = 1.dp
            ) {
                // The header row's clickable writes !isExpanded back into expandedYears. This
                // recomposes the section, which flips the arrow glyph and the AnimatedVisibility
                // below.
                Column(modifier = Modifier.padding(14.dp)) {
                    // Accordion header
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { expandedYears[year] = !isExpanded },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = year.toString(),
                            color = colors.accent,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text(
                            text = if (isExpanded) "▾" else "▸",
                            color = colors.accent,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Shows or hides the rows with an animation. The items list above is filtered
                    // even while the section is collapsed.
                    AnimatedVisibility(visible = isExpanded) {
                        Column(
                            modifier = Modifier.padding(top = 10.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            items.forEach { item ->
                                val date = LocalDate.parse(item.d)
                                // isPast, isToday and days all use the same today value, so one
                                // row cannot be both past and today. For past dates days is
                                // negative, but the label below never shows it.
                                val isPast = date.isBefore(today)
                                val isToday = date.isEqual(today)
                                val days = ChronoUnit.DAYS.between(today, date)
                                val emoji = typeIcons[item.t] ?: "✨"
                                val dName = L10n.dname(lang, item.n)

                                // Past rows get the softRow background. Today's row gets a 2dp
                                // accent border, and all other rows get a 1dp line border.
                                Surface(
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(8.dp),
                                    color = if (isPast) colors.softRow else colors.paper,
                                    border = BorderStroke(if (isToday) 2.dp else 1.dp, if (isToday) colors.accent else colors.line)
                                ) {
                                    Row(
                                        modifier = Modifier.padding(10.dp).fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Column(modifier = Modifier.weight(1f)) {
                                            // Past rows draw their date, name and status in
                                            // colors.mut. Other rows use accent for the date, ink
                                            // for the name and gold for the status.
                                            Text(
                                                text = L10n.formatGregorianShort(date, lang),
                                                color = if (isPast) colors.mut else colors.accent,
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                            Text(
                                                text = "$emoji $dName",
                                                color = if (isPast) colors.mut else colors.ink,
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }

                                        // The checks run in order: today, then past, then
                                        // countdown. For example, an entry dated yesterday shows
                                        // the "passed" string, and one dated in 3 days shows "⏳ 3"
                                        // plus "daysLeft".
                                        Text(
                                            text = if (isToday) L10n.t(lang, "bugun") else if (isPast) L10n.t(lang, "passed") else "⏳ $days ${L10n.t(lang, "daysLeft")}",
                                            color = if (isPast) colors.mut else colors.gold,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Note
        AppCard {
            // The note text comes from L10n under "diniNote" with an information emoji in front,
            // in the muted color with an 18sp line height.
            Text(
                text = "ℹ️ ${L10n.t(lang, "diniNote")}",
                color = colors.mut,
                fontSize = 12.sp,
                lineHeight = 18.sp
            )
        }
        // Adds 70dp of empty space after the note at the end of the scrolling column.
        Spacer(modifier = Modifier.height(70.dp))
    }
}
