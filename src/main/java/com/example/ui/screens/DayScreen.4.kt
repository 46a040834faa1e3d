package com.example.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.data.model.QuranEntry
import com.example.data.model.Surah
import com.example.data.repository.AppRepository
import com.example.ui.theme.AppColorScheme
import kotlin.collections.lastOrNull
import kotlin.text.toIntOrNull

private fun getSurahMenuExpanded(surahMenuExpanded: MutableState<Boolean>): Boolean = surahMenuExpanded.value
private fun setSurahMenuExpanded(surahMenuExpanded: MutableState<Boolean>, value: Boolean) { surahMenuExpanded.value = value }

private fun selectSurahMode(readMode: MutableState<String>) { setReadMode(readMode, "sure") }
private fun selectJuzMode(readMode: MutableState<String>) { setReadMode(readMode, "cuz") }

private fun openSurahMenu(surahMenuExpanded: MutableState<Boolean>) { setSurahMenuExpanded(surahMenuExpanded, true) }
private fun closeSurahMenu(surahMenuExpanded: MutableState<Boolean>) { setSurahMenuExpanded(surahMenuExpanded, false) }

private fun onFromAyahChange(fromAyahStr: MutableState<String>, it: String) { setFromAyahStr(fromAyahStr, it) }
private fun onToAyahChange(toAyahStr: MutableState<String>, it: String) { setToAyahStr(toAyahStr, it) }

@Composable
private fun LeftAtText(lang: String, s: AppRepository.Suggestion?, fullJuzCount: Int, nextJuzNum: Int, colors: AppColorScheme) {
    val leftAt = L10n.t(lang, "leftAt")
    val label = s?.label ?: "🎉"
    // "Sıradaki cüz" ipucu yalnızca 30 cüzün tamamı bitmemişse gösterilir.
    val hint = if (fullJuzCount < 30) " · ${L10n.t(lang, "nextJuzL")}: ${L10n.t(lang, "cuzW")} $nextJuzNum ${L10n.t(lang, "autoSel")}" else ""
    Text(
        text = "$leftAt $label$hint",
        modifier = Modifier.padding(10.dp),
        color = colors.ink,
        fontSize = 13.sp
    )
}

@Composable
private fun ColumnScope.SurahMenuItems(
    selectedSurahIdx: MutableIntState,
    repository: AppRepository,
    dateKey: String,
    fromAyahStr: MutableState<String>,
    lang: String,
    colors: AppColorScheme,
    surahMenuExpanded: MutableState<Boolean>
) {
    QuranData.SURAHS.forEachIndexed { idx, surah ->
        DropdownMenuItem(
            text = {
                Text("${idx + 1} · ${surah.name} (${surah.ayahCount} ${L10n.t(lang, "ayahW")})",
                    color = colors.ink, fontSize = 14.sp)
            },
            onClick = {
                setSelectedSurahIdx(selectedSurahIdx, idx)
                setSurahMenuExpanded(surahMenuExpanded, false)
                // Otomatik bir sonraki başlangıç ayeti
                val last = repository.qAll()
                    .filter { it.s == idx + 1 && it.k <= dateKey }
                    .lastOrNull()
                if (last != null && last.t < surah.ayahCount) {
                    setFromAyahStr(fromAyahStr, (last.t + 1).toString())
                } else {
                    setFromAyahStr(fromAyahStr, "1")
                }
            }
        )
    }
}

@Composable
private fun RowScope.SurahTitle(currentSurah: Surah, lang: String, colors: AppColorScheme, selectedSurahIdx: MutableIntState) {
    Text(
        "${getSelectedSurahIdx(selectedSurahIdx) + 1} · ${currentSurah.name} ${L10n.t(lang, "surW")} " +
                "(${currentSurah.ayahCount} ${L10n.t(lang, "ayahW")} · ${QuranData.surahJuzLabel(getSelectedSurahIdx(selectedSurahIdx))})",
        color = colors.ink,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
private fun FromLabel(lang: String) {
    Text(L10n.t(lang, "fromPh"), fontSize = 12.sp)
}

@Composable
private fun ToLabel(lang: String) {
    Text(L10n.t(lang, "toPh"), fontSize = 12.sp)
}

@Composable
private fun RowScope.AddButtonText(lang: String) {
    Text(L10n.t(lang, "addBtn"), fontWeight = FontWeight.Bold)
}

// Ayet aralığını doğrula+kaydet, ardından bir sonraki başlangıç ayetini ayarla.
private fun addAyahRange(
    currentSurah: Surah,
    repository: AppRepository,
    dateKey: String,
    fromAyahStr: MutableState<String>,
    toAyahStr: MutableState<String>,
    selectedSurahIdx: MutableIntState
) {
    // An unparsable start falls back to 1, and a blank or unparsable end falls back to the start,
    // so from "5" with an empty end records the single ayah 5–5.
    val f = getFromAyahStr(fromAyahStr).toIntOrNull() ?: 1
    val tVal = getToAyahStr(toAyahStr).toIntOrNull() ?: f
    val maxAyah = currentSurah.ayahCount
    // Out-of-range input saves nothing and leaves both fields as typed, so the user can correct
    // them. With 7 ayahs, 3–9 is rejected.
    if (f in 1..maxAyah && tVal in f..maxAyah) {
        repository.updateDay(dateKey) { day ->
            day.q.add(QuranEntry(getSelectedSurahIdx(selectedSurahIdx) + 1, f, tVal))
        }
        // The end field is cleared only after a successful save.
        setToAyahStr(toAyahStr, "")
        // After 1–7 of a 7-ayah surah on index 113, the last surah, the start field keeps its old
        // value.
        if (tVal < maxAyah) {
            setFromAyahStr(fromAyahStr, (tVal + 1).toString())
        } else if (getSelectedSurahIdx(selectedSurahIdx) < 113) {
            // Sure bittiyse bir sonraki surenin başına geç
            setSelectedSurahIdx(selectedSurahIdx, getSelectedSurahIdx(selectedSurahIdx) + 1)
            setFromAyahStr(fromAyahStr, "1")
        }
    }
}
