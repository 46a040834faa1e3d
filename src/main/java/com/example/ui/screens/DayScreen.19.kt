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
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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

// Zekat inputs, the period picker and the list of zekat rows for a day.
@Composable
fun ColumnScope.ZekatCardContent(
    lang: String,
    dayData: DayData,
    colors: AppColorScheme,
    repository: AppRepository,
    dateKey: String
) {
    val zekAStr = remember { mutableStateOf("") }
    val zekNStr = remember { mutableStateOf("") }
    val zekPeriods = listOf(L10n.t(lang, "pGun"), L10n.t(lang, "pHaf"), L10n.t(lang, "pAy"), L10n.t(lang, "pYil"))
    // The remembered period is the localized label at first composition and is passed as-is to
    // addZekat, so a later change of lang does not translate it or already saved rows.
    val zekP = remember { mutableStateOf(L10n.t(lang, "pGun")) }
    val zekPMenuExpanded = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Box anchors the DropdownMenu to the period button.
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
        OutlinedTextField(
            value = zekAStr.value,
            onValueChange = { zekAStr.value = it },
            modifier = Modifier.width(90.dp),
            label = { Text(L10n.t(lang, "zekHa")) }
        )
        OutlinedTextField(
            value = zekNStr.value,
            onValueChange = { zekNStr.value = it },
            modifier = Modifier.weight(1f),
            label = { Text(L10n.t(lang, "zekNot")) }
        )
        AnimatedButton({
            // Only input that parses as a positive Double is added. Blank, zero, negative or
            // unparsable text is ignored, and both fields keep their text so it can be corrected.
            val am = zekAStr.value.toDoubleOrNull()
            if (am != null && am > 0) {
                // The note is stored trimmed, so a whitespace-only note is saved as an empty
                // string.
                repository.addZekat(dateKey, am, zekP.value, zekNStr.value.trim().ifEmpty { "" })
                // Fields are cleared only after a successful add. The chosen period stays for the
                // next entry.
                zekAStr.value = ""
                zekNStr.value = ""
            }
        }) {
            Text(L10n.t(lang, "ekle"), fontWeight = FontWeight.Bold)
        }
    }

    Spacer(modifier = Modifier.height(10.dp))
    
    // Rows are deleted by their position in the current list, so zIdx must come from the same
    // dayData.zekat that is rendered.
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
            // The separator is added only when there is a note, so an empty note leaves no
            // trailing separator.
            val notePart = if (z.n.isNotEmpty()) " \u00b7 ${z.n}" else ""
            Text(
                "\uD83C\uDFDB\uFE0F ${z.a} \u00b7 ${z.p}$notePart",
                color = colors.ink,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            IconButton(
                onClick = { repository.deleteZekat(dateKey, zIdx) },
                modifier = Modifier.size(28.dp)
            ) {
                Icon(imageVector = Icons.Default.Delete, contentDescription = "Sil", tint = Color(0xFFC0392B), modifier = Modifier.size(14.dp))
            }
        }
    }
    
    // Sums the amounts of all rows, or 0.0 when there are none. For example, rows of 10.0 and 2.5
    // show a total of 12.5.
    val zekTotal = dayData.zekat.sumOf { it.a }
    Text(
        "${L10n.t(lang, "zekTotal")}: $zekTotal",
        modifier = Modifier.padding(top = 4.dp),
        color = colors.accent,
        fontWeight = FontWeight.Bold,
        fontSize = 13.sp
    )
}
