package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DayData
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.AppChip
import com.example.ui.components.AppProgressBar
import com.example.ui.theme.AppColorScheme

// Lays out the day's reading mode chips, the surah or juz picker with its dropdown,
// the ayah range fields, and the list of entries with their totals and progress bar.
@Composable
fun ColumnScope.QuranReadingCardContent(
    colors: AppColorScheme,
    dayData: DayData,
    lang: String,
    totalAyahCount: Int,
    fullJuzCount: Int,
    suggestion: AppRepository.Suggestion,
    nextJuzNum: Int,
    readMode: MutableState<String>,
    selectedSurahIdx: MutableIntState,
    repository: AppRepository,
    dateKey: String,
    fromAyahStr: MutableState<String>,
    toAyahStr: MutableState<String>,
    selectedJuzNum: MutableIntState,
) {
    // Suggestion card
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = colors.chipBg, border = BorderStroke(1.dp, colors.accent)) {
        // The suggestion card is always shown first, whatever the mode or the day's entries.
        SuggestionCardContent(lang, suggestion, fullJuzCount, nextJuzNum, colors)
    }
    Spacer(Modifier.height(10.dp))

    // Mode Picker (Sure or Cüz)
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Surah option
        val modeForSure = currentReadMode(readMode)
        val isSure = modeForSure == "sure"
        AppChip(text = L10n.t(lang, "modeSure"), selected = isSure, onClick = remember { { selectSurahMode(readMode) } })
        // Cuz option
        val modeForJuz = currentReadMode(readMode)
        val isJuz = modeForJuz == "cuz"
        AppChip(text = L10n.t(lang, "modeCuz"), selected = isJuz, onClick = remember { { selectJuzMode(readMode) } })
    }
    Spacer(Modifier.height(10.dp))

    // Reading session selector panel (Surah mode vs Cuz mode)
    val mode = currentReadMode(readMode)
    val isSureMode = mode == "sure"
    // Any mode other than "sure" shows the juz panel.
    if (isSureMode) {
        // Surah quick-select dropdown
        val currentSurah = QuranData.SURAHS[currentSurahIdx(selectedSurahIdx)]
        // This state lives inside the surah branch, so switching to juz mode and back starts with
        // the menu closed.
        val surahMenuExpanded = remember { mutableStateOf(false) }
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            OutlinedButton(
                onClick = remember { { openSurahMenu(surahMenuExpanded) } },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp)
            ) {
                SurahPickerButtonContent(currentSurah, lang, colors, selectedSurahIdx)
            }
            val surahMenuOpen = isSurahMenuOpen(surahMenuExpanded)
            DropdownMenu(
                expanded = surahMenuOpen,
                onDismissRequest = remember { { closeSurahMenu(surahMenuExpanded) } },
                modifier = Modifier.fillMaxWidth(0.9f).heightIn(max = 300.dp).background(colors.paper)
            ) {
                SurahMenuItems(selectedSurahIdx, repository, dateKey, fromAyahStr, lang, colors, surahMenuExpanded)
            }
        }
        Spacer(Modifier.height(8.dp))

        // Ayah ranges config inputs row wrapper
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Start ayah
            OutlinedTextField(
                value = fromAyahText(fromAyahStr),
                onValueChange = remember(fromAyahStr) { { value: String -> onFromAyahChange(fromAyahStr, value) } },
                modifier = Modifier.weight(1f),
                label = { FromAyahLabel(lang) }
            )
            Text(text = "–", fontWeight = FontWeight.Bold, color = colors.mut)
            // End ayah
            OutlinedTextField(
                value = toAyahText(toAyahStr),
                onValueChange = remember { { value: String -> onToAyahChange(toAyahStr, value) } },
                modifier = Modifier.weight(1f),
                label = { ToAyahLabel(lang) }
            )

            // Assign button
            AnimatedButton(
                onClick = remember(fromAyahStr, currentSurah, repository, dateKey, selectedSurahIdx) { { assignSurahRange(currentSurah, repository, dateKey, fromAyahStr, toAyahStr, selectedSurahIdx) } }
            ) {
                AssignSurahButtonContent(lang)
            }
        }
        // Sajda warning notice for selected verses range
        val startAyah = fromAyahText(fromAyahStr).toIntOrNull() ?: 1
        // A blank end falls back to the start, so the sajda check covers a single ayah. For
        // example, start "5" and end "" checks 5–5.
        val endAyah = toAyahText(toAyahStr).toIntOrNull() ?: startAyah
        // The selected index is 0-based, while the lookup takes a 1-based surah number.
        val sajdasInRange = QuranData.secdeInRange(currentSurahIdx(selectedSurahIdx) + 1, startAyah, endAyah)
        if (sajdasInRange.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = colors.chipBg,
                border = BorderStroke(1.dp, colors.gold)
            ) {
                SajdaNoticeContent(lang, colors, sajdasInRange, dayData, repository, dateKey)
            }
        }
    } else {
        // Cüz (Juz) dropdown + assign button
        val juzMenuExpanded = remember { mutableStateOf(false) }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                OutlinedButton(
                    onClick = remember { { openJuzMenu(juzMenuExpanded) } },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    JuzPickerButtonContent(lang, colors, selectedJuzNum)
                }
                val juzMenuOpen = isJuzMenuOpen(juzMenuExpanded)
                DropdownMenu(
                    expanded = juzMenuOpen,
                    onDismissRequest = remember { { closeJuzMenu(juzMenuExpanded) } },
                    modifier = Modifier.fillMaxWidth(0.9f).heightIn(max = 300.dp).background(colors.paper)
                ) {
                    JuzMenuItems(selectedJuzNum, lang, colors, juzMenuExpanded)
                }
            }

            // Assign Button
            AnimatedButton(
                onClick = remember(selectedJuzNum, repository, dateKey) { { assignJuz(repository, dateKey, selectedJuzNum) } }
            ) {
                AssignJuzButtonContent(lang)
            }
        }
    }

    Spacer(Modifier.height(10.dp))

    // Assigned items list
    if (dayData.q.isEmpty()) {
        Text(text = L10n.t(lang, "noQ"), color = colors.mut, fontSize = 13.sp, modifier = Modifier.padding(vertical = 4.dp))
    } else {
        dayData.q.forEachIndexed { qIndex, entry ->
            val surahName = QuranData.SURAHS.getOrNull(entry.s - 1)?.name ?: "Sure"
            // Example: f = 3 and t = 10 gives 8 ayahs.
            val ayatCount = entry.t - entry.f + 1
            // An entry with c set shows that juz number. Otherwise the juz is worked out from the
            // entry's starting surah and ayah.
            val juzLabel = if (entry.c != null) "${L10n.t(lang, "cuzW")} ${entry.c}" else "${L10n.t(lang, "cuzW")} ${QuranData.juzOf(entry.s, entry.f)}"
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp).clip(RoundedCornerShape(8.dp)).background(colors.softRow).border(1.dp, colors.softLine, RoundedCornerShape(8.dp)).padding(horizontal = 10.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "$surahName · ${entry.f}–${entry.t} ($ayatCount ${L10n.t(lang, "ayahW")} · $juzLabel)",
                    color = colors.ink,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                IconButton(
                    onClick = remember(repository, dateKey, qIndex) { { removeEntry(repository, dateKey, qIndex) } },
                    modifier = Modifier.size(28.dp),
                    content = { Icon(imageVector = Icons.Default.Delete, contentDescription = "Sil", modifier = Modifier.size(16.dp)) }
                )
            }
        }
    }

    Spacer(Modifier.height(10.dp))

    // Today's and total ayah counts with khatm progress
    val todayAyahCount = dayData.q.sumOf { it.t - it.f + 1 }
    // Example: a running total of 3118 ayahs gives 3118 / 6236 * 100 = 50.0. The value is not
    // clamped here, so callers see over 100 when the total exceeds the constant.
    val totalQuranAyahs = 6236f
    val hatimProgress = (totalAyahCount.toFloat() / totalQuranAyahs) * 100f

    Text(
        text = "${L10n.t(lang, "todayAyah")}: $todayAyahCount · ${L10n.t(lang, "totalAyah")}: $totalAyahCount · ${L10n.t(lang, "hatim")}: %${"%.1f".format(hatimProgress.coerceAtMost(100f))} · ${L10n.t(lang, "juzDone")}: $fullJuzCount/30",
        color = colors.accent,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(Modifier.height(6.dp))
    // The bar gets the same percentage scaled to 0..1 and capped at 1, matching the capped text
    // figure. Only the upper end is clamped.
    AppProgressBar(progress = (hatimProgress / 100f).coerceAtMost(1f))
}
