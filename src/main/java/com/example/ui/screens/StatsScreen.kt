/*
 * Draws a statistics screen that charts one chosen metric over a chosen time period and lists the
 * totals over that same window. A period choice builds a list of date buckets, each holding a
 * label and its ISO yyyy-MM-dd day keys. On every recomposition, each bucket's keys go to
 * repository.agg, and the chosen metric's field becomes that bucket's bar. All the buckets' keys,
 * flattened, go to one more agg call that feeds the summary chips. The period, the metric and the
 * open or closed state of both menus are remembered locally, and the repository's state flow
 * drives recomposition.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AppCard
import com.example.ui.components.BarChartCanvas
import com.example.ui.theme.LocalAppColors
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.IsoFields
import java.time.temporal.TemporalAdjusters

/**
 * The opt-in is required by FlowRow in the summary card, which is still an experimental layout
 * API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StatsScreen(
    repository: AppRepository,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    // Every new state from the repository recomposes the screen. chartValues and overallAgg are
    // not remembered, so they are recomputed against fresh data each time.
    val appState by repository.state.collectAsState()
    val s = appState.settings
    val lang = s.lang

    // This key is matched both by the when in buckets and by the period labels. A value the when
    // does not name falls into its else branch, the five-year view.
    var chartPeriod by remember { mutableStateOf("gun") } // gun, hafta, ay, yil
    // A key missing from the when in chartValues charts the ayet field, and the metric button then
    // shows an empty label.
    var chartMetric by remember { mutableStateOf("ayet") } // ayet, oruc, qp, zik, sad, zek
    var periodMenuExpanded by remember { mutableStateOf(false) }
    var metricMenuExpanded by remember { mutableStateOf(false) }

    // List order is menu order. The button shows the label whose key equals chartPeriod, or an
    // empty string if none does.
    val periods = listOf(
        "gun" to L10n.t(lang, "pGun2"),
        "hafta" to L10n.t(lang, "pHaf2"),
        "ay" to L10n.t(lang, "pAy2"),
        "yil" to L10n.t(lang, "pYil2")
    )

    val metrics = listOf(
        "ayet" to L10n.t(lang, "mAyat"),
        "oruc" to L10n.t(lang, "mOruc"),
        "qp" to L10n.t(lang, "mKaza"),
        "zik" to L10n.t(lang, "mZik"),
        "sad" to L10n.t(lang, "mSad"),
        "zek" to L10n.t(lang, "mZek")
    )

    // This is read on every recomposition but used only inside the remembered buckets block.
    // Existing buckets keep the date they were built with until the period or the language
    // changes.
    val today = LocalDate.now()
    
    // The label goes under one bar. The keys are the days passed to repository.agg for that bar.
    data class Bucket(val label: String, val keys: List<String>)

    // Rebuilt only when chartPeriod or the language changes. Buckets run oldest first, and each
    // key is an ISO yyyy-MM-dd string from LocalDate.toString(). Within one period no day appears
    // in two buckets.
    val buckets = remember(chartPeriod, lang) {
        val outList = mutableListOf<Bucket>()
        when (chartPeriod) {
            "gun" -> {
                // Last 14 days
                for (i in 13 downTo 0) {
                    // i runs from 13 down to 0, so the first bucket is 13 days ago and the last is
                    // today, 14 bars in all.
                    val date = today.minusDays(i.toLong())
                    // The label is zero-padded day and month, so day 5 of month 3 becomes "05.03".
                    val label = "${date.dayOfMonth.toString().padStart(2, '0')}.${date.monthValue.toString().padStart(2, '0')}"
                    outList.add(Bucket(label, listOf(date.toString())))
                }
            }
            "hafta" -> {
                // Last 10 weeks
                for (i in 9 downTo 0) {
                    val date = today.minusWeeks(i.toLong())
                    // previousOrSame keeps a Monday as it is and otherwise steps back. With i = 0
                    // this gives the current week's Monday, so the last bucket also lists the days
                    // after today up to Sunday.
                    val monday = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                    // Include keys for this week (Monday to Sunday)
                    val keys = (0..6).map { monday.plusDays(it.toLong()).toString() }
                    // The week number comes from the Monday. ISO weeks begin on Monday, so that
                    // number holds for all seven keys, and week 7 is labelled "H7".
                    val weekOfYear = monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    outList.add(Bucket("H$weekOfYear", keys))
                }
            }
            "ay" -> {
                // Last 12 months
                for (i in 11 downTo 0) {
                    // Only the year and month of this date are used, so the day that minusMonths
                    // clamps (for example the 31st becoming the 30th) has no effect.
                    val date = today.minusMonths(i.toLong())
                    val firstDay = LocalDate.of(date.year, date.monthValue, 1)
                    // lengthOfMonth counts leap years, so February yields 28 or 29 keys. The
                    // current month always lists all of its days, including ones not yet reached.
                    val daysCount = firstDay.lengthOfMonth()
                    val keys = (1..daysCount).map { day -> LocalDate.of(date.year, date.monthValue, day).toString() }
                    outList.add(Bucket(L10n.formatMonthShort(date.monthValue, lang), keys))
                }
            }
            else -> {
                // Last 5 years
                for (i in 4 downTo 0) {
                    // These are calendar years: the current year and the four before it. Each
                    // bucket holds 365 or 366 keys, about 1826 in all.
                    val year = today.year - i
                    val keys = mutableListOf<String>()
                    for (m in 1..12) {
                        val daysInMonth = LocalDate.of(year, m, 1).lengthOfMonth()
                        for (d in 1..daysInMonth) {
                            keys.add(LocalDate.of(year, m, d).toString())
                        }
                    }
                    outList.add(Bucket(year.toString(), keys))
                }
            }
        }
        outList
    }

    // Calculate values for each bucket
    val chartValues = buckets.map { bucket ->
        val agg = repository.agg(bucket.keys)
        // Every branch is turned into an Int by the trailing toInt, so the bars hold whole numbers
        // even for the sad and zek fields.
        when (chartMetric) {
            "ayet" -> agg.ayet
            "oruc" -> agg.oruc
            "qp" -> agg.qp
            "zik" -> agg.zik
            "sad" -> agg.sad.toInt()
            "zek" -> agg.zek.toInt()
            else -> agg.ayet
        }.toInt()
    }
    // Labels line up with chartValues by index, since both are mapped from the same buckets list
    // in order.
    val chartLabels = buckets.map { it.label }

    // This is the sum of the bars currently drawn, so it changes with both the metric and the
    // period.
    val totalInPeriod = chartValues.sum()

    // Overall summary totals (all keys)
    val allBucketKeys = buckets.flatMap { it.keys }
    // The summary covers the same window as the chart, not all stored days. For the yearly view,
    // this one call receives every key from all five years.
    val overallAgg = repository.agg(allBucketKeys)

    // The whole screen scrolls vertically, so the chart and the summary chips can grow past the
    // screen height.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 10.dp)
    ) {
        // Stats title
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
                Text(
                    text = L10n.t(lang, "statsTitle"),
                    color = colors.accent,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Text(
                    text = L10n.t(lang, "statsSub"),
                    color = colors.mut,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        // Chart Controls & BarChart canvas
        AppCard {
            // Each dropdown sits in a Box with weight 1f, so the two split the row's width
            // equally, with 8.dp between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Period Dropdown
                Box(modifier = Modifier.weight(1f)) {
                    OutlinedButton(
                        onClick = { periodMenuExpanded = true },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Text(
                            text = periods.firstOrNull { it.first == chartPeriod }?.second ?: "",
                            color = colors.ink,
                            fontSize = 12.sp
                        )
                    }
                    // The menu is anchored to its Box, so it opens under the period button. A
                    // dismiss only closes it and leaves chartPeriod unchanged.
                    DropdownMenu(
                        expanded = periodMenuExpanded,
                        onDismissRequest = { periodMenuExpanded = false },
                        modifier = Modifier.background(colors.paper)
                    ) {
                        // Picking a period changes a remember key, which rebuilds buckets. The
                        // bars, labels and summary then recompute on the same pass.
                        periods.forEach { (key, label) ->
                            DropdownMenuItem(
                                text = { Text(text = label, color = colors.ink) },
                                onClick = {
                                    chartPeriod = key
                                    periodMenuExpanded = false
                                }
                            )
                        }
                    }
                }

                // Metric Dropdown
                Box(modifier = Modifier.weight(1f)) {
                    OutlinedButton(
                        onClick = { metricMenuExpanded = true },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Text(
                            text = metrics.firstOrNull { it.first == chartMetric }?.second ?: "",
                            color = colors.ink,
                            fontSize = 12.sp
                        )
                    }
                    DropdownMenu(
                        expanded = metricMenuExpanded,
                        onDismissRequest = { metricMenuExpanded = false },
                        modifier = Modifier.background(colors.paper)
                    ) {
                        // Picking a metric leaves buckets alone and only changes which aggregate
                        // field each bar takes.
                        metrics.forEach { (key, label) ->
                            DropdownMenuItem(
                                text = { Text(text = label, color = colors.ink) },
                                onClick = {
                                    chartMetric = key
                                    metricMenuExpanded = false
                                }
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(12.dp))

            // Custom BarChart Canvas component
            BarChartCanvas(
                values = chartValues,
                labels = chartLabels
            )

            Spacer(Modifier.height(8.dp))
            // The label is the localized "inPeriod" text, a colon, and then the summed bar values.
            Text(
                text = "${L10n.t(lang, "inPeriod")}: $totalInPeriod",
                color = colors.accent,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(Modifier.height(12.dp))

        // Cumulative Summary Card
        AppCard(title = L10n.t(lang, "sumTitle")) {
            // Counts are shown with toString, while the sad and zek totals go through formatMoney
            // without the Int truncation used for the bars. nnafl and sec appear only here, not in
            // the metric menu.
            val summaryItems = listOf(
                overallAgg.ayet.toString() to L10n.t(lang, "mAyat"),
                overallAgg.oruc.toString() to L10n.t(lang, "mOruc"),
                overallAgg.qp.toString() to L10n.t(lang, "mKaza"),
                overallAgg.nnafl.toString() to L10n.t(lang, "mNaf"),
                overallAgg.zik.toString() to L10n.t(lang, "mZik"),
                L10n.formatMoney(overallAgg.sad) to L10n.t(lang, "mSad"),
                L10n.formatMoney(overallAgg.zek) to L10n.t(lang, "mZek"),
                overallAgg.sec.toString() to L10n.t(lang, "mSec")
            )

            // FlowRow wraps the eight chips onto as many lines as the width needs, with 8.dp
            // between chips in both directions.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                summaryItems.forEach { (valStr, label) ->
                    Surface(
                        modifier = Modifier.padding(2.dp),
                        shape = RoundedCornerShape(10.dp),
                        color = colors.chipBg,
                        border = BorderStroke(1.dp, colors.line)
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = valStr,
                                color = colors.accent,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                            Text(
                                text = label,
                                color = colors.ink,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(70.dp))
    }
}
