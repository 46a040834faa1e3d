package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DayData
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.AppCard
import com.example.ui.components.LinedNoteField
import com.example.ui.components.TickMark
import com.example.ui.theme.AppColorScheme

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
    AppCard {
        // Keyed on dateKey, so a half-typed name is dropped when the shown day changes.
        var newNafName by remember(dateKey) { mutableStateOf("") }
        // The day's selection is stored as one ", "-joined string. Blanks are dropped so an empty
        // string gives an empty list: "" splits to [""], which filters to [].
        val curSelected = dayData.nafile.split(", ").filter { it.isNotBlank() }

        Column {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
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
                customNafiles.forEachIndexed { index, name ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Custom names share the selection string with the built-in options, so a
                        // custom name equal to a built-in one ticks both.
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
                        // The index is the row's position in customNafiles, not in the selection
                        // string. Removing an option does not clear it from days that already
                        // selected it.
                        Text(
                            "✕",
                            modifier = Modifier.clickable { repository.deleteNafile(index) }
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
            AnimatedButton(
                onClick = {
                    if (newNafName.isNotBlank()) {
                        // Blank input is ignored. Names are trimmed before saving, and the field
                        // is cleared only after a successful add.
                        repository.addNafile(newNafName.trim())
                        newNafName = ""
                    }
                }
            ) {
                Text(L10n.t(lang, "nafAdd"), fontWeight = FontWeight.Bold)
            }
        }

        // This edits the same joined string as raw text. Tick marks only recognise entries
        // separated exactly by ", ", so other separators leave them unticked.
        OutlinedTextField(
            value = dayData.nafile,
            onValueChange = { newText ->
                repository.updateDay(dateKey) { it.nafile = newText }
            },
            modifier = Modifier.fillMaxWidth()
        )
    }

    // Notes
    AppCard {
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
    AppCard {
        // Shows the last 8 items of qAll in reverse order. With fewer than 8 it shows all of them,
        // and with none the noRec text appears.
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
