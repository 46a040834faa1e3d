package com.example.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DayData
import com.example.data.model.DhikrItem
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.CounterButton
import com.example.ui.theme.AppColorScheme

fun incrementDhikrCount(dhikrItem: DhikrItem, dayData: DayData) {
    // A missing entry counts as 0, so the first call stores 1. This writes straight into the map
    // on dayData, not through the repository.
    dayData.dh[dhikrItem.id] = (dayData.dh[dhikrItem.id] ?: 0) + 1
}

fun deleteDhikrItem(repository: AppRepository, dhikrItem: DhikrItem) {
    repository.deleteDhikr(dhikrItem.id)
}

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
 * Draws the day card in three sections: daily prayers, make-up counts and voluntary prayers. State
 * is read from dayData, and every change goes through a repository helper keyed by dateKey.
 */
@Composable
fun ColumnScope.dayCardContent(
    lang: String,
    colors: AppColorScheme,
    repository: AppRepository,
    dateKey: String,
    dayData: DayData,
    showNaflInfoName: MutableState<String?>
) {
    // A language with no entry falls back to the "tr" names. If "tr" itself is absent, the !!
    // throws.
    val vakitList = L10n.VAKIT[lang] ?: L10n.VAKIT["tr"]!!
    // The five daily prayers are marked only when indexes 0 to 4 are each exactly true. A missing
    // or false entry leaves the box unchecked.
    val allFiveMarked = (0..4).all { dayData.p[it] == true }

    Text(
        text = L10n.t(lang, "vakitTitle"),
        color = colors.accent,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, colors.accent, RoundedCornerShape(8.dp))
            .clickable { markAllFive(allFiveMarked, repository, dateKey) }
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = allFiveMarked,
            onCheckedChange = { allFiveCheckedChange(repository, dateKey, it) }
        )
        Text(
            text = L10n.t(lang, "allFive"),
            color = colors.ink,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }

    vakitList.forEachIndexed { i, vakit ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { vakitRowClick(repository, dateKey, i) }
                .padding(vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = dayData.p[i] ?: false,
                onCheckedChange = { vakitCheckedChange(repository, dateKey, i, it) }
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
                CounterButton("\u2212") { kazaMinus(repository, dateKey, i) }
                Text(
                    text = qpValue.toString(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = colors.accent,
                    modifier = Modifier.defaultMinSize(minWidth = 36.dp),
                    textAlign = TextAlign.Center
                )
                CounterButton("+") { kazaPlus(repository, dateKey, i) }
            }
        }
    }

    // The total comes from the repository, not from adding up the qp rows shown above.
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

    // Uses the same fallback as vakitList: the "tr" list stands in for any unknown language.
    val nafList = L10n.NAF_NAMAZ[lang] ?: L10n.NAF_NAMAZ["tr"]!!
    Text(
        text = L10n.t(lang, "nafileTitle"),
        color = colors.accent,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )

    // Only indexes that have a name in nafList are counted, so extra keys in np are ignored. Null
    // counts as not prayed.
    val naflTodayCount = nafList.indices.count { dayData.np[it] == true }

    nafList.forEachIndexed { i, naf ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { naflRowClick(repository, dateKey, i) }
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
                    onCheckedChange = { naflCheckedChange(repository, dateKey, i, it) }
                )
                Text(
                    text = naf,
                    color = colors.ink,
                    fontSize = 14.sp
                )
            }
            IconButton(
                onClick = { naflInfoClick(naf, showNaflInfoName) },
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
