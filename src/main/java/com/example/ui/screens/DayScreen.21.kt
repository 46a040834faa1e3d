package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DayData
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.AppChip
import com.example.ui.components.LinedNoteField

// Content of the nafile card: preset chips, custom chips with a delete button,
// an input row for adding a custom entry and a free-text note field.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ColumnScope.nafSection(
    lang: String,
    dayData: DayData,
    repository: AppRepository,
    dateKey: String,
    appState: State<com.example.ui.state.AppState>
) {
    // Falls back to the Turkish preset list when the language has none
    val baseNafList = L10n.NAF_IB[lang] ?: L10n.NAF_IB["tr"]!!
    // The nafile string is both the chip selection and the note text. It is split on commas,
    // trimmed and stripped of empty parts, so an empty string selects nothing and "a, ,b" gives
    // ["a", "b"].
    val curSelected = dayData.nafile.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    var newNafName by remember { mutableStateOf("") }

    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        for (name in baseNafList) {
            // Matching is exact after trimming, so a preset only shows as selected if the note
            // holds that exact text between commas.
            val isSelected = name in curSelected
            // A toggle rebuilds the whole string from the parsed list. With "a, ,b" saved,
            // selecting "c" writes "a,b,c", which drops the spaces and empty parts.
            AppChip(
                label = name,
                selected = isSelected,
                onClick = {
                    val newNames = if (isSelected) curSelected - name else curSelected + name
                    repository.update(dateKey) { curDay ->
                        curDay.copy(nafile = newNames.joinToString(","))
                    }
                }
            )
        }

        // Custom Naf Pills
        for ((index, name) in appState.value.nafileList.withIndex()) {
            // A name that is both a preset and a custom entry toggles the same token in both
            // chips.
            val isSelected = name in curSelected
            Row(
                modifier = Modifier.padding(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppChip(
                    label = name,
                    selected = isSelected,
                    onClick = {
                        val newNames = if (isSelected) curSelected - name else curSelected + name
                        repository.update(dateKey) { curDay ->
                            curDay.copy(nafile = newNames.joinToString(","))
                        }
                    }
                )
                // Delete Custom Naf Button [x]
                IconButton(
                    onClick = { repository.removeNafIb(index) },
                    modifier = Modifier.size(24.dp)
                ) {
                    // The 16dp circle sits inside the 24dp button, so the touch area is larger
                    // than the visible mark.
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
            label = { Text(L10n.t(lang, "customNafLabel"), fontSize = 12.sp) }
        )
        // The typed name is passed on unchecked here, even when it is blank, and the field is
        // cleared after every tap.
        AnimatedButton(
            onClick = {
                repository.addCustomNaf(newNafName)
                newNafName = ""
            }
        ) {
            Text(L10n.t(lang, "add"), fontSize = 12.sp)
        }
    }

    // The note below edits the same raw string the chips parse, so commas typed there add or
    // remove chip selections.
    Spacer(modifier = Modifier.height(10.dp))

    // Custom text input naf note string
    LinedNoteField(
        value = dayData.nafile,
        onValueChange = { text ->
            repository.update(dateKey) { it.copy(nafile = text) }
        },
        placeholder = L10n.t(lang, "nafPh"),
        minLines = 3
    )
}
