package com.example.ui.screens

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.AppState
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.theme.AppColorScheme
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * These helpers only read or write the given holder. A read made during composition subscribes the
 * calling composable, so later writes recompose it.
 */
private fun appStateValue(appState: State<AppState>) = appState.value

private fun showInfoDialogValue(showInfoDialog: MutableState<Boolean>) = showInfoDialog.value
private fun setShowInfoDialog(showInfoDialog: MutableState<Boolean>, value: Boolean) { showInfoDialog.value = value }

private fun showNaflInfoNameValue(showNaflInfoName: MutableState<String?>) = showNaflInfoName.value
private fun setShowNaflInfoName(showNaflInfoName: MutableState<String?>, value: String?) { showNaflInfoName.value = value }

private fun showAddDhikrDialogValue(showAddDhikrDialog: MutableState<Boolean>) = showAddDhikrDialog.value
private fun setShowAddDhikrDialog(showAddDhikrDialog: MutableState<Boolean>, value: Boolean) { showAddDhikrDialog.value = value }

private fun readModeValue(readMode: MutableState<String>) = readMode.value
private fun setReadMode(readMode: MutableState<String>, value: String) { readMode.value = value }

private fun selectedSurahIdxValue(selectedSurahIdx: MutableIntState) = selectedSurahIdx.intValue
private fun setSelectedSurahIdx(selectedSurahIdx: MutableIntState, value: Int) { selectedSurahIdx.intValue = value }

private fun selectedJuzNumValue(selectedJuzNum: MutableIntState) = selectedJuzNum.intValue
private fun setSelectedJuzNum(selectedJuzNum: MutableIntState, value: Int) { selectedJuzNum.intValue = value }

private fun fromAyahStrValue(fromAyahStr: MutableState<String>) = fromAyahStr.value
private fun setFromAyahStr(fromAyahStr: MutableState<String>, value: String) { fromAyahStr.value = value }

private fun toAyahStrValue(toAyahStr: MutableState<String>) = toAyahStr.value
private fun setToAyahStr(toAyahStr: MutableState<String>, value: String) { toAyahStr.value = value }

private fun DatePickerDialog.showDatePicker() { show() }



private fun hideInfoDialog(showInfoDialog: MutableState<Boolean>) { setShowInfoDialog(showInfoDialog, false) }

/**
 * Clearing stores null, the holder's only value that is not a name.
 */
private fun clearNaflInfo(showNaflInfoName: MutableState<String?>) { setShowNaflInfoName(showNaflInfoName, null) }

/**
 * The first four parameters follow the DatePickerDialog date-set listener shape. The picker itself
 * is not read.
 */
private fun datePickerSelected(
    picker: DatePicker,
    year: Int,
    month: Int,
    dayOfMonth: Int,
    onDateChange: (LocalDate) -> Unit
) {
    // DatePicker months are zero-based
    val selected = LocalDate.of(year, month + 1, dayOfMonth)
    onDateChange(selected)
}

@Composable
private fun dateLabel(currentDate: LocalDate, colors: AppColorScheme) {
    // Day and month are zero-padded, so day 5 of month 3 prints as "05.03." followed by the
    // four-digit year.
    val formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    Text(
        text = currentDate.format(formatter),
        color = colors.ink,
        fontWeight = FontWeight.Bold,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}

/**
 * minusDays rolls across month and year boundaries, so the first of a month moves to the previous
 * month's last day.
 */
private fun prevDayClick(currentDate: LocalDate, onDateChange: (LocalDate) -> Unit) {
    onDateChange(currentDate.minusDays(1))
}

@Composable
private fun RowScope.prevDayLabel(lang: String) {
    Text(L10n.t(lang, "prevDay"), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

private fun nextDayClick(currentDate: LocalDate, onDateChange: (LocalDate) -> Unit) {
    onDateChange(currentDate.plusDays(1))
}

@Composable
private fun RowScope.nextDayLabel(lang: String) {
    Text(L10n.t(lang, "nextDay"), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

/**
 * "Today" is whatever date the caller passes in. The system clock is not read here.
 */
private fun todayClick(todayDate: LocalDate, onDateChange: (LocalDate) -> Unit) {
    onDateChange(todayDate)
}

@Composable
private fun RowScope.todayLabel(lang: String) {
    Text(L10n.t(lang, "todayBtn"), fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun RowScope.printReportLabel(lang: String) {
    Text(L10n.t(lang, "printReport"), fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

private fun addDhikrAndHide(
    repository: AppRepository,
    showAddDhikrDialog: MutableState<Boolean>,
    name: String,
    tasbih: Int
) {
    // The dhikr is added before the dialog is hidden. If addDhikr throws, the hide is skipped and
    // the dialog stays open.
    repository.addDhikr(name, tasbih)
    hideAddDhikrDialog(showAddDhikrDialog)
}

private fun hideAddDhikrDialog(showAddDhikrDialog: MutableState<Boolean>) { setShowAddDhikrDialog(showAddDhikrDialog, false) }
