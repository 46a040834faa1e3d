package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.AppState
import com.example.data.model.DayData
import com.example.data.model.DhikrItem
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.CounterButton
import com.example.ui.theme.AppColorScheme

@Composable
fun ColumnScope.DayCard(
    appStateDelegate: State<AppState>,
    dayData: DayData,
    lang: String,
    colors: AppColorScheme,
    repository: AppRepository,
    dateKey: String,
    showAddDhikrDialogDelegate: MutableState<Boolean>
) {
    // Reading the value here ties this composable to the state, so adding or removing items
    // recomposes the list.
    val appState = appStateDelegate.value
    
    appState.dhikr.forEachIndexed { index, dhikrItem ->
        val cur = dayData.dh[dhikrItem.id] ?: 0
        // Uses >= so a count above the target still shows as done. For example, 35 against a
        // target of 33 shows "35 ✓".
        val done = cur >= dhikrItem.t
        
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the name all the width the counter controls leave, so long names
            // wrap instead of pushing the buttons off the row.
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
                    IconButton(
                        onClick = { removeDhikrItem(repository, dhikrItem) },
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
        onClick = { openAddDhikrDialog(showAddDhikrDialogDelegate) },
        outlined = true,
        content = { animatedButtonContent(lang) }
    )
}

fun decrementDhikrForDay(repository: AppRepository, dateKey: String, dhikrItem: DhikrItem) {
    repository.updateDay(dateKey) { day ->
        val cur = day.dh[dhikrItem.id] ?: 0
        // Clamped at zero. For example, 0 − 1 stores 0, never −1.
        day.dh[dhikrItem.id] = maxOf(0, cur - 1)
    }
}

fun incrementDhikrForDay(repository: AppRepository, dateKey: String, dhikrItem: DhikrItem) {
    repository.updateDay(dateKey) { day -> incrementDhikrCount(dhikrItem, day) }
}
