/*
 * Shows a report of the records in AppRepository for a day, week, month or year around a chosen
 * base date. The period key and the base date are remembered local state, changed by the dropdown
 * and by an Android DatePickerDialog. On each recomposition the screen works out the start and end
 * dates, then the ISO day keys between them. From those keys it builds the aggregates, the
 * matching records and the chart series. Hatim progress and juz counts come from the repository
 * regardless of the range, and everything is laid out as one scrolling column of cards.
 */
package com.example.ui.screens

import android.app.DatePickerDialog
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.AppCard
import com.example.ui.components.BarChartCanvas
import com.example.ui.theme.LocalAppColors
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

/**
 * initialDate only seeds baseDate on first composition, because that remember has no keys. Later
 * changes to the argument are not picked up. onBack is called only by the back button.
 */
@Composable
fun ReportScreen(
    initialDate: LocalDate,
    onBack: () -> Unit,
    repository: AppRepository,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val colors = LocalAppColors.current
    // Collecting the repository state recomposes the screen when settings or records change. lang
    // feeds every L10n lookup below, and state is also a key of the chart cache.
    val state by repository.state.collectAsState()
    val lang = state.settings.lang

    // period holds one of the keys "gunluk", "haftalik", "aylik" or "yillik" and starts as
    // "aylik". Any other value falls into the else branch of the range below.
    var period by remember { mutableStateOf("aylik") }
    var baseDate by remember { mutableStateOf(initialDate) }
    var periodExpanded by remember { mutableStateOf(false) }

    // Date picker for the period of reference
    val datePickerDialog = remember {
        // The dialog is built once and not rebuilt when baseDate changes, so its starting date
        // comes from baseDate at first composition. Android date pickers use zero-based months.
        // That is why the callback adds 1 and the constructor subtracts 1: picking March gives m =
        // 2, stored as month 3.
        DatePickerDialog(
            context,
            { _, y, m, d ->
                baseDate = LocalDate.of(y, m + 1, d)
            },
            baseDate.year,
            baseDate.monthValue - 1,
            baseDate.dayOfMonth
        )
    }

    // Date helpers based on period
    val (startDate, endDate) = when (period) {
        "gunluk" -> baseDate to baseDate
        "haftalik" -> {
            // previousOrSame leaves a Monday unchanged and moves a Sunday back six days, so the
            // range always runs Monday through Sunday.
            val monday = baseDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            monday to monday.plusDays(6)
        }
        "aylik" -> {
            val startOfMonth = LocalDate.of(baseDate.year, baseDate.monthValue, 1)
            // lengthOfMonth accounts for leap years, so February in a leap year ends on day 29.
            val endOfMonth = LocalDate.of(baseDate.year, baseDate.monthValue, startOfMonth.lengthOfMonth())
            startOfMonth to endOfMonth
        }
        else -> {
            // Covers "yillik" and any unexpected key, giving the whole calendar year.
            LocalDate.of(baseDate.year, 1, 1) to LocalDate.of(baseDate.year, 12, 31)
        }
    }

    // Collect keys in this range
    val dKeysInRng = remember(startDate, endDate) {
        // Builds an inclusive list of day keys in LocalDate.toString form, yyyy-MM-dd, which must
        // match the records' k field. A week gives 7 keys, a month 28 to 31, and a year 365 or
        // 366. The list is rebuilt only when the range changes.
        val arr = ArrayList<String>()
        var curr = startDate
        while (!curr.isAfter(endDate)) {
            arr.add(curr.toString())
            curr = curr.plusDays(1)
        }
        arr
    }

    // Statistics for this range
    val agg = repository.agg(dKeysInRng)
    // Keeps records whose day key falls inside the range, in the order qAll returns them. Its size
    // is the record count shown in the totals.
    val itemsInRng = repository.qAll().filter { dKeysInRng.contains(it.k) }

    // Overall hatim progress
    val totalAyet = repository.totalAyah()
    // toFloat avoids integer division, and the result is capped at 100. For example, totalAyet
    // equal to half of TOTAL_AYAH gives 50.0, and anything above the total shows 100.0.
    val percentageHatim = ((totalAyet / QuranData.TOTAL_AYAH.toFloat()) * 100f).coerceAtMost(100f)
    
    // Full juzs completed
    val juzStats = repository.juzStats()
    // A juz counts as complete only when done equals total. The count ignores the selected period.
    val completedJuzs = juzStats.count { it.done == it.total }

    // Period-adapted chart
    val daysCount = dKeysInRng.size
    // Ranges of up to 45 days get one bar per day, which covers the daily, weekly and monthly
    // periods. A yearly range (365 or 366 days) gets one bar per month. The 45 here must match the
    // threshold used for chartTitle. Keyed on the state too, so new records and the language show.
    val (chartValues, chartLabels) = remember(dKeysInRng, state) {
        // Each day gets its own single-key agg call. Labels are day.month without padding, so
        // March 7 becomes "7.3".
        if (daysCount <= 45) {
            // Daily chart
            val vals = dKeysInRng.map { dKey ->
                repository.agg(listOf(dKey)).ayet
            }
            val labs = dKeysInRng.map { dKey ->
                val dt = LocalDate.parse(dKey)
                "${dt.dayOfMonth}.${dt.monthValue}"
            }
            vals to labs
        } else {
            // Monthly chart grouping by "YYYY-MM"
            val grouped = dKeysInRng.groupBy { it.substring(0, 7) }
            val vals = grouped.values.map { grKeys ->
                repository.agg(grKeys).ayet
            }
            val labs = grouped.keys.map { ym ->
                val dt = LocalDate.parse(ym + "-01")
                L10n.formatMonthShort(dt.monthValue, lang)
            }
            vals to labs
        }
    }

    // The whole report scrolls vertically as a single column.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Back Button
        Row(modifier = Modifier.fillMaxWidth()) {
            AnimatedButton(onClick = onBack) {
                Text(L10n.t(lang, "backBtn"), fontWeight = FontWeight.Bold)
            }
        }

        Spacer(Modifier.height(10.dp))

        // Dönem Seçimi Card
        AppCard(title = L10n.t(lang, "repSet")) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Période dropdown
                val periods = listOf(
                    "gunluk" to L10n.t(lang, "rep1"),
                    "haftalik" to L10n.t(lang, "rep2"),
                    "aylik" to L10n.t(lang, "rep3"),
                    "yillik" to L10n.t(lang, "rep4")
                )
                
                // Equal weights split the row evenly between the period button and the date field.
                Box(modifier = Modifier.weight(1f)) {
                    OutlinedButton(
                        onClick = { periodExpanded = true },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        // Falls back to an empty label if period is not one of the four keys.
                        val pLbl = periods.firstOrNull { it.first == period }?.second ?: ""
                        Text(pLbl, color = colors.ink, fontSize = 12.sp)
                    }
                    // Choosing an entry changes only period and closes the menu. The range is then
                    // recomputed around the same baseDate.
                    DropdownMenu(
                        expanded = periodExpanded,
                        onDismissRequest = { periodExpanded = false },
                        modifier = Modifier.background(colors.paper)
                    ) {
                        periods.forEach { (kVal, lVal) ->
                            DropdownMenuItem(
                                text = { Text(lVal, color = colors.ink) },
                                onClick = {
                                    period = kVal
                                    periodExpanded = false
                                }
                            )
                        }
                    }
                }

                // Drop DatePicker anchor area
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .clickable { datePickerDialog.show() },
                    shape = RoundedCornerShape(8.dp),
                    color = colors.paper,
                    border = BorderStroke(1.dp, colors.line)
                ) {
                    // The base date is shown in ISO form, and tapping the surrounding surface
                    // opens the dialog.
                    Text(
                        baseDate.toString(),
                        modifier = Modifier.padding(12.dp),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        color = colors.ink
                    )
                }
            }
            Text(
                L10n.t(lang, "repNote"),
                modifier = Modifier.padding(top = 6.dp),
                color = colors.mut,
                fontSize = 11.sp
            )
        }

        Spacer(Modifier.height(10.dp))

        // Tablo Başlık Kartı
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = colors.paper,
            border = BorderStroke(1.dp, colors.line),
            shadowElevation = 2.dp
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Unknown period keys fall back to the monthly title below.
                val periodTitles = mapOf(
                    "gunluk" to L10n.t(lang, "repDaily"),
                    "haftalik" to L10n.t(lang, "repWeekly"),
                    "aylik" to L10n.t(lang, "repMonthly"),
                    "yillik" to L10n.t(lang, "repYearly")
                )
                Text(
                    periodTitles[period] ?: L10n.t(lang, "repMonthly"),
                    color = colors.accent,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Text(
                    "${L10n.formatGregorianShort(startDate, lang)} – ${L10n.formatGregorianShort(endDate, lang)}",
                    color = colors.gold,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 4.dp)
                )
                // The Hijri range comes from L10n.formatHijri and is followed by the app name from
                // settings.
                Text(
                    "${L10n.formatHijri(startDate, lang)} → ${L10n.formatHijri(endDate, lang)} · ${state.settings.appName}",
                    color = colors.mut,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        // Totals table
        AppCard(title = L10n.t(lang, "totalsT")) {
            // Each pair is a label and its formatted value. The hatim row puts "%" before a
            // one-decimal percentage, then completed juzs out of a fixed 30, e.g. 12.34 and 5
            // become "%12.3 · 5/30". String.format uses the default locale, so the decimal
            // separator can differ.
            val rows = listOf(
                L10n.t(lang, "rAyat") to agg.ayet.toString(),
                L10n.t(lang, "rRec") to itemsInRng.size.toString(),
                L10n.t(lang, "rOruc") to agg.oruc.toString(),
                L10n.t(lang, "rRam") to agg.ram.toString(),
                L10n.t(lang, "rKaza") to agg.qp.toString(),
                L10n.t(lang, "rNaf") to agg.nnafl.toString(),
                L10n.t(lang, "rZik") to agg.zik.toString(),
                L10n.t(lang, "rSec") to agg.sec.toString(),
                L10n.t(lang, "rSad") to L10n.formatMoney(agg.sad),
                L10n.t(lang, "rZek") to L10n.formatMoney(agg.zek),
                L10n.t(lang, "rHatim") to "%${String.format("%.1f", percentageHatim)} · $completedJuzs/30"
            )
            // Every row, including the last, is followed by a divider.
            rows.forEach { (lbl, vl) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(lbl, fontSize = 14.sp, color = colors.ink)
                    Text(vl, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold, color = colors.accent)
                }
                HorizontalDivider(color = colors.rule)
            }
        }

        Spacer(Modifier.height(12.dp))

        // Period-adapted chart
        val chartTitle = if (daysCount <= 45) L10n.t(lang, "chartDaily") else L10n.t(lang, "chartMonthly")
        AppCard(title = "${L10n.t(lang, "chartT")} ($chartTitle)") {
            BarChartCanvas(
                values = chartValues,
                labels = chartLabels
            )
        }

        Spacer(Modifier.height(12.dp))

        // Daily records list
        AppCard(title = L10n.t(lang, "readListT")) {
            if (itemsInRng.isEmpty()) {
                Text(
                    L10n.t(lang, "noRec"),
                    color = colors.mut,
                    fontSize = 13.sp
                )
            } else {
                // Only the first 40 records are listed, while the totals above count all of them.
                // The surah number s is treated as 1-based. getOrNull turns an out-of-range number
                // into the "Sure" fallback instead of throwing.
                itemsInRng.take(40).forEach { itm ->
                    val sName = QuranData.SURAHS.getOrNull(itm.s - 1)?.name ?: "Sure"
                    Text(
                        "📅 ${itm.k} — $sName ${itm.f}–${itm.t}",
                        fontSize = 13.sp,
                        modifier = Modifier.padding(vertical = 2.dp),
                        color = colors.ink
                    )
                }
            }
        }

        Spacer(Modifier.height(70.dp))
    }
}
