package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DayData
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.theme.AppColorScheme

// Content of the alms card: entry form with period menu, the day's entries and their total.
@Composable
fun ColumnScope.SadakaCardContent(
    lang: String,
    dayData: DayData,
    colors: AppColorScheme,
    repository: AppRepository,
    dateKey: String
) {
    var sadAStr by remember { mutableStateOf("") }
    var sadNStr by remember { mutableStateOf("") }
    // The remembered default is the localized label for the first period, and that label text is
    // what gets stored as the entry's period.
    var sadP by remember { mutableStateOf(L10n.t(lang, "pGun")) }
    var sadPMenuExpanded by remember { mutableStateOf(false) }
    // The list is rebuilt on every composition, so menu labels follow the current language.
    val sadPeriods = listOf(L10n.t(lang, "pGun"), L10n.t(lang, "pHaf"), L10n.t(lang, "pAy"))

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Box anchors the dropdown menu to the button that opens it.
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
            label = { Text(L10n.t(lang, "sadAmt"), fontSize = 10.sp) },
            modifier = Modifier.width(90.dp)
        )
        // The note field takes whatever width is left after the fixed-size controls.
        OutlinedTextField(
            value = sadNStr,
            onValueChange = { sadNStr = it },
            label = { Text(L10n.t(lang, "sadN"), fontSize = 10.sp) },
            modifier = Modifier.weight(1f)
        )
        AnimatedButton(
            onClick = {
                val a = sadAStr.replace(",", ".").toDoubleOrNull() ?: 0.0
                if (a > 0) {
                    repository.addSadaka(dateKey, a, sadNStr, sadP)
                    // The inputs are cleared only after a successful save. The chosen period is
                    // kept for the next entry.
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
            // The note and its separator appear only when a note exists, so an entry of 5.0 with
            // no note reads "💚 5.0 · " followed by the period, with nothing after it.
            val suffix = if (entry.n.isNotEmpty()) " · ${entry.n}" else ""
            Text(
                text = "💚 ${entry.a} · ${entry.p}$suffix",
                color = colors.ink,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            IconButton(
                onClick = {
                    repository.removeSadaka(dateKey, index)
                },
                modifier = Modifier.size(28.dp)
            ) {
                Icon(Icons.Default.Delete, contentDescription = null, tint = Color(0xFFB0536B))
            }
        }
    }


    // Total
    val totalVal = dayData.sadaka.sumOf { it.a }
    // The sum is a Double, so an empty list shows 0.0 and whole amounts show with ".0".
    Text(
        text = "${L10n.t(lang, "sadTotal")}: $totalVal",
        color = colors.accent,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 4.dp)
    )
}
