package com.example.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.data.model.MoneyEntry
import com.example.data.repository.AppRepository
import com.example.ui.theme.AppColorScheme

// State accessors and small composables for the zekat amount, note and period fields,
// the period dropdown, and the actions that add or remove zekat entries on a day.

private fun getZekAStr(zekAStr: MutableState<String>): String = zekAStr.value

private fun setZekAStr(zekAStr: MutableState<String>, value: String) {
    zekAStr.value = value
}

private fun getZekNStr(zekNStr: MutableState<String>): String = zekNStr.value

private fun setZekNStr(zekNStr: MutableState<String>, value: String) {
    zekNStr.value = value
}

private fun getZekP(zekP: MutableState<String>): String = zekP.value

private fun setZekP(zekP: MutableState<String>, value: String) {
    zekP.value = value
}

private fun getZekPMenuExpanded(zekPMenuExpanded: MutableState<Boolean>): Boolean = zekPMenuExpanded.value

private fun setZekPMenuExpanded(zekPMenuExpanded: MutableState<Boolean>, value: Boolean) {
    zekPMenuExpanded.value = value
}

fun openZekPMenu(zekPMenuExpanded: MutableState<Boolean>) {
    setZekPMenuExpanded(zekPMenuExpanded, true)
}

@Composable
fun RowScope.zekPButtonLabel(colors: AppColorScheme, zekP: MutableState<String>) {
    Text(text = getZekP(zekP), color = colors.ink, fontSize = 12.sp)
}

fun closeZekPMenu(zekPMenuExpanded: MutableState<Boolean>) {
    setZekPMenuExpanded(zekPMenuExpanded, false)
}

@Composable
fun ColumnScope.zekPDropdownItems(
    zekPeriods: List<String>,
    colors: AppColorScheme,
    zekP: MutableState<String>,
    zekPMenuExpanded: MutableState<Boolean>
) {
    zekPeriods.forEach { p ->
        val onClick = remember(p) { { selectPeriod(p, zekP, zekPMenuExpanded) } }
        DropdownMenuItem(
            text = { periodItemLabel(p, colors) },
            onClick = onClick
        )
    }
}

@Composable
fun periodItemLabel(p: String, colors: AppColorScheme) {
    Text(text = p, color = colors.ink)
}

fun selectPeriod(p: String, zekP: MutableState<String>, zekPMenuExpanded: MutableState<Boolean>) {
    // Choosing a period also closes the menu.
    setZekP(zekP, p)
    setZekPMenuExpanded(zekPMenuExpanded, false)
}

fun onZekAStrChange(zekAStr: MutableState<String>, v: String) {
    setZekAStr(zekAStr, v)
}

@Composable
fun amountPlaceholder(lang: String) {
    Text(text = L10n.t(lang, "amountPh"), fontSize = 11.sp)
}

fun onZekNStrChange(zekNStr: MutableState<String>, v: String) {
    setZekNStr(zekNStr, v)
}

@Composable
fun sadPlaceholder(lang: String) {
    Text(text = L10n.t(lang, "sadPh"), fontSize = 11.sp)
}

fun addZekat(
    repo: AppRepository,
    dateKey: String,
    zekAStr: MutableState<String>,
    zekP: MutableState<String>,
    zekNStr: MutableState<String>
) {
    // A blank or non-numeric amount becomes 0.0, so the single check below also rejects it. For
    // example, "abc", "" or "-5" adds nothing and leaves the fields as typed.
    val amt = getZekAStr(zekAStr).toDoubleOrNull() ?: 0.0
    if (amt <= 0.0) return
    // The note is stored trimmed, so " gift " is saved as "gift".
    repo.updateDay(dateKey) { d ->
        d.zekat.add(
            MoneyEntry(
                amt,
                getZekP(zekP),
                getZekNStr(zekNStr).trim()
            )
        )
    }
    // Only the amount and note are cleared after an add. The chosen period is kept for the next
    // entry.
    setZekAStr(zekAStr, "")
    setZekNStr(zekNStr, "")
}

@Composable
fun RowScope.addButtonLabel(lang: String) {
    Text(L10n.t(lang, "addBtn"), fontWeight = FontWeight.Bold)
}

fun removeZekatEntry(repo: AppRepository, dateKey: String, index: Int) {
    repo.updateDay(dateKey) { d ->
        if (index in d.zekat.indices) {
            d.zekat.removeAt(index)
        }
    }
}
