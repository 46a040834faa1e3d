package com.example.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.repository.AppRepository
import com.example.ui.theme.AppColorScheme

// This file shows part of the DayScreenKt class: the fast-option entries of the day
// screen's dropdown menu, each of which stores its key on the day when chosen.
// Members used here but declared in other parts:
//   private fun updateFastMenuExpanded(fastMenuExpanded: MutableState<Boolean>, expanded: Boolean)
@Composable
private fun ColumnScope.fastOptionItems(
    fastOptions: List<Pair<String, String>>,
    repository: AppRepository,
    dateKey: String,
    colors: AppColorScheme,
    fastMenuExpanded: MutableState<Boolean>
) {
    // Each pair is (key, label): the label is only shown, and the key is what gets stored on the
    // day.
    fastOptions.forEach { (key, label) ->
        DropdownMenuItem(
            text = { Text(label, color = colors.ink) },
            onClick = remember(repository, dateKey, key) {
                {
                    // This click handler is remembered per repository, dateKey and key, so it is
                    // rebuilt only when one of those changes.
                    repository.updateDay(dateKey) { it.setFast(key) }
                    // The menu closes only after the chosen key has been written.
                    updateFastMenuExpanded(fastMenuExpanded, false)
                }
            },
        )
    }
}
