package com.example.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.data.model.DayData
import com.example.data.model.L10n
import com.example.data.model.MoneyEntry
import com.example.data.repository.AppRepository
import com.example.ui.theme.AppColorScheme

private fun getAmountText(sadAStr: androidx.compose.runtime.MutableState<String>): String = sadAStr.value

private fun setAmountText(
    sadAStr: androidx.compose.runtime.MutableState<String>,
    s: String,
) { sadAStr.value = s }

private fun getNoteText(sadNStr: androidx.compose.runtime.MutableState<String>): String = sadNStr.value

private fun setNoteText(
    sadNStr: androidx.compose.runtime.MutableState<String>,
    s: String,
) { sadNStr.value = s }

private fun getPeriodText(sadP: androidx.compose.runtime.MutableState<String>): String = sadP.value

private fun setPeriodText(
    sadP: androidx.compose.runtime.MutableState<String>,
    s: String,
) { sadP.value = s }

private fun isPeriodMenuExpanded(sadPMenuExpanded: androidx.compose.runtime.MutableState<Boolean>): Boolean =
    sadPMenuExpanded.value

private fun setPeriodMenuExpanded(
    sadPMenuExpanded: androidx.compose.runtime.MutableState<Boolean>,
    b: Boolean,
) { sadPMenuExpanded.value = b }

private fun openPeriodMenu(sadPMenuExpanded: androidx.compose.runtime.MutableState<Boolean>) =
    setPeriodMenuExpanded(sadPMenuExpanded, true)

@Composable
private fun RowScope.PeriodButtonText(
    colors: AppColorScheme,
    sadP: androidx.compose.runtime.MutableState<String>,
) {
    Text(getPeriodText(sadP), color = colors.ink, fontSize = 12.sp)
}

private fun closePeriodMenu(sadPMenuExpanded: androidx.compose.runtime.MutableState<Boolean>) =
    setPeriodMenuExpanded(sadPMenuExpanded, false)

@Composable
private fun ColumnScope.PeriodMenuItems(
    sadPeriods: List<String>,
    colors: AppColorScheme,
    sadP: androidx.compose.runtime.MutableState<String>,
    sadPMenuExpanded: androidx.compose.runtime.MutableState<Boolean>,
) {
    sadPeriods.forEach { p ->
        DropdownMenuItem(
            text = { PeriodMenuItemText(p, colors) },
            onClick = remember(p) { { selectPeriod(p, sadP, sadPMenuExpanded) } },
        )
    }
}

@Composable
private fun PeriodMenuItemText(
    p: String,
    colors: AppColorScheme,
) {
    Text(p, color = colors.ink)
}

private fun selectPeriod(
    p: String,
    sadP: androidx.compose.runtime.MutableState<String>,
    sadPMenuExpanded: androidx.compose.runtime.MutableState<Boolean>,
) {
    setPeriodText(sadP, p)
    // Choosing a period always closes the menu as well.
    setPeriodMenuExpanded(sadPMenuExpanded, false)
}

private fun onAmountChange(
    sadAStr: androidx.compose.runtime.MutableState<String>,
    it: String,
) = setAmountText(sadAStr, it)

@Composable
private fun AmountPlaceholder(lang: String) {
    Text(L10n.t(lang, "amountPh"), fontSize = 11.sp)
}

private fun onNoteChange(
    sadNStr: androidx.compose.runtime.MutableState<String>,
    it: String,
) = setNoteText(sadNStr, it)

@Composable
private fun SadPlaceholder(lang: String) {
    Text(L10n.t(lang, "sadPh"), fontSize = 11.sp)
}

private fun addSadaka(
    repository: AppRepository,
    dateKey: String,
    sadAStr: androidx.compose.runtime.MutableState<String>,
    sadP: androidx.compose.runtime.MutableState<String>,
    sadNStr: androidx.compose.runtime.MutableState<String>,
) {
    val amt = getAmountText(sadAStr).toDoubleOrNull() ?: 0.0
    // Zero and negative amounts are rejected, and the typed text stays in place for correction.
    if (amt > 0) {
        // The entry reads the period and note from state when the lambda runs, so the note is
        // cleared only after this call.
        repository.updateDay(dateKey) { addEntry(amt, sadP, sadNStr, it) }
        // The period is kept, so the next entry defaults to the last chosen one.
        setAmountText(sadAStr, "")
        setNoteText(sadNStr, "")
    }
}

private fun addEntry(
    amount: Double,
    sadP: androidx.compose.runtime.MutableState<String>,
    sadNStr: androidx.compose.runtime.MutableState<String>,
    day: DayData,
) {
    // Only the note is trimmed; the period is stored exactly as chosen from the menu.
    day.sadaka.add(MoneyEntry(amount, getPeriodText(sadP), getNoteText(sadNStr).trim()))
}

@Composable
private fun RowScope.AddButtonText(lang: String) {
    Text(L10n.t(lang, "addBtn"), fontWeight = FontWeight.Bold)
}

private fun removeSadakaAt(repository: AppRepository, dateKey: String, index: Int) {
    repository.updateDay(dateKey) { removeAt(index, it) }
}

private fun removeAt(index: Int, day: DayData) {
    // An out-of-range index is ignored rather than thrown. For example, index 2 on a two-entry
    // list removes nothing.
    if (index in day.sadaka.indices) day.sadaka.removeAt(index)
}
