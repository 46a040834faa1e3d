/*
 * Draws a scrollable month view for the month of `currentMonthDate`, with navigation buttons, a
 * header card, a Monday-first calendar grid of day cells and a notes card. All data is read from
 * `repository.state`, so any change to it recomposes the screen and recomputes every total and
 * cell. Nothing is written to state here except through two calls: `updateDay` toggles a day's
 * `ozel` flag and `updateMonthNotes` saves the month note. The new value then comes back through
 * the collected state. Moving to another month or to a single day goes through the `onMonthChange`
 * and `onNavigateToDay` callbacks, so the caller owns which date is shown.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.AppCard
import com.example.ui.components.LinedNoteField
import com.example.ui.theme.LocalAppColors
import java.time.LocalDate
import java.time.YearMonth

/**
 * Only the year and month of `currentMonthDate` shape the page, and its day-of-month matters only
 * as the base for the previous and next buttons.
 */
@Composable
fun MonthScreen(
    currentMonthDate: LocalDate,
    onMonthChange: (LocalDate) -> Unit,
    onNavigateToDay: (LocalDate) -> Unit,
    repository: AppRepository,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    // `collectAsState` re-runs this whole function on each emission, including the day-by-day
    // statistics loop below.
    val state by repository.state.collectAsState()
    val lang = state.settings.lang

    val year = currentMonthDate.year
    val month = currentMonthDate.monthValue
    // `lengthOfMonth` accounts for leap years, so February 2024 gives 29 and the grid and loops
    // stop at the real last day.
    val daysInMonth = YearMonth.of(year, month).lengthOfMonth()
    val firstDayOfMonth = LocalDate.of(year, month, 1)
    val lastDayOfMonth = LocalDate.of(year, month, daysInMonth)

    // Builds a zero-padded key, so year 2024 and month 3 become "2024-03". The same `mKey` is used
    // to read the note here and to save it in the notes field, so both sides always address one
    // entry. A month with no note shows an empty field.
    val mKey = "$year-${month.toString().padStart(2, '0')}"
    val mNote = state.monthNotes[mKey] ?: ""

    // Hicri aralığı hesapla
    val hFirst = L10n.calculateHijri(firstDayOfMonth)
    // Only the Hijri dates of the first and last Gregorian day are compared, so the header names
    // just the two end months.
    val hLast = L10n.calculateHijri(lastDayOfMonth)
    // A missing language table or an out-of-range month index yields an empty name rather than an
    // error.
    val hFirstMonthName = L10n.HMONTHS[lang]?.getOrNull(hFirst.month - 1) ?: ""
    val hLastMonthName = L10n.HMONTHS[lang]?.getOrNull(hLast.month - 1) ?: ""
    // When the two ends differ, only the last date's Hijri year is printed, so a span across the
    // Hijri new year shows the later year alone.
    val hijriSpan = if (hFirst.month == hLast.month) {
        "$hFirstMonthName ${hFirst.year}"
    } else {
        "$hFirstMonthName – $hLastMonthName ${hLast.year}"
    }

    // Ayın istatistikleri
    var mAyat = 0
    // `mOruc` counts days, not entries: a day adds one whenever its `fast` list is non-empty.
    var mOruc = 0
    var mMoney = 0.0
    // Day keys come from `LocalDate.toString()`, the ISO form such as "2024-03-05", and must match
    // the keys stored in `state.days`. Days without an entry add nothing.
    for (d in 1..daysInMonth) {
        val dDate = LocalDate.of(year, month, d)
        val dKey = dDate.toString()
        val dData = state.days[dKey]
        if (dData != null) {
            // Each reading entry counts its inclusive ayah range, so `f` = 5 and `t` = 10 add 6
            // ayahs.
            mAyat += dData.q.sumOf { it.t - it.f + 1 }
            if (dData.fast.isNotEmpty()) mOruc++
            mMoney += repository.dayMoney(dData)
        }
    }

    // `LocalDate.now()` uses the system default time zone and is read again on each recomposition.
    // It drives the today highlight and the today button.
    val today = LocalDate.now()

    // Haftanın Günleri
    val dowNames = L10n.getDayOfWeekShortNames(lang)

    // 1. Gün boşluğu
    // Pt=1, Sl=2, Cs=3, Pa=4, Cu=5, Ct=6, Za=7
    val startDayOfWeek = firstDayOfMonth.dayOfWeek.value // Pt=1... Pa=7
    // `DayOfWeek.value` runs from Monday = 1 to Sunday = 7, so the grid has 0 to 6 leading blanks.
    // A month starting on Sunday gets 6. Column 0 is therefore Monday, and `dowNames` must be in
    // the same order for the header to line up.
    val blankCells = startDayOfWeek - 1

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 10.dp)
    ) {
        // 1. Navigasyon
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // `minusMonths` and `plusMonths` clamp the day to the target month's length, so March
            // 31, 2024 minus one month becomes February 29.
            AnimatedButton(onClick = { onMonthChange(currentMonthDate.minusMonths(1)) }, modifier = Modifier.weight(1f)) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Önceki", modifier = Modifier.size(18.dp))
            }
            // Jumps to the month containing today by passing today's full date.
            AnimatedButton(onClick = { onMonthChange(today) }, modifier = Modifier.weight(1f)) {
                Text(text = L10n.t(lang, "todayBtn"), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            AnimatedButton(onClick = { onMonthChange(currentMonthDate.plusMonths(1)) }, modifier = Modifier.weight(1f)) {
                Icon(Icons.Default.ArrowForward, contentDescription = "Sonraki", modifier = Modifier.size(18.dp))
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // 2. Ay Başlığı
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
                Text(
                    text = "${L10n.formatMonthName(month, lang)} $year",
                    color = colors.accent,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Text(
                    text = hijriSpan,
                    modifier = Modifier.padding(top = 4.dp),
                    color = colors.gold,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // Summary line with the totals from the loop above; `mMoney` is shown through
                // `L10n.formatMoney`.
                Text(
                    text = "${L10n.t(lang, "monthAyah")}: $mAyat · ${L10n.t(lang, "monthOruc")}: $mOruc · ${L10n.t(lang, "monthMoney")}: ${L10n.formatMoney(mMoney)}",
                    modifier = Modifier.padding(top = 4.dp),
                    color = colors.mut,
                    fontSize = 12.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // 3. Takvim Izgarası
        AppCard {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Each header label takes weight 1 like each grid cell, so header columns match
                // cell widths.
                dowNames.forEach { dName ->
                    Text(
                        text = dName,
                        modifier = Modifier
                            .weight(1f)
                            .padding(bottom = 6.dp),
                        color = colors.mut,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // Izgarayı parça parça çizelim (7 sütun)
            val totalCells = blankCells + daysInMonth
            // Ceiling division by 7: 6 blanks plus 31 days give 37 cells and (37 + 6) / 7 = 6
            // rows.
            val totalRows = (totalCells + 6) / 7

            for (r in 0 until totalRows) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    for (c in 0 until 7) {
                        val cellIndex = r * 7 + c
                        // Maps a grid position to a day number. With 2 blanks, cell 0 gives -1 and
                        // cell 2 gives day 1. Positions before day 1 or after the last day fall to
                        // the else branch, which renders an empty weighted Box to keep the seven
                        // columns evenly spaced.
                        val dayIndex = cellIndex - blankCells + 1

                        if (dayIndex in 1..daysInMonth) {
                            val dDate = LocalDate.of(year, month, dayIndex)
                            val dKey = dDate.toString()
                            val isToday = dDate == today

                            // A day with no stored data still renders, with no readings and zero
                            // money.
                            val dData = state.days[dKey]
                            val qEntries = dData?.q ?: emptyList()
                            val dMoney = if (dData != null) repository.dayMoney(dData) else 0.0

                            // Date Hicri
                            val hDate = L10n.calculateHijri(dDate)
                            // On the first day of a Hijri month the cell shows that month's name
                            // in accent colour instead of the number 1.
                            val isHFirst = hDate.day == 1
                            val hMonthName = L10n.HMONTHS[lang]?.getOrNull(hDate.month - 1) ?: ""

                            // Tapping anywhere in the cell opens that day. Today's cell gets its
                            // own fill colour and a thicker gold border.
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .heightIn(min = 76.dp)
                                    .clickable { onNavigateToDay(dDate) },
                                shape = RoundedCornerShape(8.dp),
                                color = if (isToday) colors.today else colors.paper,
                                shadowElevation = 1.dp,
                                border = BorderStroke(if (isToday) 2.dp else 1.dp, if (isToday) colors.gold else colors.line)
                            ) {
                                Box(
                                    modifier = Modifier.padding(4.dp),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    Column {
                                        // Güneş Tarihi & Emojiler
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.Top
                                        ) {
                                            // `DINI_MAP` is looked up with the same ISO date key,
                                            // and any entry adds the sparkle prefix to the day
                                            // number.
                                            val prefix = if (QuranData.DINI_MAP[dKey] != null) "✨ " else ""
                                            Text(
                                                text = "$prefix$dayIndex",
                                                color = colors.ink,
                                                fontSize = 13.sp,
                                                fontWeight = FontWeight.ExtraBold
                                            )

                                            // Markers are appended in a fixed order: special day,
                                            // non-empty `secde`, non-empty `fast`, then money
                                            // above zero. A day without data shows none of them.
                                            val symbols = buildString {
                                                if (dData?.ozel == true) append("🌸")
                                                if ((dData?.secde?.size ?: 0) > 0) append("🙇")
                                                if (dData?.fast?.isNotEmpty() == true) append("🌙")
                                                if (dMoney > 0) append("💰")
                                            }
                                            if (symbols.isNotEmpty()) {
                                                Text(text = symbols, fontSize = 10.sp)
                                            }
                                        }

                                        // Hicri Tarih Yazısı
                                        Text(
                                            text = if (isHFirst) hMonthName else "${hDate.day}",
                                            color = if (isHFirst) colors.accent else colors.mut,
                                            fontSize = 9.sp,
                                            fontWeight = if (isHFirst) FontWeight.Bold else FontWeight.Normal
                                        )

                                        // Okunan sure bilgileri
                                        if (qEntries.isNotEmpty()) {
                                            val qFirst = qEntries.first()
                                            // Only the first reading entry is shown. `s` is
                                            // treated as a 1-based surah number, and an
                                            // out-of-range value shows the fallback "Sure".
                                            val suraName = QuranData.SURAHS.getOrNull(qFirst.s - 1)?.name ?: "Sure"

                                            Surface(
                                                modifier = Modifier.padding(top = 2.dp),
                                                shape = RoundedCornerShape(4.dp),
                                                color = colors.accent
                                            ) {
                                                Text(
                                                    text = "$suraName ${qFirst.f}–${qFirst.t}",
                                                    modifier = Modifier.padding(horizontal = 3.dp, vertical = 1.dp),
                                                    color = Color.White,
                                                    fontSize = 8.sp,
                                                    fontWeight = FontWeight.Bold,
                                                    maxLines = 1
                                                )
                                            }

                                            // The extra entries are summarised as a count, so
                                            // three entries show "+2".
                                            if (qEntries.size > 1) {
                                                Surface(
                                                    modifier = Modifier.padding(top = 1.dp),
                                                    shape = RoundedCornerShape(4.dp),
                                                    color = colors.gold
                                                ) {
                                                    Text(
                                                        text = "+${qEntries.size - 1}",
                                                        modifier = Modifier.padding(horizontal = 2.dp),
                                                        color = Color(0xFF20180A),
                                                        fontSize = 8.sp,
                                                        fontWeight = FontWeight.Bold
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    // Özel Gün Tıklama Butonu
                                    Text(
                                        text = "🌸",
                                        modifier = Modifier
                                            .align(Alignment.BottomEnd)
                                            .clickable {
                                                // This inner `clickable` receives the tap before the
                                                // cell's own, so tapping the flower flips `ozel` for
                                                // this date key instead of opening the day.
                                                repository.updateDay(dKey) { it.ozel = !it.ozel }
                                            },
                                        fontSize = 11.sp
                                    )
                                }
                            }
                        } else {
                            // Boşluk kutucuğu
                            Box(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }

            // Açıklama (Legend)
            Text(
                text = L10n.t(lang, "legend"),
                modifier = Modifier.padding(top = 8.dp),
                color = colors.mut,
                fontSize = 11.sp
            )
        }

        Spacer(modifier = Modifier.height(14.dp))

        // 4. Aylık Notlar Alanı
        val notesTitle = "${L10n.t(lang, "monthNotes")} (${L10n.formatMonthName(month, lang)} $year)"
        // The title repeats the localized month name and year so the note is tied visibly to the
        // month on screen.
        AppCard(title = notesTitle) {
            // Each edit is saved under `mKey` at once. The field then shows the value read back
            // from state, so it reflects what the repository holds.
            LinedNoteField(
                value = mNote,
                onValueChange = { newText ->
                    repository.updateMonthNotes(mKey, newText)
                },
                placeholder = L10n.t(lang, "monthNotes"),
                minLines = 4
            )
        }

        Spacer(modifier = Modifier.height(70.dp))
    }
}
