/*
 * Renders a scrollable single-year view from the repository's state. A row of buttons asks the
 * caller to change the year, and a title card shows that year. A grid of twelve month cards adds
 * up per-day data, and a lined note field edits the year's note. The screen keeps no year of its
 * own: `currentYear` comes from the caller, who must pass back the value sent through
 * `onYearChange` for the buttons to have any effect. Tapping a month card hands the first day of
 * that month to `onNavigateToMonth`.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.AppCard
import com.example.ui.components.LinedNoteField
import com.example.ui.theme.LocalAppColors

import java.time.LocalDate
import java.time.YearMonth

@Composable
fun YearScreen(
    currentYear: Int,
    onYearChange: (Int) -> Unit,
    onNavigateToMonth: (LocalDate) -> Unit,
    repository: AppRepository,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    // `collectAsState` recomposes the screen on every new state emission, so all month totals
    // below are recomputed from the latest days map each time.
    val appState by repository.state.collectAsState()
    val lang = appState.settings.lang

    // Year notes are keyed by the year as a string, for example "2024", and a year with no entry
    // shows an empty field.
    val yearNote = appState.yearNotes[currentYear.toString()] ?: ""

    // The scroll modifier comes before the padding, so the padding scrolls with the content
    // instead of framing a fixed viewport.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Year controls row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // This button and the next-year button label themselves with their target year, for
            // example "← 2023" when showing 2024.
            AnimatedButton(
                onClick = { onYearChange(currentYear - 1) },
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = "← ${currentYear - 1}",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // This button jumps to the year of the system clock's current date, whatever year is
            // currently shown.
            AnimatedButton(
                onClick = { onYearChange(LocalDate.now().year) },
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = L10n.t(lang, "todayBtn"),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            AnimatedButton(
                onClick = { onYearChange(currentYear + 1) },
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = "${currentYear + 1} →",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Year Header title card
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = colors.paper,
            shadowElevation = 2.dp,
            border = BorderStroke(1.dp, colors.line)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The localized title holds a `{y}` placeholder that is swapped for the shown
                // year.
                Text(
                    text = L10n.t(lang, "yearTitle").replace("{y}", currentYear.toString()),
                    color = colors.accent,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Months grid (6 rows of 2 cards)
        for (rowIndex in 0 until 6) {
            // Each row holds two cards, each with a weight of 1, so each card takes half the row
            // width minus the 8dp gap.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (colIndex in 0 until 2) {
                    // The month number runs 1 through 12 in reading order, for example row 2,
                    // column 1 gives 2*2+1+1 = 6, June.
                    val monthIndex = rowIndex * 2 + colIndex + 1 // 1..12
                    val yearMonth = YearMonth.of(currentYear, monthIndex)
                    // `lengthOfMonth` accounts for leap years, so February 2024 gives 29 days to
                    // scan and February 2023 gives 28.
                    val daysInMonth = yearMonth.lengthOfMonth()

                    // Calculate statistics for the month
                    var followedDays = 0
                    var totalVerses = 0
                    var totalDonation = 0.0

                    for (day in 1..daysInMonth) {
                        val date = LocalDate.of(currentYear, monthIndex, day)
                        // `LocalDate.toString` yields ISO yyyy-MM-dd text such as "2024-03-05", so
                        // a day's data is found only if the days map uses that same key format.
                        val dKey = date.toString()
                        val dayData = appState.days[dKey]

                        // Days with no entry add nothing. For a day with an entry, each item in
                        // `q` counts the inclusive range from `f` to `t`, so `f` = 5 and `t` = 7
                        // adds 3 verses.
                        if (dayData != null) {
                            // Sum verses
                            val dailyQ = dayData.q.sumOf { it.t - it.f + 1 }
                            totalVerses += dailyQ

                            // Check if fasted
                            if (dayData.fast.isNotEmpty()) {
                                // A day counts as followed when its `fast` collection is
                                // non-empty, whatever it holds.
                                followedDays++
                            }

                            // Calculate money
                            totalDonation += repository.dayMoney(dayData)
                        }
                    }

                    // Month Card
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                // Navigate to the monthly calendar view of this month
                                onNavigateToMonth(LocalDate.of(currentYear, monthIndex, 1))
                            },
                        shape = RoundedCornerShape(10.dp),
                        color = colors.paper,
                        shadowElevation = 1.dp,
                        border = BorderStroke(1.dp, colors.line)
                    ) {
                        Column(
                            modifier = Modifier.padding(12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Title
                            Text(
                                text = L10n.formatMonthName(monthIndex, lang),
                                color = colors.accent,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold
                            )
                            
                            // The totals text stacks three lines: verses, followed days, and the
                            // summed `dayMoney` amounts formatted by `L10n.formatMoney`.
                            Spacer(modifier = Modifier.height(4.dp))

                            // Monthly totals
                            Text(
                                text = "📖 $totalVerses\n🌙 $followedDays\n💰 ${L10n.formatMoney(totalDonation)}",
                                color = colors.mut,
                                fontSize = 12.sp,
                                lineHeight = 18.sp
                            )
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        // Year Notes Card with lined paper style
        AppCard(
            title = L10n.t(lang, "yearNotes") + " ($currentYear)"
        ) {
            // Edits are not held locally. Each keystroke is written through `updateYearNotes`
            // under the year key, and the field then shows whatever value returns through the
            // repository state.
            LinedNoteField(
                value = yearNote,
                onValueChange = { newValue ->
                    repository.updateYearNotes(currentYear.toString(), newValue)
                },
                placeholder = L10n.t(lang, "yearNotes"),
                minLines = 4
            )
        }

        Spacer(modifier = Modifier.height(70.dp))
    }
}
