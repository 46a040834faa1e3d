/*
 * Draws a scrollable view of the Monday-to-Sunday week that contains currentDate, with all data
 * taken from repository.state. The buttons and the day cards do not change that state. They report
 * a new date through onDateChange, or a tapped day through onNavigateToDay, and the caller is
 * expected to pass the new currentDate back in. Each day card looks up state.days by its ISO date
 * string and shows up to three Quran reading tags and a row of summary icons. The week note is
 * read from and written to state.weekNotes under a key built from Sunday's year and the ISO week
 * number.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.AppCard
import com.example.ui.components.LinedNoteField
import com.example.ui.theme.LocalAppColors
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.IsoFields
import java.time.temporal.TemporalAdjusters

@Composable
fun WeekScreen(
    currentDate: LocalDate,
    onDateChange: (LocalDate) -> Unit,
    onNavigateToDay: (LocalDate) -> Unit,
    repository: AppRepository,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    // collectAsState subscribes to the repository flow, so every emitted state recomposes the
    // whole screen, week note and day cards included.
    val state by repository.state.collectAsState()
    val lang = state.settings.lang

    // Pazartesi → Pazar
    val monday = currentDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    // Sunday is always six days after the Monday that previousOrSame found, so a Wednesday
    // currentDate gives the Monday two days earlier and the Sunday four days later.
    val sunday = monday.plusDays(6)
    // ISO weeks start on Monday, so every date from monday to sunday gives the same week number
    // and therefore the same note key.
    val weekNo = currentDate.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
    // Hafta notu anahtarı: Pazar gününün yılı + ISO hafta no
    val weekKdKey = "${sunday.year}-W$weekNo"
    // A week with no stored note shows an empty field, and the first edit creates the entry
    // through updateWeekNotes.
    val weekNote = state.weekNotes[weekKdKey] ?: ""
    // This is read again on each recomposition and drives both the Today button and the
    // highlighting of the current day's card.
    val todayReal = LocalDate.now()
    // The names are indexed with the same i as monday.plusDays(i), so entry 0 is the label shown
    // on Monday's card.
    val dowNames = L10n.getDayOfWeekShortNames(lang)

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The previous and next buttons move currentDate by a whole week and keep its weekday,
            // so the week shown shifts by exactly one.
            AnimatedButton(onClick = { onDateChange(currentDate.minusWeeks(1)) }, modifier = Modifier.weight(1f)) {
                Text(L10n.t(lang, "prevDay"), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            AnimatedButton(onClick = { onDateChange(todayReal) }, modifier = Modifier.weight(1f)) {
                Text(L10n.t(lang, "todayBtn"), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            AnimatedButton(onClick = { onDateChange(currentDate.plusWeeks(1)) }, modifier = Modifier.weight(1f)) {
                Text(L10n.t(lang, "nextDay"), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Hafta başlığı
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = colors.paper, shadowElevation = 2.dp, border = BorderStroke(1.dp, colors.line)) {
            Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The localized weekNo text carries a {n} placeholder, which is replaced with the
                // ISO week number.
                Text(L10n.t(lang, "weekNo").replace("{n}", weekNo.toString()), color = colors.accent, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
                Text(L10n.formatGregorianShort(monday, lang) + " – " + L10n.formatGregorianShort(sunday, lang), modifier = Modifier.padding(top = 4.dp), color = colors.gold, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // 7 gün
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            for (i in 0 until 7) {
                val d = monday.plusDays(i.toLong())
                // LocalDate.toString gives the ISO yyyy-MM-dd form, and the same string is the key
                // for both state.days and QuranData.DINI_MAP.
                val ds = d.toString()
                val dd = state.days[ds]
                val isToday = d == todayReal
                // A day without an entry counts as 0.0 money, which keeps the money icon off for
                // it.
                val money = if (dd != null) repository.dayMoney(dd) else 0.0
                val qList = dd?.q ?: emptyList()
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onNavigateToDay(d) },
                    shape = RoundedCornerShape(10.dp),
                    color = if (isToday) colors.today else colors.paper,
                    shadowElevation = 1.dp,
                    border = BorderStroke(if (isToday) 2.dp else 1.dp, if (isToday) colors.gold else colors.line)
                ) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Text("${dowNames[i]} ${d.dayOfMonth} ${L10n.formatMonthShort(d.monthValue, lang)}", color = colors.accent, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Text(L10n.formatHijri(d, lang), color = colors.mut, fontSize = 12.sp)
                        }
                        // Günün Kur'an okumaları: ilk 3 etiket, fazlası "+n"
                        if (qList.isNotEmpty()) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                for (ql in qList.take(3)) {
                                    // ql.s is treated as a 1-based surah number, so s = 1 reads
                                    // index 0, and any number outside the list falls back to the
                                    // label "Sure" instead of throwing.
                                    val sn = QuranData.SURAHS.getOrNull(ql.s - 1)?.name ?: "Sure"
                                    Surface(shape = RoundedCornerShape(6.dp), color = colors.accent) {
                                        Text("$sn ${ql.f}–${ql.t}", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                    }
                                }
                                // Only the first three readings get tags, so a day with five
                                // readings shows three tags and then a "+2" chip.
                                if (qList.size > 3) {
                                    Surface(shape = RoundedCornerShape(6.dp), color = colors.gold) {
                                        Text("+${qList.size - 3}", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = Color(0xFF20180A), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                    }
                                }
                            }
                        }
                        // Gün simgeleri: oruç, not, özel gün, secde, para, dini gün
                        val icons = StringBuilder()
                        // Each check uses a safe call, so a day with no entry gets none of the
                        // data-based icons. The ✨ icon depends only on the date string and can
                        // still appear for such a day.
                        if (!dd?.fast.isNullOrEmpty()) icons.append("🌙 ")
                        if (!dd?.notes.isNullOrEmpty()) icons.append("✍️ ")
                        if (dd?.ozel == true) icons.append("🌸 ")
                        if ((dd?.secde?.size ?: 0) > 0) icons.append("🙇 ")
                        if (money > 0) icons.append("💰 ")
                        if (QuranData.DINI_MAP[ds] != null) icons.append("✨ ")
                        val iconStr = icons.toString()
                        // Every icon adds its own trailing space, so the string is empty only when
                        // no condition matched, and in that case no Text is emitted at all.
                        if (iconStr.isNotEmpty()) {
                            Text(iconStr, modifier = Modifier.padding(top = 4.dp), fontSize = 14.sp)
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(14.dp))
        // Hafta notları — başlık "weekNotes (n)"
        AppCard(title = L10n.t(lang, "weekNotes") + " (${weekNo})") {
            LinedNoteField(
                value = weekNote,
                onValueChange = { repository.updateWeekNotes(weekKdKey, it) },
                placeholder = L10n.t(lang, "weekNotes"),
                minLines = 4
            )
        }
        // This spacer leaves 70dp of empty space below the note card at the end of the scroll.
        Spacer(modifier = Modifier.height(70.dp))
    }
}
