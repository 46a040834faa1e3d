/*
 * Renders the page for one calendar date and holds the helpers that write that day's changes back
 * through AppRepository. DayScreen collects repository.state and looks up the DayData stored under
 * the ISO text of currentDate. It hands that data and the date key to one composable per card:
 * dates and marks, Quran reading, juz grid, sajdas, dhikr, prayers, kaza prayers, fasting, the
 * special mark, alms, zekat, and the nafile, notes and recent-reading log. Cards draw from the
 * passed DayData or AppState and send every edit through repository.updateDay(dateKey), updateKaza
 * or updateKazaOruc, so what they show comes from the collected state. Local Compose state holds
 * only text inputs, menu and dialog flags and the reading selection, and many one-line functions
 * just read or set those MutableState holders, some created in DayScreen and shared with the
 * cards.
 */
package com.example.ui.screens

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.AppSettings
import com.example.data.model.AppState
import com.example.data.model.DayData
import com.example.data.model.DhikrItem
import com.example.data.model.KazaOrucPlan
import com.example.data.model.KazaPrayerPlan
import com.example.data.model.L10n
import com.example.data.model.MoneyEntry
import com.example.data.model.QuranData
import com.example.data.model.QuranEntry
import com.example.data.model.Surah
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.AppCard
import com.example.ui.components.AppChip
import com.example.ui.components.AppProgressBar
import com.example.ui.components.CounterButton
import com.example.ui.components.LinedNoteField
import com.example.ui.components.TickMark
import com.example.ui.theme.AppColorScheme
import com.example.ui.theme.LocalAppColors
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.IsoFields
import kotlin.collections.lastOrNull
import kotlin.math.max
import kotlin.text.toIntOrNull

/**
 * Reading State.value inside this helper still happens during composition, so the calling
 * composable is subscribed to the state and recomposes each time a new AppState arrives.
 */
private fun appStateValue(appState: State<AppState>) = appState.value

/**
 * These get and set pairs only read or write the holder passed in; since the holders are created
 * in DayScreen and passed down, a write from a card is seen by every reader of that holder on the
 * next recomposition.
 */
private fun showInfoDialogValue(showInfoDialog: MutableState<Boolean>) = showInfoDialog.value
private fun setShowInfoDialog(showInfoDialog: MutableState<Boolean>, value: Boolean) { showInfoDialog.value = value }

private fun showNaflInfoNameValue(showNaflInfoName: MutableState<String?>) = showNaflInfoName.value
private fun setShowNaflInfoName(showNaflInfoName: MutableState<String?>, value: String?) { showNaflInfoName.value = value }

private fun showAddDhikrDialogValue(showAddDhikrDialog: MutableState<Boolean>) = showAddDhikrDialog.value
private fun setShowAddDhikrDialog(showAddDhikrDialog: MutableState<Boolean>, value: Boolean) { showAddDhikrDialog.value = value }

/**
 * readMode starts as "sure", is set to "sure" by selectSurahMode and to "cuz" by selectJuzMode;
 * QuranReadingCardContent shows the surah panel for "sure" and the juz panel for any other value.
 */
private fun readModeValue(readMode: MutableState<String>) = readMode.value
private fun setReadMode(readMode: MutableState<String>, value: String) { readMode.value = value }

/**
 * selectedSurahIdx is a zero-based index into QuranData.SURAHS; the surah number stored in a
 * QuranEntry and passed to secdeInRange is this index plus one, so index 0 stands for surah 1.
 */
private fun selectedSurahIdxValue(selectedSurahIdx: MutableIntState) = selectedSurahIdx.intValue
private fun setSelectedSurahIdx(selectedSurahIdx: MutableIntState, value: Int) { selectedSurahIdx.intValue = value }

/**
 * selectedJuzNum is one-based, as juzHeaderText reads JUZ_START[juzNum - 1]; a value outside the
 * table's range would throw there.
 */
private fun selectedJuzNumValue(selectedJuzNum: MutableIntState) = selectedJuzNum.intValue
private fun setSelectedJuzNum(selectedJuzNum: MutableIntState, value: Int) { selectedJuzNum.intValue = value }

/**
 * The ayah fields keep raw text; callers parse it with toIntOrNull at the moment of use, so blank
 * or non-numeric text falls back to a default instead of failing while the user types.
 */
private fun fromAyahStrValue(fromAyahStr: MutableState<String>) = fromAyahStr.value
private fun setFromAyahStr(fromAyahStr: MutableState<String>, value: String) { fromAyahStr.value = value }

private fun toAyahStrValue(toAyahStr: MutableState<String>) = toAyahStr.value
private fun setToAyahStr(toAyahStr: MutableState<String>, value: String) { toAyahStr.value = value }

/**
 * Shows the dialog built in DayScreen; it opens on the date it was created with, which
 * remember(currentDate) keeps in step with the page.
 */
private fun DatePickerDialog.showDatePicker() { show() }



private fun hideInfoDialog(showInfoDialog: MutableState<Boolean>) { setShowInfoDialog(showInfoDialog, false) }

/**
 * DayScreen composes the nafile info dialog only while this holder is non-null, so setting null
 * removes it.
 */
private fun clearNaflInfo(showNaflInfoName: MutableState<String?>) { setShowNaflInfoName(showNaflInfoName, null) }

/**
 * Called by the DatePickerDialog listener; the new date only goes to onDateChange, and the page
 * moves when the caller passes it back in as currentDate. Example: picker month 0 with day 15
 * gives LocalDate month 1, day 15.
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
    // The pattern pads day and month to two digits and prints the four-digit year, day first and
    // dot separated; unlike the Gregorian line from L10n.formatGregorian in DayDatesContent, this
    // text does not depend on lang.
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
 * minusDays rolls over month and year ends, so the first day of a month leads to the last day of
 * the month before, and the first of January to the thirty-first of December of the previous year.
 */
private fun prevDayClick(currentDate: LocalDate, onDateChange: (LocalDate) -> Unit) {
    onDateChange(currentDate.minusDays(1))
}

@Composable
private fun RowScope.prevDayLabel(lang: String) {
    Text(L10n.t(lang, "prevDay"), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

/**
 * plusDays rolls over the same way; in a leap year the twenty-eighth of February is followed by
 * the twenty-ninth.
 */
private fun nextDayClick(currentDate: LocalDate, onDateChange: (LocalDate) -> Unit) {
    onDateChange(currentDate.plusDays(1))
}

@Composable
private fun RowScope.nextDayLabel(lang: String) {
    Text(L10n.t(lang, "nextDay"), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

/**
 * The caller decides what today is; DayScreen passes LocalDate.now() read at tap time, not a value
 * captured when the page was drawn.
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

/**
 * The repository call runs first and the dialog is hidden only after it returns, so if addDhikr
 * throws, the dialog stays open with its typed text.
 */
private fun addDhikrAndHide(
    repository: AppRepository,
    showAddDhikrDialog: MutableState<Boolean>,
    name: String,
    tasbih: Int
) {
    repository.addDhikr(name, tasbih)
    hideAddDhikrDialog(showAddDhikrDialog)
}

private fun hideAddDhikrDialog(showAddDhikrDialog: MutableState<Boolean>) { setShowAddDhikrDialog(showAddDhikrDialog, false) }

/**
 * The day page: the date row, the day's dates and marks, and one card per section. Every change
 * goes through the repository; the page itself keeps only the state of its inputs and dialogs.
 */
@Composable
fun DayScreen(
    currentDate: LocalDate,
    onDateChanged: (LocalDate) -> Unit,
    repository: AppRepository,
    onOpenReport: () -> Unit,
    onOpenMonth: (LocalDate) -> Unit
) {
    val context = LocalContext.current
    val colors = LocalAppColors.current
    // collectAsState turns the repository state into Compose State; each new AppState recomposes
    // DayScreen, and every card below receives fresh DayData, settings and lists from it.
    val appState = repository.state.collectAsState()
    val lang = appStateValue(appState).settings.lang
    // LocalDate.toString gives the zero-padded ISO year-month-day form; this same key indexes the
    // days map and QuranData.DINI_MAP and goes to every updateDay call, and its fixed width makes
    // the text comparison in SurahMenuItems follow date order.
    val dateKey = currentDate.toString()
    // A day with no entry shows empty; it is stored with its first change.
    val dayData = appStateValue(appState).days[dateKey] ?: DayData()
    // suggest, juzStats and nextJuz run on each recomposition without remember, so they reflect
    // the state of every redraw; only the reading inputs below hold on to the values from the
    // first one.
    val suggestion = repository.suggest(dateKey)
    val juzStatsList = repository.juzStats()
    val nextJuzNum = repository.nextJuz()

    // A non-null name here means the nafile info dialog is open for that name.
    val showNaflInfoName = remember { mutableStateOf<String?>(null) }
    val showAddDhikrDialog = remember { mutableStateOf(false) }
    // The reading inputs live as long as the page, as the card's remembered callbacks write into
    // them; they start at the "left at" suggestion and the next juz when the page opens.
    val readMode = remember { mutableStateOf("sure") }
    // suggestion.s is a one-based surah number, so s = 2 gives index 1, and no suggestion gives
    // index 0. These remember calls have no keys, so moving to another date keeps the selection
    // and ayah text the reader left.
    val selectedSurahIdx = remember { mutableIntStateOf((suggestion?.s ?: 1) - 1) }
    val selectedJuzNum = remember { mutableIntStateOf(nextJuzNum) }
    val fromAyahStr = remember { mutableStateOf((suggestion?.f ?: 1).toString()) }
    val toAyahStr = remember { mutableStateOf("") }
    // Keyed on currentDate, the dialog is rebuilt for each new date so it opens there; monthValue
    // minus one turns back into the picker's zero-based month, the reverse of the step in
    // datePickerSelected.
    val datePicker = remember(currentDate) {
        DatePickerDialog(
            context,
            { picker, y, m, d -> datePickerSelected(picker, y, m, d, onDateChanged) },
            currentDate.year, currentDate.monthValue - 1, currentDate.dayOfMonth
        )
    }

    val naflInfoName = showNaflInfoNameValue(showNaflInfoName)
    // The title joins the localized heading with the raw name; the body looks the name up in
    // L10n.NAF_INFO for the current language and shows empty text when either the language or the
    // name has no entry.
    if (naflInfoName != null) {
        AlertDialog(
            onDismissRequest = { clearNaflInfo(showNaflInfoName) },
            confirmButton = { TextButton(onClick = { clearNaflInfo(showNaflInfoName) }) { Text(L10n.t(lang, "infoClose")) } },
            title = { Text("${L10n.t(lang, "nafileInfo")}: $naflInfoName") },
            text = { Text(L10n.NAF_INFO[lang]?.get(naflInfoName) ?: "") }
        )
    }
    // name and target are remembered inside this branch, so they are dropped when the dialog
    // closes and start again as empty and "33" the next time it opens.
    if (showAddDhikrDialogValue(showAddDhikrDialog)) {
        var name by remember { mutableStateOf("") }
        var target by remember { mutableStateOf("33") }
        // Dismissing and the close button only hide the dialog; the add button hides it through
        // addDhikrAndHide, so a blank name leaves it open with its text.
        AlertDialog(
            onDismissRequest = { hideAddDhikrDialog(showAddDhikrDialog) },
            confirmButton = {
                // An empty name adds nothing; a target that is not a number counts as 33.
                TextButton(onClick = {
                    if (name.isNotBlank()) addDhikrAndHide(repository, showAddDhikrDialog, name.trim(), target.toIntOrNull() ?: 33)
                }) { Text(L10n.t(lang, "addBtn")) }
            },
            dismissButton = { TextButton(onClick = { hideAddDhikrDialog(showAddDhikrDialog) }) { Text(L10n.t(lang, "infoClose")) } },
            title = { Text(L10n.t(lang, "dhAdd")) },
            // A dialog of the platform's default width never settles its text fields under Robolectric.
            properties = DialogProperties(usePlatformDefaultWidth = false),
            text = {
                Column {
                    OutlinedTextField(value = name, onValueChange = { name = it }, singleLine = true)
                    OutlinedTextField(value = target, onValueChange = { target = it }, label = { Text(L10n.t(lang, "target")) }, singleLine = true)
                }
            }
        )
    }

    // All sections sit in one scrolling Column rather than a lazy list, so every card is composed
    // on each recomposition of DayScreen; the page ends with a 70 dp spacer.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 14.dp, vertical = 10.dp)) {
        // The three cells share the width equally through weight(1f); the middle cell is the date,
        // which opens the picker when tapped.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            AnimatedButton(onClick = { prevDayClick(currentDate, onDateChanged) }, modifier = Modifier.weight(1f)) { prevDayLabel(lang) }
            Surface(modifier = Modifier.weight(1f).clickable { datePicker.showDatePicker() }, shape = RoundedCornerShape(10.dp), color = colors.paper) {
                Box(contentAlignment = Alignment.Center) { dateLabel(currentDate, colors) }
            }
            AnimatedButton(onClick = { nextDayClick(currentDate, onDateChanged) }, modifier = Modifier.weight(1f)) { nextDayLabel(lang) }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // LocalDate.now() reads the system clock in the default time zone at the moment of the
            // tap.
            AnimatedButton(onClick = { todayClick(LocalDate.now(), onDateChanged) }, modifier = Modifier.weight(1f)) { todayLabel(lang) }
            AnimatedButton(onClick = { onOpenMonth(currentDate) }, modifier = Modifier.weight(1f), isGhost = true) {
                Text(L10n.t(lang, "tabMonth"), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            AnimatedButton(onClick = onOpenReport, modifier = Modifier.weight(1f), isGhost = true) { printReportLabel(lang) }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Week numbers come from IsoFields.WEEK_OF_WEEK_BASED_YEAR, where weeks start on Monday
        // and week 1 holds the year's first Thursday, so early January days can report week 52 or
        // 53 and late December days week 1.
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = colors.paper, shadowElevation = 2.dp, border = BorderStroke(1.dp, colors.line)) {
            DayDatesContent(
                currentDate.dayOfYear, currentDate.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), lang, colors,
                L10n.formatGregorian(currentDate, lang), L10n.formatHijri(currentDate, lang), dateKey, dayData
            )
        }
        AppCard(title = L10n.t(lang, "qTitle")) {
            // fullJuzCount is the number of juz stats whose done count equals their total; the
            // same stats list also feeds the juz grid card below.
            QuranReadingCardContent(
                colors, dayData, lang, repository.totalAyah(), juzStatsList.count { it.done == it.total }, suggestion,
                nextJuzNum, readMode, selectedSurahIdx, repository, dateKey, fromAyahStr, toAyahStr, selectedJuzNum
            )
        }
        AppCard(title = L10n.t(lang, "juzTitle")) { juzGrid(lang, colors, juzStatsList) }
        AppCard(title = L10n.t(lang, "secdeTitle")) { DaySecdeSection(lang, colors, dayData, repository, dateKey, onOpenMonth, currentDate) }
        AppCard(title = L10n.t(lang, "dhikrTitle")) { DhikrCardContent(appState, dayData, lang, colors, repository, dateKey, showAddDhikrDialog) }
        AppCard(title = L10n.t(lang, "prayerTitle")) { PrayerCardContent(lang, colors, repository, dateKey, dayData, showNaflInfoName) }
        AppCard(title = L10n.t(lang, "kazaTitle2")) { KazaPrayerCardContent(repository, lang, appState, colors) }
        AppCard(title = L10n.t(lang, "fastTitle")) { DayFastContent(lang, colors, repository, appStateValue(appState).settings, dayData, dateKey) }
        AppCard(title = L10n.t(lang, "ozelTitle")) { ozelSection(dayData, repository, dateKey, lang, colors) }
        AppCard(title = L10n.t(lang, "sadTitle")) { SadakaCardContent(lang, dayData, colors, repository, dateKey) }
        AppCard(title = L10n.t(lang, "zekTitle")) { ZekatCardContent(lang, dayData, colors, repository, dateKey) }
        // The log section gets the preset nafile names for the current language, falling back to
        // the "tr" list; the !! throws if that fallback is missing as well.
        LogSection(dayData, repository, dateKey, lang, colors, L10n.NAF_IB[lang] ?: L10n.NAF_IB["tr"]!!, appStateValue(appState).nafileList)
        Spacer(modifier = Modifier.height(70.dp))
    }
}

// Main column of the day view with its date lines and the two highlighted chips.
@Composable
private fun DayDatesContent(
    dayOfYear: Int,
    weekNumber: Int,
    lang: String,
    colors: AppColorScheme,
    gregStr: String,
    hijriStr: String,
    dateKey: String,
    dayData: DayData
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Gregorian date
        Text(
            text = gregStr,
            color = colors.accent,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center
        )

        // Hijri date
        Text(
            text = hijriStr,
            color = colors.gold,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 2.dp)
        )

        // Week and Year Day
        val weekText = L10n.t(lang, "weekNo").replace("{n}", weekNumber.toString())
        // The translated templates carry an "{n}" marker that replace fills; a template without it
        // shows no number. Week 5 and day 33 fill the two markers with 5 and 33, joined by a
        // middle dot.
        val yearDayText = L10n.t(lang, "yearDay").replace("{n}", dayOfYear.toString())
        Text(
            text = "$weekText · $yearDayText",
            color = colors.mut,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 2.dp)
        )

        // Marks
        if (dayData.ozel) {
            // The special-day chip appears only while dayData.ozel is true; ozelSection flips that
            // flag through the repository.
            Spacer(modifier = Modifier.height(6.dp))
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = colors.chipBg,
                border = BorderStroke(1.dp, colors.pink)
            ) {
                Text(
                    text = L10n.t(lang, "ozelMarked"),
                    color = colors.pink,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
                )
            }
        }

        // DINI_MAP is keyed by the same ISO date text as the days map; a date with no entry shows
        // no chip, and a match shows its name through L10n.dname in the current language.
        val holyDayName = QuranData.DINI_MAP[dateKey]
        if (holyDayName != null) {
            Spacer(modifier = Modifier.height(6.dp))
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = colors.chipBg,
                border = BorderStroke(1.dp, colors.gold2)
            ) {
                Text(
                    text = "🌟 " + L10n.dname(lang, holyDayName),
                    color = colors.gold,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
                )
            }
        }
    }
}

// Lays out the day's reading mode chips, the surah or juz picker with its dropdown,
// the ayah range fields, and the list of entries with their totals and progress bar.
@Composable
fun ColumnScope.QuranReadingCardContent(
    colors: AppColorScheme,
    dayData: DayData,
    lang: String,
    totalAyahCount: Int,
    fullJuzCount: Int,
    suggestion: AppRepository.Suggestion?,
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
        // suggestion may be null, in which case LeftAtText shows a celebration mark where the
        // position label would be.
        LeftAtText(lang, suggestion, fullJuzCount, nextJuzNum, colors)
    }
    Spacer(Modifier.height(10.dp))

    // Mode Picker (Sure or Cüz)
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Surah option
        val modeForSure = readModeValue(readMode)
        val isSure = modeForSure == "sure"
        // The click lambdas are remembered without keys; they keep the readMode holder seen first,
        // which is the one DayScreen keeps for the life of the page.
        AppChip(text = L10n.t(lang, "modeSure"), isSelected = isSure, onClick = remember { { selectSurahMode(readMode) } })
        // Cuz option
        val modeForJuz = readModeValue(readMode)
        val isJuz = modeForJuz == "cuz"
        AppChip(text = L10n.t(lang, "modeCuz"), isSelected = isJuz, onClick = remember { { selectJuzMode(readMode) } })
    }
    Spacer(Modifier.height(10.dp))

    // Reading session selector panel (Surah mode vs Cuz mode)
    val mode = readModeValue(readMode)
    // The two panels keep their own menu flags, remembered inside each branch, so switching modes
    // drops them and each menu is closed again when its panel returns.
    val isSureMode = mode == "sure"
    if (isSureMode) {
        // Surah quick-select dropdown
        val currentSurah = QuranData.SURAHS[selectedSurahIdxValue(selectedSurahIdx)]
        val surahMenuExpanded = remember { mutableStateOf(false) }
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            OutlinedButton(
                onClick = remember { { openSurahMenu(surahMenuExpanded) } },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp)
            ) {
                SurahTitle(currentSurah, lang, colors, selectedSurahIdx)
            }
            val surahMenuOpen = getSurahMenuExpanded(surahMenuExpanded)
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
                value = fromAyahStrValue(fromAyahStr),
                onValueChange = remember(fromAyahStr) { { value: String -> onFromAyahChange(fromAyahStr, value) } },
                modifier = Modifier.weight(1f),
                label = { FromLabel(lang) }
            )
            Text(text = "–", fontWeight = FontWeight.Bold, color = colors.mut)
            // End ayah
            OutlinedTextField(
                value = toAyahStrValue(toAyahStr),
                onValueChange = remember { { value: String -> onToAyahChange(toAyahStr, value) } },
                modifier = Modifier.weight(1f),
                label = { ToLabel(lang) }
            )

            // Assign button
            AnimatedButton(
                onClick = remember(fromAyahStr, currentSurah, repository, dateKey, selectedSurahIdx) { { addAyahRange(currentSurah, repository, dateKey, fromAyahStr, toAyahStr, selectedSurahIdx) } }
            ) {
                AddButtonText(lang)
            }
        }
        // Sajda warning notice for selected verses range
        val startAyah = fromAyahStrValue(fromAyahStr).toIntOrNull() ?: 1
        val endAyah = toAyahStrValue(toAyahStr).toIntOrNull() ?: startAyah
        val sajdasInRange = QuranData.secdeInRange(selectedSurahIdxValue(selectedSurahIdx) + 1, startAyah, endAyah)
        // The warning box appears only when QuranData.secdeInRange returns at least one sajda for
        // that range.
        if (sajdasInRange.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = colors.chipBg,
                border = BorderStroke(1.dp, colors.gold)
            ) {
                sajdaSection(lang, colors, sajdasInRange, dayData, repository, dateKey)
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
                    // The button's RowScope is passed on as a parameter; juzHeaderText shows the
                    // selected juz with the surah and ayah where it starts.
                    juzHeaderText(lang, colors, selectedJuzNum, this)
                }
                val juzMenuOpen = isJuzMenuExpanded(juzMenuExpanded)
                DropdownMenu(
                    expanded = juzMenuOpen,
                    onDismissRequest = remember { { closeJuzMenu(juzMenuExpanded) } },
                    modifier = Modifier.fillMaxWidth(0.9f).heightIn(max = 300.dp).background(colors.paper)
                ) {
                    juzMenuContent(selectedJuzNum, lang, colors, juzMenuExpanded, this)
                }
            }

            // Assign Button
            AnimatedButton(
                onClick = remember(selectedJuzNum, repository, dateKey) { { saveJuzParts(repository, dateKey, selectedJuzNum) } }
            ) {
                AddButtonLabel(lang)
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
            // Ranges are inclusive at both ends: an entry from ayah 1 to 7 counts 7 ayahs, and one
            // from 5 to 5 counts 1.
            val ayatCount = entry.t - entry.f + 1
            // When the entry carries c, that juz number is shown; otherwise the juz is found from
            // the entry's surah and start ayah through QuranData.juzOf.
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
                    onClick = remember(repository, dateKey, qIndex) { { removeDayPart(repository, dateKey, qIndex) } },
                    modifier = Modifier.size(28.dp),
                    content = { Icon(imageVector = Icons.Default.Delete, contentDescription = "Sil", modifier = Modifier.size(16.dp)) }
                )
            }
        }
    }

    Spacer(Modifier.height(10.dp))

    // Today's and total ayah counts with khatm progress
    val todayAyahCount = dayData.q.sumOf { it.t - it.f + 1 }
    val totalQuranAyahs = QuranData.TOTAL_AYAH.toFloat()
    // The percent is totalAyahCount over QuranData.TOTAL_AYAH times 100; the text caps it at 100
    // and the bar at 1, so a total above TOTAL_AYAH still shows as full.
    val hatimProgress = (totalAyahCount.toFloat() / totalQuranAyahs) * 100f

    // The "%" before the number is printed literally, and "%.1f" formats with the default locale,
    // so the decimal separator can be a comma.
    Text(
        text = "${L10n.t(lang, "todayAyah")}: $todayAyahCount · ${L10n.t(lang, "totalAyah")}: $totalAyahCount · ${L10n.t(lang, "hatim")}: %${"%.1f".format(hatimProgress.coerceAtMost(100f))} · ${L10n.t(lang, "juzDone")}: $fullJuzCount/30",
        color = colors.accent,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(Modifier.height(6.dp))
    AppProgressBar(progress = (hatimProgress / 100f).coerceAtMost(1f))
}

/**
 * The surah menu flag belongs to QuranReadingCardContent; SurahMenuItems closes it through the
 * setter after a choice.
 */
private fun getSurahMenuExpanded(surahMenuExpanded: MutableState<Boolean>): Boolean = surahMenuExpanded.value
private fun setSurahMenuExpanded(surahMenuExpanded: MutableState<Boolean>, value: Boolean) { surahMenuExpanded.value = value }

/**
 * Switching mode changes only readMode; the surah index, juz number and ayah texts keep their
 * values for when the mode is chosen again.
 */
private fun selectSurahMode(readMode: MutableState<String>) { setReadMode(readMode, "sure") }
private fun selectJuzMode(readMode: MutableState<String>) { setReadMode(readMode, "cuz") }

private fun openSurahMenu(surahMenuExpanded: MutableState<Boolean>) { setSurahMenuExpanded(surahMenuExpanded, true) }
private fun closeSurahMenu(surahMenuExpanded: MutableState<Boolean>) { setSurahMenuExpanded(surahMenuExpanded, false) }

/**
 * Writes the raw text unchanged; parsing happens in addAyahRange and in the sajda check.
 */
private fun onFromAyahChange(fromAyahStr: MutableState<String>, it: String) { setFromAyahStr(fromAyahStr, it) }
private fun onToAyahChange(toAyahStr: MutableState<String>, it: String) { setToAyahStr(toAyahStr, it) }

@Composable
private fun LeftAtText(lang: String, s: AppRepository.Suggestion?, fullJuzCount: Int, nextJuzNum: Int, colors: AppColorScheme) {
    val leftAt = L10n.t(lang, "leftAt")
    // With no suggestion the label is the party emoji, so the line reads the localized "leftAt"
    // text followed by it.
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
    // Each item sets the index and closes the menu, then takes the last entry in qAll's order for
    // this surah dated on or before this page, comparing date keys as text. If that entry stopped
    // before the surah's end, the start field moves to the next ayah; otherwise, or with no entry,
    // it resets to 1. The end field is left as it was.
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
                    // Example: the last entry for a surah of 40 ayahs ran from 1 to 20, so the
                    // start becomes "21"; had it ended at 40, the start would be "1".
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
    // Shows the one-based number from the same index, the ayah count and the juz label that
    // QuranData.surahJuzLabel gives for that index.
    Text(
        "${selectedSurahIdxValue(selectedSurahIdx) + 1} · ${currentSurah.name} ${L10n.t(lang, "surW")} " +
                "(${currentSurah.ayahCount} ${L10n.t(lang, "ayahW")} · ${QuranData.surahJuzLabel(selectedSurahIdxValue(selectedSurahIdx))})",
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
    // A blank or non-numeric start counts as 1 and a blank end as the start. The entry is stored
    // only when 1 ≤ start ≤ end ≤ the surah's ayah count; otherwise nothing changes and both
    // fields keep their text.
    val f = fromAyahStrValue(fromAyahStr).toIntOrNull() ?: 1
    val tVal = toAyahStrValue(toAyahStr).toIntOrNull() ?: f
    val maxAyah = currentSurah.ayahCount
    if (f in 1..maxAyah && tVal in f..maxAyah) {
        // The new entry carries the one-based surah number and the inclusive range, appended to
        // the day's q list inside the repository update.
        repository.updateDay(dateKey) { day ->
            day.q.add(QuranEntry(selectedSurahIdxValue(selectedSurahIdx) + 1, f, tVal))
        }
        // Clearing the end field makes the next add default to a single ayah at the new start.
        setToAyahStr(toAyahStr, "")
        // For a 7-ayah surah: start 3 with an empty end stores 3–3 and sets the start to 4; start
        // 5 and end 7 reaches the end, so the next surah is selected with start 1. When the index
        // is not below 113, the selection stays and the start keeps its old text.
        if (tVal < maxAyah) {
            setFromAyahStr(fromAyahStr, (tVal + 1).toString())
        } else if (selectedSurahIdxValue(selectedSurahIdx) < 113) {
            // Sure bittiyse bir sonraki surenin başına geç
            setSelectedSurahIdx(selectedSurahIdx, selectedSurahIdxValue(selectedSurahIdx) + 1)
            setFromAyahStr(fromAyahStr, "1")
        }
    }
}

// This file is one section of the DayScreen top-level functions. It holds the
// helpers for the Juz picker and the add and remove actions for day parts.

@Composable
fun JuzSurahLine(lang: String, j: Int, sSurah: String, sAyah: Int, colors: AppColorScheme) {
    // Used for each juz menu item; shows the juz number with the surah name and ayah where that
    // juz starts.
    Text(
        text = "${L10n.t(lang, "cuzW")} $j — $sSurah $sAyah",
        color = colors.ink
    )
}

/**
 * Called from a menu item: stores the chosen juz number and closes the menu in one step.
 */
private fun onJuzSelected(j: Int, selectedJuzNum: MutableIntState, juzMenuExpanded: MutableState<Boolean>) {
    selectedJuzNum.intValue = j
    juzMenuExpanded.value = false
}

/**
 * The entries from QuranData.juzParts for the selected juz are all appended to the day; nothing
 * checks whether the juz is already listed, so pressing twice adds its parts twice.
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
 * The index check means a position that is no longer in the list changes nothing.
 */
private fun removeDayPart(repository: AppRepository, dateKey: String, index: Int) {
    repository.updateDay(dateKey) { day ->
        if (index in day.q.indices) day.q.removeAt(index)
    }
}

/**
 * The grid is 3 rows of 10 cells; cell r, c shows list item r * 10 + c, so row 2, column 4 is item
 * 24, juz 25. A missing stat is drawn as juz i + 1 with 0 of 1 done, which is incomplete with an
 * empty bar.
 */
@Composable
fun ColumnScope.juzGrid(lang: String, colors: AppColorScheme, juzStatsList: List<AppRepository.JuzStat>) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        for (r in 0..2) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (c in 0..9) {
                    val i = r * 10 + c
                    val stat = juzStatsList.getOrNull(i) ?: AppRepository.JuzStat(i + 1, 0, 1)
                    // A cell counts as complete when done equals total; it then fills with the
                    // accent color and the number turns white.
                    val complete = stat.done == stat.total
                    Column(
                        modifier = Modifier.weight(1f)
                            .clip(RoundedCornerShape(6.dp))
                            .background(if (complete) colors.accent else colors.paper)
                            .border(1.dp, if (complete) colors.accent else colors.line, RoundedCornerShape(6.dp))
                            .padding(horizontal = 2.dp, vertical = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            text = stat.j.toString(),
                            color = if (complete) Color.White else colors.ink,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Mini progress bar
                        Box(
                            modifier = Modifier.fillMaxWidth()
                                .height(3.dp)
                                .padding(horizontal = 2.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(colors.rule)
                        ) {
                            Box(
                                modifier = Modifier.fillMaxHeight()
                                    .fillMaxWidth((stat.done.toFloat() / stat.total).coerceIn(0.0f, 1.0f))
                                    .background(colors.gold)
                            )
                        }
                    }
                }
            }
        }
    }
    Text(
        text = L10n.t(lang, "juzNote"),
        modifier = Modifier.padding(top = 8.dp),
        color = colors.mut,
        fontSize = 11.sp
    )
}

// Sajda (secde) section inside the day card: one chip per Sajda that toggles it for the day,
// followed by a short note.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ColumnScope.DaySecdeSection(
    lang: String,
    colors: AppColorScheme,
    dayData: DayData,
    repository: AppRepository,
    dateKey: String,
    onNavigateToMonth: (LocalDate) -> Unit,
    currentDate: LocalDate
) {
    // One chip per entry of QuranData.SECDE; the position in that list is the id stored in the
    // day's secde collection and checked for the chip's selected state.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        QuranData.SECDE.forEachIndexed { index, sajda ->
            val onClick = remember(repository, dateKey, index, onNavigateToMonth, currentDate) {
                {
                    // The toggle runs inside the day update: a marked index is removed, while an
                    // unmarked one is added and also calls onNavigateToMonth with the page date
                    // from inside that update block; removing does not navigate.
                    repository.updateDay(dateKey) { day ->
                        if (day.secde.contains(index)) {
                            day.secde.remove(index)
                        } else {
                            day.secde.add(index)
                            onNavigateToMonth(currentDate)
                        }
                    }
                }
            }
            AppChip(
                text = "${sajda.surahName} ${sajda.ayah}",
                isSelected = dayData.secde.contains(index),
                onClick = onClick
            )
        }
    }
    // The note appends " (15)" as fixed text after the translated string.
    Text(
        text = L10n.t(lang, "secdeNote") + " (15)",
        modifier = Modifier.padding(top = 8.dp),
        color = colors.mut,
        fontSize = 11.sp
    )
}

@Composable
fun ColumnScope.DhikrCardContent(
    appStateDelegate: State<AppState>,
    dayData: DayData,
    lang: String,
    colors: AppColorScheme,
    repository: AppRepository,
    dateKey: String,
    showAddDhikrDialog: MutableState<Boolean>
) {
    // The dhikr list comes from AppState, while counts come from this day's dh map keyed by item
    // id; an item with no count for the day shows 0.
    val appState = appStateDelegate.value
    
    appState.dhikr.forEachIndexed { index, dhikrItem ->
        val cur = dayData.dh[dhikrItem.id] ?: 0
        // An item counts as done once the day's count reaches its target t; a target of 0 shows
        // the check from the start.
        val done = cur >= dhikrItem.t
        
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "${dhikrItem.n} (${L10n.t(lang, "target")} ${dhikrItem.t})",
                    color = colors.ink,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The counter buttons write through updateDay, so the number shown changes when
                // the new state arrives, not before.
                CounterButton("−") { decrementDhikrForDay(repository, dateKey, dhikrItem) }
                Text(
                    text = "$cur" + if (done) " ✓" else "",
                    color = if (done) colors.gold else colors.accent,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.defaultMinSize(minWidth = 54.dp)
                )
                CounterButton("+") { incrementDhikrForDay(repository, dateKey, dhikrItem) }
                // Only entries after the first six get a remove button
                if (index >= 6) {
                    // Deleting passes the item's id to repository.deleteDhikr; this day's dh
                    // counts are not touched here.
                    IconButton(
                        onClick = { deleteDhikrItem(repository, dhikrItem) },
                        modifier = Modifier.size(28.dp)
                    ) {
                        Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(16.dp))
                    }
                }
            }
        }
    }
    
    Spacer(modifier = Modifier.height(8.dp))
    AnimatedButton(
        onClick = { openAddDhikrDialog(showAddDhikrDialog) },
        isGhost = true,
        content = { addDhikrButtonText(lang) }
    )
}

/**
 * Reads the stored count, 0 when absent, and never stores less than 0, so a minus tap on 0 writes
 * 0.
 */
fun decrementDhikrForDay(repository: AppRepository, dateKey: String, dhikrItem: DhikrItem) {
    repository.updateDay(dateKey) { day ->
        val cur = day.dh[dhikrItem.id] ?: 0
        day.dh[dhikrItem.id] = maxOf(0, cur - 1)
    }
}

fun incrementDhikrForDay(repository: AppRepository, dateKey: String, dhikrItem: DhikrItem) {
    repository.updateDay(dateKey) { day -> incrementDhikrCount(dhikrItem, day) }
}

/**
 * Has no upper limit and keeps counting past the target: one more tap on 33 with a target of 33
 * gives 34.
 */
fun incrementDhikrCount(dhikrItem: DhikrItem, dayData: DayData) {
    dayData.dh[dhikrItem.id] = (dayData.dh[dhikrItem.id] ?: 0) + 1
}

fun deleteDhikrItem(repository: AppRepository, dhikrItem: DhikrItem) {
    repository.deleteDhikr(dhikrItem.id)
}

/**
 * DayScreen composes the add dialog while this flag is true.
 */
fun openAddDhikrDialog(showAddDhikrDialog: MutableState<Boolean>) {
    showAddDhikrDialog.value = true
}

@Composable
fun RowScope.addDhikrButtonText(lang: String) {
    Text(
        text = L10n.t(lang, "dhAdd"),
        fontWeight = FontWeight.Bold
    )
}

/**
 * Draws the prayer card in three sections: daily prayers, make-up counts and voluntary prayers. State
 * is read from dayData, and every change goes through a repository helper keyed by dateKey.
 */
@Composable
fun ColumnScope.PrayerCardContent(
    lang: String,
    colors: AppColorScheme,
    repository: AppRepository,
    dateKey: String,
    dayData: DayData,
    showNaflInfoName: MutableState<String?>
) {
    // Falls back to the "tr" names when the language has none; the !! throws if that list is
    // missing too.
    val vakitList = L10n.VAKIT[lang] ?: L10n.VAKIT["tr"]!!
    // Keys 0 to 4 of dayData.p must all be true; an absent key counts as false.
    val allFiveMarked = (0..4).all { dayData.p[it] == true }

    Text(
        text = L10n.t(lang, "vakitTitle"),
        color = colors.accent,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )

    // The row tap acts on allFiveMarked as computed in this composition: if all five are marked it
    // clears them, otherwise it marks all five. With 3 of 5 marked, a tap marks all five.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, colors.accent, RoundedCornerShape(8.dp))
            .clickable { toggleAllFiveMarked(allFiveMarked, repository, dateKey) }
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox sets all five to the value it reports instead of toggling, and shows the
        // same state as the row.
        Checkbox(
            checked = allFiveMarked,
            onCheckedChange = { setAllFiveChecked(repository, dateKey, it) }
        )
        Text(
            text = L10n.t(lang, "allFive"),
            color = colors.ink,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // Each row writes index i of dayData.p; tapping the row flips the stored value, while the
    // checkbox sets the value it reports.
    vakitList.forEachIndexed { i, vakit ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { toggleDayPoint(repository, dateKey, i) }
                .padding(vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = dayData.p[i] ?: false,
                onCheckedChange = { setDayPoint(repository, dateKey, i, it) }
            )
            Text(
                text = vakit,
                color = colors.ink,
                fontSize = 14.sp
            )
        }
    }

    Spacer(Modifier.height(10.dp))
    HorizontalDivider(color = colors.line)
    Spacer(Modifier.height(10.dp))

    Text(
        text = L10n.t(lang, "kazaTitle"),
        color = colors.accent,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )

    // qp holds the day's make-up prayer counts under the same indices as the prayers; absent keys
    // show 0.
    vakitList.forEachIndexed { i, vakit ->
        val qpValue = dayData.qp[i] ?: 0
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = vakit,
                color = colors.ink,
                fontSize = 14.sp
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The minus button stops at 0 and the plus button has no limit.
                CounterButton("\u2212") { decrementCounter(repository, dateKey, i) }
                Text(
                    text = qpValue.toString(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = colors.accent,
                    modifier = Modifier.defaultMinSize(minWidth = 36.dp),
                    textAlign = TextAlign.Center
                )
                CounterButton("+") { incrementCounter(repository, dateKey, i) }
            }
        }
    }

    // The total shown is repository.qpTotal(), not a sum of the counters on this card.
    Text(
        text = "${L10n.t(lang, "kazaTotal")}: ${repository.qpTotal()}",
        color = colors.accent,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 4.dp)
    )

    Spacer(Modifier.height(10.dp))
    HorizontalDivider(color = colors.line)
    Spacer(Modifier.height(10.dp))

    val nafList = L10n.NAF_NAMAZ[lang] ?: L10n.NAF_NAMAZ["tr"]!!
    Text(
        text = L10n.t(lang, "nafileTitle"),
        color = colors.accent,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )

    // Only indices within nafList are counted, so marks stored under other keys of np do not add
    // to this number.
    val naflTodayCount = nafList.indices.count { dayData.np[it] == true }

    nafList.forEachIndexed { i, naf ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { toggleNaflMark(repository, dateKey, i) }
                .padding(vertical = 2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = dayData.np[i] ?: false,
                    onCheckedChange = { setNaflMark(repository, dateKey, i, it) }
                )
                Text(
                    text = naf,
                    color = colors.ink,
                    fontSize = 14.sp
                )
            }
            // The info button stores the displayed name, which DayScreen shows in its dialog
            // together with the text from L10n.NAF_INFO.
            IconButton(
                onClick = { showNaflInfoFor(naf, showNaflInfoName) },
                modifier = Modifier.size(28.dp)
            ) {
                Icon(Icons.Outlined.Info, contentDescription = null)
            }
        }
    }

    Text(
        text = "${L10n.t(lang, "nafileToday")}: $naflTodayCount",
        color = colors.accent,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 4.dp)
    )
}

// Helpers that apply day-level updates (marks, counters and NAFL flags)
// through the repository.

fun toggleAllFiveMarked(
    allFiveMarked: Boolean,
    repository: com.example.data.repository.AppRepository,
    dateKey: String
) {
    // The new value is the inverse of the marked state seen at composition, and all five are set
    // together to it.
    val newState = !allFiveMarked
    repository.updateDay(dateKey) { day -> setAllFiveTo(newState, day) }
}

/**
 * Writes keys 0 to 4 with one value, adding any key that was absent.
 */
fun setAllFiveTo(newState: Boolean, day: com.example.data.model.DayData) {
    for (i in 0..4) {
        day.p[i] = newState
    }
}

fun setAllFiveChecked(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    isChecked: Boolean
) {
    repository.updateDay(dateKey) { day -> setAllFiveCheckedIn(isChecked, day) }
}

/**
 * Same effect as setAllFiveTo, reached from the checkbox with the value it reports.
 */
fun setAllFiveCheckedIn(isChecked: Boolean, day: com.example.data.model.DayData) {
    for (i in 0..4) {
        day.p[i] = isChecked
    }
}

fun toggleDayPoint(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int
) {
    repository.updateDay(dateKey) { day -> toggleDayPointIn(i, day) }
}

fun toggleDayPointIn(i: Int, day: com.example.data.model.DayData) {
    // An absent key counts as false, so the first tap marks the prayer.
    day.p[i] = !(day.p[i] ?: false)
}

fun setDayPoint(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int,
    isChecked: Boolean
) {
    repository.updateDay(dateKey) { day -> setDayPointIn(i, isChecked, day) }
}

/**
 * Stores the checkbox value for index i, creating the key if it was absent.
 */
fun setDayPointIn(i: Int, isChecked: Boolean, day: com.example.data.model.DayData) {
    day.p[i] = isChecked
}

fun decrementCounter(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int
) {
    repository.updateDay(dateKey) { day -> decrementCounterIn(i, day) }
}

/**
 * Never stores below zero: 0 stays 0, and 3 becomes 2.
 */
fun decrementCounterIn(i: Int, day: com.example.data.model.DayData) {
    val current = day.qp[i] ?: 0
    day.qp[i] = max(0, current - 1)
}

fun incrementCounter(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int
) {
    repository.updateDay(dateKey) { day -> incrementCounterIn(i, day) }
}

/**
 * Adds one with no upper limit; an absent key starts from 0.
 */
fun incrementCounterIn(i: Int, day: com.example.data.model.DayData) {
    val current = day.qp[i] ?: 0
    day.qp[i] = current + 1
}

fun toggleNaflMark(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int
) {
    repository.updateDay(dateKey) { day -> toggleNaflMarkIn(i, day) }
}

fun toggleNaflMarkIn(i: Int, day: com.example.data.model.DayData) {
    // Same toggle rule for np: absent counts as false, so the first tap marks it.
    day.np[i] = !(day.np[i] ?: false)
}

fun setNaflMark(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int,
    isChecked: Boolean
) {
    repository.updateDay(dateKey) { day -> setNaflMarkIn(i, isChecked, day) }
}

/**
 * Stores the checkbox value for the nafile at index i.
 */
fun setNaflMarkIn(i: Int, isChecked: Boolean, day: com.example.data.model.DayData) {
    day.np[i] = isChecked
}

/**
 * Opens the info dialog in DayScreen by storing the name it should show.
 */
fun showNaflInfoFor(naflName: String, showNaflInfoName: MutableState<String?>) {
    setShowNaflInfoName(showNaflInfoName, naflName)
}

// Card content for the missed-prayer (kaza) section: three count fields, the save button,
// and one row per prayer with its counters.
@Composable
fun ColumnScope.KazaPrayerCardContent(repository: AppRepository, lang: String, appState: State<AppState>, colors: AppColorScheme) {
    // The kaza plan comes from AppState rather than from DayData, so this card shows the same
    // values on every date.
    val dayUiState = appState.value
    val kaza = dayUiState.kaza
    // The three fields are seeded once from the stored years, months and days, with 0 shown as
    // empty; remember has no key, so later changes to the stored values do not refill them.
    val kyStr = remember { mutableStateOf(if (kaza.y > 0) kaza.y.toString() else "") }
    val kmStr = remember { mutableStateOf(if (kaza.m > 0) kaza.m.toString() else "") }
    val kdStr = remember { mutableStateOf(if (kaza.d > 0) kaza.d.toString() else "") }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedTextField(
            value = kyStr.value,
            onValueChange = { kyStr.value = it },
            modifier = Modifier.weight(1f),
            label = { KyLabel(lang) }
        )
        OutlinedTextField(
            value = kmStr.value,
            onValueChange = { kmStr.value = it },
            modifier = Modifier.weight(1f),
            label = { KmLabel(lang) }
        )
        OutlinedTextField(
            value = kdStr.value,
            onValueChange = { kdStr.value = it },
            modifier = Modifier.weight(1f),
            label = { KdLabel(lang) }
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
    // Blank or non-numeric fields count as 0 when saving, and the three parsed numbers are stored
    // on the plan before the prayer plans are set.
    AnimatedButton(
        onClick = {
            val oY = kyStr.value.toIntOrNull() ?: 0
            val oM = kmStr.value.toIntOrNull() ?: 0
            val oD = kdStr.value.toIntOrNull() ?: 0
            repository.updateKaza { k ->
                k.y = oY; k.m = oM; k.d = oD
                // Each key already present in the plan map is set to years times 365 plus months
                // times 30 plus days, so 1 year, 2 months and 3 days give 428; keys missing from
                // the map are not added here.
                k.plan.keys.forEach { key -> k.plan[key] = (oY * 365) + (oM * 30) + oD }
            }
        },
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("💾 " + L10n.t(lang, "kBtn"), maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    Spacer(modifier = Modifier.height(10.dp))

    // Vakit names mapped to keys
    val prayers = listOf(
        Triple("sabah", L10n.VAKIT[lang]?.get(0) ?: "Sabah", 0),
        Triple("ogle", L10n.VAKIT[lang]?.get(1) ?: "Öğle", 1),
        Triple("ikindi", L10n.VAKIT[lang]?.get(2) ?: "İkindi", 2),
        Triple("aksam", L10n.VAKIT[lang]?.get(3) ?: "Akşam", 3),
        Triple("yatsi", L10n.VAKIT[lang]?.get(4) ?: "Yatsı", 4),
        Triple("vitir", L10n.t(lang, "vitirW"), -1)
    )

    // vitir has index -1, so its done count stays 0 and its remaining count equals its plan.
    for (pair in prayers) {
        val (key, label, qIdx) = pair
        // repository.qpVakit(i) gives the made-up count for prayer index i, the same indices the
        // prayer card's counters use.
        val qDone = if (qIdx >= 0) repository.qpVakit(qIdx) else 0
        val plan = kaza.plan[key] ?: 0
        // Remaining is plan minus done, not below 0: a plan of 428 with 30 done shows 398, and 10
        // done against a plan of 5 shows 0.
        val rem = maxOf(0, plan - qDone)

        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(label, color = colors.ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(
                    "${L10n.t(lang, "kPlan")}: $plan · ${L10n.t(lang, "kDone")}: $qDone",
                    color = colors.mut,
                    fontSize = 11.sp
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // These buttons change the stored plan by one, not the done count, so the
                // remaining number moves with the plan.
                CounterButton("−") { repository.updateKaza { k -> decrementPlan(key, k) } }
                Text(
                    text = rem.toString(),
                    color = colors.accent,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.defaultMinSize(minWidth = 50.dp),
                    textAlign = TextAlign.Center
                )
                CounterButton("+") { repository.updateKaza { k -> incrementPlan(key, k) } }
            }
        }
    }
}

/**
 * A plainer tracker: its fields start empty, its button sets the plan of six named prayer keys,
 * and each key gets its own minus and plus row.
 */
@Composable
fun KazaPrayerTracker(
    repository: AppRepository,
    lang: String
) {
    // Debt tracker
    var kyStr by remember { mutableStateOf("") }
    var kmStr by remember { mutableStateOf("") }
    var kdStr by remember { mutableStateOf("") }

    // Converts the entered years/months/days into a day count and sets it for every prayer
    fun applyKazaDate() {
        val y = kyStr.toIntOrNull() ?: 0
        val m = kmStr.toIntOrNull() ?: 0
        val d = kdStr.toIntOrNull() ?: 0
        // Same conversion as the card: 2 years and 10 days give 740. Unlike the card, all six keys
        // are written, so missing ones are created.
        val totalDays = y * 365 + m * 30 + d
        repository.updateKaza { k ->
            k.y = y; k.m = m; k.d = d
            listOf("sabah", "ogle", "ikindi", "aksam", "yatsi", "vitir").forEach { s ->
                k.plan[s] = totalDays
            }
        }
    }

    Column {
        Row {
            OutlinedTextField(value = kyStr, onValueChange = { kyStr = it }, label = { KyLabel(lang) })
            OutlinedTextField(value = kmStr, onValueChange = { kmStr = it }, label = { KmLabel(lang) })
            OutlinedTextField(value = kdStr, onValueChange = { kdStr = it }, label = { KdLabel(lang) })
        }

        // The button runs applyKazaDate with the field texts as they are at the time of the tap.
        AnimatedButton(onClick = { applyKazaDate() }) {
            KazaPrayerButtonLabel(lang)
        }

        // Each row shows the raw key and changes that key's plan by one; remaining counts are not
        // shown here.
        listOf("sabah", "ogle", "ikindi", "aksam", "yatsi", "vitir").forEach { key ->
            Row {
                Text(key)
                TextButton(onClick = { repository.updateKaza { k -> decrementPlan(key, k) } }) { Text("-") }
                TextButton(onClick = { repository.updateKaza { k -> incrementPlan(key, k) } }) { Text("+") }
            }
        }
    }
}

@Composable
private fun KyLabel(lang: String) {
    Text(L10n.t(lang, "kY"), fontSize = 11.sp)
}

@Composable
private fun KmLabel(lang: String) {
    Text(L10n.t(lang, "kM"), fontSize = 11.sp)
}

@Composable
private fun KdLabel(lang: String) {
    Text(L10n.t(lang, "kD"), fontSize = 11.sp)
}

@Composable
private fun RowScope.KazaPrayerButtonLabel(lang: String) {
    Text(L10n.t(lang, "kBtn"), fontWeight = FontWeight.Bold)
}

/**
 * An absent key counts as 0, so the first increment stores 1.
 */
private fun incrementPlan(key: String, k: KazaPrayerPlan) {
    val cur = k.plan[key] ?: 0
    k.plan[key] = cur + 1
}

// Counts never go below zero
private fun decrementPlan(key: String, k: KazaPrayerPlan) {
    val cur = k.plan[key] ?: 0
    k.plan[key] = maxOf(0, cur - 1)
}

// Card content for the kaza fasting plan: input of missed years and days,
// the plan summary and a counter of the fasts still left.
@Composable
private fun ColumnScope.FastingPlanContent(
    colors: AppColorScheme,
    repository: AppRepository,
    appState: State<AppState>,
    lang: String
) {
    // The fasting plan comes from AppState; the two fields are seeded once from the stored years
    // and days, with 0 shown as empty.
    val kazaOruc = appState.value.kazaOruc
    val koyStr = remember { mutableStateOf(if (kazaOruc.y > 0) kazaOruc.y.toString() else "") }
    val kodStr = remember { mutableStateOf(if (kazaOruc.d > 0) kazaOruc.d.toString() else "") }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = colors.chipBg
    ) {
        Row(
            modifier = Modifier.padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("🔔", modifier = Modifier.padding(end = 8.dp), fontSize = 16.sp)
            Text(L10n.t(lang, "orucDisclaimer"), color = colors.mut, fontSize = 11.sp)
        }
    }
    Spacer(modifier = Modifier.height(8.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Non-digits are dropped as the user types, so "1a2" becomes "12" and the fields hold only
        // digits or nothing.
        OutlinedTextField(
            value = koyStr.value,
            onValueChange = { value -> onKoyChange(koyStr, value.filter { it.isDigit() }) },
            modifier = Modifier.weight(1f),
            label = { KyLabel(lang) }
        )
        OutlinedTextField(
            value = kodStr.value,
            onValueChange = { value -> onKodChange(kodStr, value.filter { it.isDigit() }) },
            modifier = Modifier.weight(1f),
            label = { KdLabel(lang) }
        )
        // Saving overwrites the plan from the two fields, replacing any changes made with the
        // minus and plus buttons since the last save.
        AnimatedButton(onClick = { saveKaza(repository, koyStr, kodStr) }) {
            KazaButtonLabel(lang)
        }
    }
    Spacer(modifier = Modifier.height(10.dp))

    // Done fasts are the repository's count for "kaza"; the left count is plan minus done, not
    // below 0, so a plan of 10 with 12 done shows 0.
    val doneFasts = repository.fastCount("kaza")
    val leftFasts = maxOf(0, kazaOruc.plan - doneFasts)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "🌙 " + L10n.t(lang, "fKaza"),
                color = colors.ink,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                L10n.t(lang, "kPlan") + ": " + kazaOruc.plan + " · " + L10n.t(lang, "oDone") + ": " + doneFasts,
                color = colors.mut,
                fontSize = 11.sp
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The counters move the stored plan itself, and the left count follows it.
            CounterButton("\u2212", onClick = { decrementKaza(repository) })
            Text(
                leftFasts.toString(),
                modifier = Modifier.defaultMinSize(minWidth = 50.dp),
                color = colors.accent,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            CounterButton("+", onClick = { incrementKaza(repository) })
        }
    }
}

// Parts of the day screen: the kaza/oruc disclaimer and labels, the input handlers for the missed-days fields, and the buttons that adjust the remaining plan.
@Composable private fun OrucDisclaimer(lang: String, colors: AppColorScheme) {
    Text("ℹ️ ${L10n.t(lang, "orucDisclaimer")}",
        fontSize = 12.sp, color = colors.ink,
        modifier = Modifier.padding(8.dp))
}

@Composable private fun RowScope.KazaButtonLabel(lang: String) =
    Text(L10n.t(lang, "kBtn2"), fontSize = 12.sp, fontWeight = FontWeight.Bold)

private fun onKoyChange(koyStr: MutableState<String>, it: String) {
    koyStr.value = it
}

private fun onKodChange(kodStr: MutableState<String>, it: String) {
    kodStr.value = it
}

// Each year counts as 30 days, plus the extra days entered.
private fun saveKaza(
    repository: AppRepository,
    koyStr: MutableState<String>,
    kodStr: MutableState<String>
) {
    // Example: 2 years and 5 days give a plan of 65; blank fields count as 0.
    val y = koyStr.value.toIntOrNull() ?: 0
    val d = kodStr.value.toIntOrNull() ?: 0
    val plan = y * 30 + d
    repository.updateKazaOruc { ko: KazaOrucPlan -> ko.y = y; ko.d = d; ko.plan = plan }
}

// Never lets the remaining plan drop below zero.
private fun decrementKaza(repository: AppRepository) {
    repository.updateKazaOruc { ko: KazaOrucPlan -> ko.plan = maxOf(0, ko.plan - 1) }
}

/**
 * No upper limit is applied.
 */
private fun incrementKaza(repository: AppRepository) {
    repository.updateKazaOruc { ko: KazaOrucPlan -> ko.plan = ko.plan + 1 }
}

// Fast-day section of the day screen card: the label, the button that opens
// the fast menu, the summary counts and the note.
@Composable
internal fun ColumnScope.DayFastContent(
    lang: String,
    colors: AppColorScheme,
    repository: AppRepository,
    settings: AppSettings,
    dayData: DayData,
    dateKey: String
) {
    // The holder is kept along with the delegate so fastOptionItems can close the menu through it.
    val fastMenuExpandedState = remember { mutableStateOf(false) }
    var fastMenuExpanded by fastMenuExpandedState
    // Sadece tepede tek bir "Oruç" açılır listesi
    val fastOptions = listOf(
        "" to L10n.t(lang, "fNone"),
        "ramazan" to L10n.t(lang, "fRam"),
        "nafile" to L10n.t(lang, "fNaf"),
        "kaza" to L10n.t(lang, "fKaza")
    )
    // dayData.fast is matched against the option keys, where "" means no fast; a stored value not
    // in the list also shows the "fNone" label.
    val currentFastLabel = fastOptions.find { it.first == dayData.fast }?.second ?: L10n.t(lang, "fNone")
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(L10n.t(lang, "fastLbl") + ":", color = colors.ink, fontWeight = FontWeight.SemiBold)
        Box {
            OutlinedButton(
                onClick = { fastMenuExpanded = true },
                shape = RoundedCornerShape(8.dp)
            ) {
                Text(currentFastLabel, color = colors.accent, fontWeight = FontWeight.Bold)
            }
            DropdownMenu(
                expanded = fastMenuExpanded,
                onDismissRequest = { fastMenuExpanded = false },
                modifier = Modifier.background(colors.paper)
            ) {
                fastOptionItems(fastOptions, repository, dateKey, colors, fastMenuExpandedState)
            }
        }
    }
    Spacer(Modifier.height(10.dp))
    // İçerik: tek tip kartta
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = colors.chipBg, border = BorderStroke(1.dp, colors.line)) {
        // repository.state is collected again here, so the fasting plan has its own subscription
        // and redraws when the state changes.
        Column(Modifier.padding(10.dp)) { FastingPlanContent(colors, repository, repository.state.collectAsState(), lang) }
    }
    Spacer(Modifier.height(10.dp))
    // A kazaGoal of 0 or less hides both the "/ goal" part and the progress bar.
    val kazaCount = repository.fastCount("kaza"); val kazaGoal = settings.kazaGoal
    Text(
        L10n.t(lang, "kazaO") + ": " + kazaCount + (if (kazaGoal > 0) " / $kazaGoal" else "") +
            " · " + L10n.t(lang, "ramO") + ": " + repository.fastCount("ramazan") +
            " · " + L10n.t(lang, "nafO") + ": " + repository.fastCount("nafile"),
        color = colors.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold
    )
    if (kazaGoal > 0) {
        Spacer(Modifier.height(6.dp))
        // Example: 12 kaza fasts against a goal of 30 fill the bar to 0.4; anything above the goal
        // stays at 1.
        AppProgressBar((kazaCount.toFloat() / kazaGoal).coerceIn(0f, 1f))
    }
    Text(L10n.t(lang, "fastNote"), color = colors.mut, fontSize = 11.sp, modifier = Modifier.padding(top = 6.dp))
}

@Composable
fun ColumnScope.ozelSection(dayData: DayData, repository: AppRepository, dateKey: String, lang: String, colors: AppColorScheme) {
    // The button's look follows the flag: isGhost is true while the day is marked.
    val ozel = dayData.ozel
    AnimatedButton(
        onClick = { onOzelToggle(repository, dateKey) },
        modifier = Modifier.fillMaxWidth(),
        isGhost = ozel
    ) {
        ozelButtonLabel(dayData, lang)
    }

    Text(
        text = L10n.t(lang, "ozelCal"),
        fontSize = 11.sp,
        color = colors.mut,
        modifier = Modifier.padding(top = 8.dp)
    )
}

private fun onOzelToggle(
    repository: AppRepository,
    dateKey: String
) {
    // Flips the stored flag inside the day update, so two taps cancel each other.
    repository.updateDay(dateKey) { d -> toggleOzelFlag(d) }
}

private fun toggleOzelFlag(d: DayData) {
    d.ozel = !d.ozel
}

@Composable
private fun RowScope.ozelButtonLabel(dayData: DayData, lang: String) {
    // The label key switches between "ozelOn" and "ozelOff" with the flag.
    val ozel = dayData.ozel
    Text(
        text = L10n.t(lang, if (ozel) "ozelOn" else "ozelOff"),
        fontWeight = FontWeight.Bold
    )
}

// Content of the alms card: entry form with period menu, the day's entries and their total.
@Composable
fun ColumnScope.SadakaCardContent(
    lang: String,
    dayData: DayData,
    colors: AppColorScheme,
    repository: AppRepository,
    dateKey: String
) {
    // The form state lives in this card; the period starts as the translated pGun label, and since
    // remember has no key it keeps that text if the language changes.
    var sadAStr by remember { mutableStateOf("") }
    var sadNStr by remember { mutableStateOf("") }
    var sadP by remember { mutableStateOf(L10n.t(lang, "pGun")) }
    var sadPMenuExpanded by remember { mutableStateOf(false) }
    // The period labels are rebuilt each time in the current language; the chosen one is stored on
    // entries as plain text, not as a key.
    val sadPeriods = listOf(L10n.t(lang, "pGun"), L10n.t(lang, "pHaf"), L10n.t(lang, "pAy"))

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box {
            OutlinedButton(
                onClick = { sadPMenuExpanded = true },
                shape = RoundedCornerShape(8.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(sadP, fontSize = 12.sp, color = colors.ink)
                    Icon(Icons.Default.KeyboardArrowDown, contentDescription = null, tint = colors.ink, modifier = Modifier.size(16.dp))
                }
            }
            DropdownMenu(
                expanded = sadPMenuExpanded,
                onDismissRequest = { sadPMenuExpanded = false },
                modifier = Modifier.background(colors.paper)
            ) {
                sadPeriods.forEach { periodName ->
                    DropdownMenuItem(
                        text = { Text(periodName, color = colors.ink, fontSize = 12.sp) },
                        onClick = {
                            sadP = periodName
                            sadPMenuExpanded = false
                        }
                    )
                }
            }
        }
        OutlinedTextField(
            value = sadAStr,
            onValueChange = { sadAStr = it },
            label = { Text(L10n.t(lang, "amountPh"), fontSize = 10.sp) },
            modifier = Modifier.width(90.dp)
        )
        OutlinedTextField(
            value = sadNStr,
            onValueChange = { sadNStr = it },
            label = { Text(L10n.t(lang, "sadPh"), fontSize = 10.sp) },
            modifier = Modifier.weight(1f)
        )
        // A comma is read as a decimal point, so "12,5" gives 12.5. Zero, negative or unreadable
        // amounts add nothing and leave the fields as typed; a stored entry keeps the period label
        // text and the trimmed note.
        AnimatedButton(
            onClick = {
                val a = sadAStr.replace(",", ".").toDoubleOrNull() ?: 0.0
                if (a > 0) {
                    repository.updateDay(dateKey) { it.sadaka.add(MoneyEntry(a, sadP, sadNStr.trim())) }
                    sadAStr = ""
                    sadNStr = ""
                }
            }
        ) {
            Text(if (lang == "de") "➕" else "➕", fontWeight = FontWeight.Bold)
        }
    }
    Spacer(modifier = Modifier.height(10.dp))

    // Sadakas list
    dayData.sadaka.forEachIndexed { index, entry ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 3.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(colors.softRow)
                .border(1.dp, colors.softLine, RoundedCornerShape(8.dp))
                .padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The note part is added only when the stored note is not empty.
            val suffix = if (entry.n.isNotEmpty()) " · ${entry.n}" else ""
            Text(
                text = "💚 ${entry.a} · ${entry.p}$suffix",
                color = colors.ink,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Removes by position through removeSadakaAt, which ignores a position no longer in
            // the list.
            IconButton(
                onClick = {
                    removeSadakaAt(repository, dateKey, index)
                },
                modifier = Modifier.size(28.dp)
            ) {
                Icon(Icons.Default.Delete, contentDescription = null, tint = Color(0xFFB0536B))
            }
        }
    }


    // Total
    val totalVal = dayData.sadaka.sumOf { it.a }
    // The total sums the amounts of this day's entries and formats the result with
    // L10n.formatMoney.
    Text(
        text = "${L10n.t(lang, "sadTotal")}: ${L10n.formatMoney(totalVal)}",
        color = colors.accent,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 4.dp)
    )
}

/**
 * Accessors for the alms form holders, used by addSadaka and the period menu helpers;
 * SadakaCardContent keeps its own state in local delegated variables.
 */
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

/**
 * Each item calls selectPeriod, the same function the zekat menu uses, which sets the period and
 * closes the menu; the click lambda is remembered per period text.
 */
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
    // The amount text is parsed as is, so "12,5" gives null and nothing is added; amounts of 0 or
    // less are ignored and leave the fields unchanged.
    val amt = getAmountText(sadAStr).toDoubleOrNull() ?: 0.0
    if (amt > 0) {
        repository.updateDay(dateKey) { addEntry(amt, sadP, sadNStr, it) }
        setAmountText(sadAStr, "")
        setNoteText(sadNStr, "")
    }
}

/**
 * The period and note are read from their holders when the update block runs, and the note is
 * trimmed.
 */
private fun addEntry(
    amount: Double,
    sadP: androidx.compose.runtime.MutableState<String>,
    sadNStr: androidx.compose.runtime.MutableState<String>,
    day: DayData,
) {
    day.sadaka.add(MoneyEntry(amount, getPeriodText(sadP), getNoteText(sadNStr).trim()))
}

private fun removeSadakaAt(repository: AppRepository, dateKey: String, index: Int) {
    repository.updateDay(dateKey) { removeAt(index, it) }
}

/**
 * A position outside the list is ignored.
 */
private fun removeAt(index: Int, day: DayData) {
    if (index in day.sadaka.indices) day.sadaka.removeAt(index)
}

// Zekat inputs, the period picker and the list of zekat rows for a day.
@Composable
fun ColumnScope.ZekatCardContent(
    lang: String,
    dayData: DayData,
    colors: AppColorScheme,
    repository: AppRepository,
    dateKey: String
) {
    // Zekat has its own form state, and its period list adds the pYil label to the three used for
    // alms.
    val zekAStr = remember { mutableStateOf("") }
    val zekNStr = remember { mutableStateOf("") }
    val zekPeriods = listOf(L10n.t(lang, "pGun"), L10n.t(lang, "pHaf"), L10n.t(lang, "pAy"), L10n.t(lang, "pYil"))
    // The selected period starts as the translated pGun label and is stored on each entry as that
    // text.
    val zekP = remember { mutableStateOf(L10n.t(lang, "pGun")) }
    val zekPMenuExpanded = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box {
            OutlinedButton(
                onClick = { zekPMenuExpanded.value = true },
                shape = RoundedCornerShape(8.dp)
            ) {
                Text(zekP.value, color = colors.ink)
                Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null, modifier = Modifier.size(14.dp))
            }
            DropdownMenu(
                expanded = zekPMenuExpanded.value,
                onDismissRequest = { zekPMenuExpanded.value = false },
                modifier = Modifier.background(colors.paper)
            ) {
                zekPeriods.forEach { period ->
                    DropdownMenuItem(
                        text = { Text(period, color = colors.ink) },
                        onClick = {
                            zekP.value = period
                            zekPMenuExpanded.value = false
                        }
                    )
                }
            }
        }
        // The amount field accepts any text; it is parsed only when adding.
        OutlinedTextField(
            value = zekAStr.value,
            onValueChange = { zekAStr.value = it },
            modifier = Modifier.width(90.dp),
            label = { Text(L10n.t(lang, "amountPh")) }
        )
        OutlinedTextField(
            value = zekNStr.value,
            onValueChange = { zekNStr.value = it },
            modifier = Modifier.weight(1f),
            label = { Text(L10n.t(lang, "sadPh")) }
        )
        // addZekat adds only a positive amount, with the note trimmed, and then clears both fields.
        AnimatedButton({ addZekat(repository, dateKey, zekAStr, zekP, zekNStr) }) {
            Text(L10n.t(lang, "addBtn"), fontWeight = FontWeight.Bold)
        }
    }

    Spacer(modifier = Modifier.height(10.dp))
    
    // Each row shows amount, period and the note when present; the delete button removes by
    // position through removeZekatEntry.
    dayData.zekat.forEachIndexed { zIdx, z ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 3.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(colors.softRow)
                .border(1.dp, colors.softLine, RoundedCornerShape(8.dp))
                .padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val notePart = if (z.n.isNotEmpty()) " \u00b7 ${z.n}" else ""
            Text(
                "\uD83C\uDFDB\uFE0F ${z.a} \u00b7 ${z.p}$notePart",
                color = colors.ink,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            IconButton(
                onClick = { removeZekatEntry(repository, dateKey, zIdx) },
                modifier = Modifier.size(28.dp)
            ) {
                Icon(imageVector = Icons.Default.Delete, contentDescription = "Sil", tint = Color(0xFFC0392B), modifier = Modifier.size(14.dp))
            }
        }
    }
    
    // The total sums this day's zekat amounts and formats them with L10n.formatMoney.
    val zekTotal = dayData.zekat.sumOf { it.a }
    Text(
        "${L10n.t(lang, "zekTotal")}: ${L10n.formatMoney(zekTotal)}",
        modifier = Modifier.padding(top = 4.dp),
        color = colors.accent,
        fontWeight = FontWeight.Bold,
        fontSize = 13.sp
    )
}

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

/**
 * One item per period; each click lambda is remembered per period text and calls selectPeriod with
 * this card's holders.
 */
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

/**
 * Sets the chosen period, then closes the menu; the alms period menu calls it too, passing its own
 * holders.
 */
fun selectPeriod(p: String, zekP: MutableState<String>, zekPMenuExpanded: MutableState<Boolean>) {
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
    // The text is parsed without replacing commas, so "12,5" gives null, counts as 0 and returns
    // before any update.
    val amt = getZekAStr(zekAStr).toDoubleOrNull() ?: 0.0
    if (amt <= 0.0) return
    repo.updateDay(dateKey) { d ->
        d.zekat.add(
            MoneyEntry(
                amt,
                getZekP(zekP),
                getZekNStr(zekNStr).trim()
            )
        )
    }
    setZekAStr(zekAStr, "")
    setZekNStr(zekNStr, "")
}

@Composable
fun RowScope.addButtonLabel(lang: String) {
    Text(L10n.t(lang, "addBtn"), fontWeight = FontWeight.Bold)
}

/**
 * Removes by position inside the day update; a position no longer in the list changes nothing.
 */
fun removeZekatEntry(repo: AppRepository, dateKey: String, index: Int) {
    repo.updateDay(dateKey) { d ->
        if (index in d.zekat.indices) {
            d.zekat.removeAt(index)
        }
    }
}

// Content of the nafile card: preset chips, custom chips with a delete button,
// an input row for adding a custom entry and a free-text note field.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ColumnScope.nafSection(
    lang: String,
    dayData: DayData,
    repository: AppRepository,
    dateKey: String,
    appState: State<AppState>
) {
    // Falls back to the Turkish preset list when the language has none
    val baseNafList = L10n.NAF_IB[lang] ?: L10n.NAF_IB["tr"]!!
    // The day's nafile text is read as a comma-separated list with each part trimmed and empty
    // parts dropped, so "a, ,b" gives a and b.
    val curSelected = dayData.nafile.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    var newNafName by remember { mutableStateOf("") }

    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // A chip tap builds the new list from the names seen at composition, adding or removing
        // this name, and writes it back joined with "," and no spaces.
        for (name in baseNafList) {
            val isSelected = name in curSelected
            AppChip(
                text = name,
                isSelected = isSelected,
                onClick = {
                    val newNames = if (isSelected) curSelected - name else curSelected + name
                    repository.updateDay(dateKey) { curDay ->
                        curDay.nafile = newNames.joinToString(",")
                    }
                }
            )
        }

        // Custom Naf Pills
        for ((index, name) in appState.value.nafileList.withIndex()) {
            // Custom names from AppState toggle the same way; the small cross deletes the name by
            // its list index through repository.deleteNafile.
            val isSelected = name in curSelected
            Row(
                modifier = Modifier.padding(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppChip(
                    text = name,
                    isSelected = isSelected,
                    onClick = {
                        val newNames = if (isSelected) curSelected - name else curSelected + name
                        repository.updateDay(dateKey) { curDay ->
                            curDay.nafile = newNames.joinToString(",")
                        }
                    }
                )
                // Delete Custom Naf Button [x]
                IconButton(
                    onClick = { repository.deleteNafile(index) },
                    modifier = Modifier.size(24.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .size(16.dp)
                            .background(MaterialTheme.colorScheme.errorContainer, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "✕",
                            fontSize = 8.sp,
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                }
            }
        }
    }

    Spacer(modifier = Modifier.height(10.dp))

    // Add Custom Naf Input Row
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedTextField(
            value = newNafName,
            onValueChange = { newNafName = it },
            modifier = Modifier.weight(1f),
            label = { Text(L10n.t(lang, "nafName"), fontSize = 12.sp) }
        )
        // The add button passes the field text as typed, without trimming or a blank check, and
        // then clears the field.
        AnimatedButton(
            onClick = {
                repository.addNafile(newNafName)
                newNafName = ""
            }
        ) {
            Text(L10n.t(lang, "nafAdd"), fontSize = 12.sp)
        }
    }

    Spacer(modifier = Modifier.height(10.dp))

    // Custom text input naf note string
    LinedNoteField(
        value = dayData.nafile,
        onValueChange = { text ->
            repository.updateDay(dateKey) { it.nafile = text }
        },
        placeholder = L10n.t(lang, "nafPh"),
        minLines = 3
    )
}

// Sajda section, Juz header text and Juz dropdown menu of the day screen.
@Composable
private fun sajdaSection(
    lang: String, colors: AppColorScheme, sajdasInRange: List<Pair<Int, QuranData.Sajda>>,
    dayData: DayData, repository: AppRepository, dateKey: String
) {
    // Each pair carries the sajda's index, the id stored in the day's secde list, and the sajda
    // itself for its surah name and ayah.
    Column(
        modifier = Modifier.padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("🙇 ${L10n.t(lang,"secdeRemind")}", color = colors.gold, fontSize = 12.sp,
            fontWeight = FontWeight.Bold)
        Row(
            modifier = Modifier.padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            sajdasInRange.forEach { pair ->
                val scIdx = pair.first
                val sc = pair.second
                val isMarked = dayData.secde.contains(scIdx)
                Surface(
                    modifier = Modifier.clickable {
                        // A tap adds the index only when it is absent, so it never unmarks;
                        // unmarking happens through the chips in DaySecdeSection.
                        repository.updateDay(dateKey) { d -> if (!d.secde.contains(scIdx)) d.secde.add(scIdx) }
                    },
                    shape = RoundedCornerShape(6.dp),
                    color = colors.gold
                ) {
                    // A marked sajda shows a check, an unmarked one the "secdeMark" label.
                    Text(
                        "${sc.surahName} ${sc.ayah} ${if(isMarked) "✓" else L10n.t(lang,"secdeMark")}",
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = Color(0xFF20180A), fontSize = 11.sp, fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * The juz menu opens from its button and closes on dismiss, through these helpers, or after a
 * choice in onJuzSelected.
 */
private fun isJuzMenuExpanded(juzMenuExpanded: MutableState<Boolean>): Boolean {
    return juzMenuExpanded.value
}
private fun setJuzMenuExpanded(juzMenuExpanded: MutableState<Boolean>, expanded: Boolean) {
    juzMenuExpanded.value = expanded
}
private fun openJuzMenu(juzMenuExpanded: MutableState<Boolean>) {
    setJuzMenuExpanded(juzMenuExpanded, true)
}
private fun closeJuzMenu(juzMenuExpanded: MutableState<Boolean>) {
    setJuzMenuExpanded(juzMenuExpanded, false)
}
@Composable
private fun juzHeaderText(
    lang: String, colors: AppColorScheme, selectedJuzNum: MutableIntState, scope: RowScope
) {
    // JUZ_START holds a one-based surah number and start ayah for each juz; the surah number is
    // lowered by one to index SURAHS.
    val juzNum = selectedJuzNumValue(selectedJuzNum)
    val startSurah = QuranData.SURAHS[QuranData.JUZ_START[juzNum - 1].first - 1].name
    val startAyah = QuranData.JUZ_START[juzNum - 1].second
    Text(
        text = "${L10n.t(lang, "cuzW")} $juzNum — $startSurah $startAyah",
        color = colors.ink, fontSize = 14.sp
    )
}
@Composable
private fun juzMenuContent(
    selectedJuzNum: MutableIntState, lang: String, colors: AppColorScheme,
    juzMenuExpanded: MutableState<Boolean>, scope: ColumnScope
) {
    // Fixed at 30 items, each reading JUZ_START at j - 1 for the juz's starting surah and ayah.
    for (j in 1..30) {
        val sSurah = QuranData.SURAHS[QuranData.JUZ_START[j-1].first-1].name
        val sAyah = QuranData.JUZ_START[j-1].second
        DropdownMenuItem(
            text = {
                JuzSurahLine(lang, j, sSurah, sAyah, colors)
            },
            onClick = { onJuzSelected(j, selectedJuzNum, juzMenuExpanded) }
        )
    }
}

// This file shows part of the DayScreenKt class: the fast-option entries of the day
// screen's dropdown menu, each of which stores its key on the day when chosen.
private fun updateFastMenuExpanded(fastMenuExpanded: MutableState<Boolean>, expanded: Boolean) {
    fastMenuExpanded.value = expanded
}
@Composable
private fun ColumnScope.fastOptionItems(
    fastOptions: List<Pair<String, String>>,
    repository: AppRepository,
    dateKey: String,
    colors: AppColorScheme,
    fastMenuExpanded: MutableState<Boolean>
) {
    // Each item stores its key on the day, with "" clearing the fast, then closes the menu; the
    // lambda is remembered per key and date.
    fastOptions.forEach { (key, label) ->
        DropdownMenuItem(
            text = { Text(label, color = colors.ink) },
            onClick = remember(repository, dateKey, key) {
                {
                    repository.updateDay(dateKey) { it.fast = key }
                    updateFastMenuExpanded(fastMenuExpanded, false)
                }
            },
        )
    }
}

/**
 * Draws three cards after the others: nafile marks with custom names, free notes, and the latest
 * reading entries.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LogSection(
    dayData: DayData,
    repository: AppRepository,
    dateKey: String,
    lang: String,
    colors: AppColorScheme,
    nafileOptions: List<String>,
    customNafiles: List<String>,
) {
    // Nafile checkboxes
    AppCard(title = L10n.t(lang, "nafTitle")) {
        // Keyed on dateKey, so the name field clears when the page moves to another date.
        var newNafName by remember(dateKey) { mutableStateOf("") }
        // Here the text is split on ", " with a space and joined the same way, so "a, b" gives a
        // and b, while text written as "a,b" stays the single name "a,b".
        val curSelected = dayData.nafile.split(", ").filter { it.isNotBlank() }

        Column {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Each tick builds the next list from the names seen at composition, drops or adds
                // this one, and writes the joined text to the day.
                for (name in nafileOptions) {
                    val isSelected = name in curSelected
                    TickMark(
                        selected = isSelected,
                        onToggle = {
                            val next = if (isSelected) curSelected.filter { it != name } else curSelected + name
                            repository.updateDay(dateKey) { it.nafile = next.joinToString(", ") }
                        },
                        label = name,
                        modifier = Modifier.padding(bottom = 2.dp)
                    )
                }
            }

            // User-added nafiles, removable by their index
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Custom names are addressed by their index in customNafiles for deleting and
                // renaming.
                customNafiles.forEachIndexed { index, name ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        val isSelected = name in curSelected
                        TickMark(
                            selected = isSelected,
                            onToggle = {
                                val next = if (isSelected) curSelected.filter { it != name } else curSelected + name
                                repository.updateDay(dateKey) { it.nafile = next.joinToString(", ") }
                            },
                            label = name,
                            modifier = Modifier.padding(bottom = 2.dp)
                        )
                        Text(
                            "✕",
                            modifier = Modifier.clickable { repository.deleteNafile(index) }
                        )
                        // Renames this option to the name typed in the field below.
                        Text(
                            L10n.t(lang, "nfEdit"),
                            modifier = Modifier.padding(start = 8.dp).clickable {
                                // Renaming needs a non-blank name in the field below; the trimmed
                                // text replaces the option at this index and the field is cleared.
                                if (newNafName.isNotBlank()) {
                                    repository.editNafile(index, newNafName.trim())
                                    newNafName = ""
                                }
                            },
                            color = colors.accent,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = newNafName,
                onValueChange = { newNafName = it },
                placeholder = { Text(L10n.t(lang, "nafName"), fontSize = 11.sp) },
                singleLine = true,
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(fontSize = 12.sp, color = colors.ink)
            )
            // Blank input adds nothing; otherwise the trimmed name is added and the field cleared.
            AnimatedButton(
                onClick = {
                    if (newNafName.isNotBlank()) {
                        repository.addNafile(newNafName.trim())
                        newNafName = ""
                    }
                }
            ) {
                Text(L10n.t(lang, "nafAdd"), fontWeight = FontWeight.Bold)
            }
        }

        // The raw nafile text is editable too, and each keystroke writes the whole text to the
        // day.
        OutlinedTextField(
            value = dayData.nafile,
            onValueChange = { newText ->
                repository.updateDay(dateKey) { it.nafile = newText }
            },
            modifier = Modifier.fillMaxWidth()
        )
    }

    // Notes
    AppCard(title = L10n.t(lang, "notesTitle")) {
        // Notes are written to the day on each change through updateDay.
        LinedNoteField(
            value = dayData.notes,
            onValueChange = { newText ->
                repository.updateDay(dateKey) { it.notes = newText }
            },
            placeholder = L10n.t(lang, "notesPh"),
            minLines = 6
        )
    }

    // Recent entries
    AppCard(title = L10n.t(lang, "lastTitle")) {
        // Takes the last 8 entries of repository.qAll() and reverses them, so the final entry of
        // that list comes first; each line shows the entry's date key, surah name and inclusive
        // range.
        val recent = repository.qAll().takeLast(8).reversed()
        if (recent.isEmpty()) {
            Text(
                L10n.t(lang, "noRec"),
                color = colors.mut,
                fontSize = 13.sp,
            )
        } else {
            recent.forEach { e ->
                val sn = QuranData.SURAHS.getOrNull(e.s - 1)?.name ?: "Sure"
                Text(
                    "📅 ${e.k} — $sn ${e.f}–${e.t}",
                    modifier = Modifier.padding(vertical = 2.dp),
                    color = colors.ink,
                    fontSize = 13.sp,
                )
            }
        }
    }
}
