package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.data.repository.AppRepository
import com.example.ui.theme.AppColorScheme

// This file is one section of the DayScreen top-level functions. It holds the
// helpers for the Juz picker and the add and remove actions for day parts.

@Composable
fun JuzSurahLine(lang: String, j: Int, sSurah: String, sAyah: Int, colors: AppColorScheme) {
    Text(
        text = "${L10n.t(lang, "cuzW")} $j — $sSurah $sAyah",
        color = colors.ink
    )
}

/**
 * Closing the menu together with storing the choice keeps the picker from staying open after a
 * pick.
 */
private fun onJuzSelected(j: Int, selectedJuzNum: MutableIntState, juzMenuExpanded: MutableState<Boolean>) {
    selectedJuzNum.intValue = j
    juzMenuExpanded.value = false
}

/**
 * The Juz is read from the picker state at save time, and addAll appends its parts to the day's
 * existing ones instead of replacing them.
 */
private fun saveJuzParts(repository: AppRepository, dateKey: String, selectedJuzNum: MutableIntState) {
    val juzParts = QuranData.juzParts(selectedJuzNum.intValue)
    repository.updateDay(dateKey) { day -> day.q.addAll(juzParts) }
}

@Composable
private fun RowScope.AddButtonLabel(lang: String) {
    Text(L10n.t(lang, "addBtn"), fontWeight = FontWeight.Bold)
}

/**
 * An index outside day.q is ignored instead of letting removeAt throw, so a removal past the end
 * leaves the day unchanged.
 */
private fun removeDayPart(repository: AppRepository, dateKey: String, index: Int) {
    repository.updateDay(dateKey) { day ->
        if (index in day.q.indices) day.q.removeAt(index)
    }
}
