package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DayData
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.data.repository.AppRepository
import com.example.ui.components.AppChip
import com.example.ui.theme.AppColorScheme
import java.time.LocalDate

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
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Saved days store positions in QuranData.SECDE, not the Sajdas themselves, so reordering
        // or inserting entries changes which Sajda they refer to.
        QuranData.SECDE.forEachIndexed { index, sajda ->
            val onClick = remember(repository, dateKey, index, onNavigateToMonth, currentDate) {
                {
                    // The toggle checks the day handed to updateDay, not dayData, so it acts on
                    // the repository's state; the remembered lambda is rebuilt only when a keyed
                    // input changes.
                    repository.updateDay(dateKey) { day ->
                        if (day.secde.contains(index)) {
                            day.secde.remove(index)
                        } else {
                            day.secde.add(index)
                            // Navigation runs only when a Sajda is added; removing one never calls
                            // it.
                            onNavigateToMonth(currentDate)
                        }
                    }
                }
            }
            // Selection reads dayData, so it updates only when a new DayData reaches this
            // composable.
            AppChip(
                text = "${sajda.surahName} ${sajda.ayah}",
                selected = dayData.secde.contains(index),
                onClick = onClick,
                compact = true
            )
        }
    }
    Text(
        text = L10n.t(lang, "secdeNote") + " (15)",
        modifier = Modifier.padding(top = 8.dp),
        color = colors.mut,
        fontSize = 11.sp
    )
}
