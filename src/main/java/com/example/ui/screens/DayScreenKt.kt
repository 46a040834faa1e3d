package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DayData
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.data.repository.AppRepository
import com.example.ui.theme.AppColorScheme

// Sajda section, Juz header text and Juz dropdown menu of the day screen.
@Composable
private fun sajdaSection(
    lang: String, colors: AppColorScheme, sajdasInRange: List<Pair<Int, QuranData.Sajda>>,
    dayData: DayData, repository: AppRepository, dateKey: String
) {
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
            // The first element of each pair is the index stored in dayData.secde, and the second
            // supplies the label.
            sajdasInRange.forEach { pair ->
                val scIdx = pair.first
                val sc = pair.second
                // The check mark is read from the dayData passed in, so it appears only after that
                // value is recomposed with the updated day.
                val isMarked = dayData.secde.contains(scIdx)
                Surface(
                    modifier = Modifier.clickable {
                        // Checks the day handed to updateDay rather than the dayData snapshot, so
                        // repeated taps never add the same index twice. Tapping an already marked
                        // chip leaves the list unchanged.
                        repository.updateDay(dateKey) { d -> if (!d.secde.contains(scIdx)) d.secde.add(scIdx) }
                    },
                    shape = RoundedCornerShape(6.dp),
                    color = colors.gold
                ) {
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
    val juzNum = readSelectedJuzNum(selectedJuzNum)
    // juzNum is 1-based and JUZ_START is 0-based, and its first field is a 1-based surah number.
    // That is why both lookups subtract one. Juz 1 reads JUZ_START[0], and a start surah of 1
    // reads SURAHS[0]. A juzNum outside 1..30 throws.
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
    // Builds one item per juz, numbered 1 to 30, with the same 1-based lookup as the header.
    for (j in 1..30) {
        val sSurah = QuranData.SURAHS[QuranData.JUZ_START[j-1].first-1].name
        val sAyah = QuranData.JUZ_START[j-1].second
        DropdownMenuItem(
            text = {
                juzMenuItemContent(lang, j, sSurah, sAyah, colors)
            },
            onClick = { juzMenuItemClick(j, selectedJuzNum, juzMenuExpanded) }
        )
    }
}
