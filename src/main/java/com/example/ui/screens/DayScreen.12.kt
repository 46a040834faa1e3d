package com.example.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.data.model.KazaPrayerPlan
import com.example.data.model.L10n
import com.example.data.repository.AppRepository

@Composable
fun DayScreen(
    repository: AppRepository,
    lang: String
) {
    // Debt tracker
    var kyStr by remember { mutableStateOf("") }
    var kmStr by remember { mutableStateOf("") }
    var kdStr by remember { mutableStateOf("") }

    // Converts the entered years/months/days into a day count and sets it for every prayer
    fun applyKazaDate() {
        // Blank or non-numeric entries count as zero.
        val y = kyStr.toIntOrNull() ?: 0
        val m = kmStr.toIntOrNull() ?: 0
        val d = kdStr.toIntOrNull() ?: 0
        // Years count as 365 days and months as 30, so 1 year, 2 months and 3 days gives 365 + 60
        // + 3 = 428.
        val totalDays = y * 365 + m * 30 + d
        // Overwrites every prayer's count with the same total, discarding earlier +/- adjustments,
        // and keeps the raw parts alongside.
        repository.updateKaza { k ->
            k.y = y; k.m = m; k.d = d
            listOf("sabah", "ogle", "ikindi", "aksam", "yatsi", "vitir").forEach { s ->
                k.plan[s] = totalDays
            }
        }
    }

    Column {
        Row {
            OutlinedTextField(value = kyStr, onValueChange = { kyStr = it }, label = { KyLabel(lang) })
            OutlinedTextField(value = kmStr, onValueChange = { kmStr = it }, label = { KmLabel(lang) })
            OutlinedTextField(value = kdStr, onValueChange = { kdStr = it }, label = { KdLabel(lang) })
        }

        AnimatedButton(onClick = { applyKazaDate() }) {
            AnimatedButtonLabel(lang)
        }

        // These keys must match the ones applyKazaDate fills, or a row will edit a count the date
        // button never sets.
        listOf("sabah", "ogle", "ikindi", "aksam", "yatsi", "vitir").forEach { key ->
            Row {
                Text(key)
                TextButton(onClick = { repository.updateKaza { k -> decrementPlan(key, k) } }) { Text("-") }
                TextButton(onClick = { repository.updateKaza { k -> incrementPlan(key, k) } }) { Text("+") }
            }
        }
    }
}

@Composable
private fun KyLabel(lang: String) {
    Text(L10n.t(lang, "kY"), fontSize = 11.sp)
}

@Composable
private fun KmLabel(lang: String) {
    Text(L10n.t(lang, "kM"), fontSize = 11.sp)
}

@Composable
private fun KdLabel(lang: String) {
    Text(L10n.t(lang, "kD"), fontSize = 11.sp)
}

@Composable
private fun RowScope.AnimatedButtonLabel(lang: String) {
    Text(L10n.t(lang, "kBtn"), fontWeight = FontWeight.Bold)
}

private fun incrementPlan(key: String, k: KazaPrayerPlan) {
    // A key with no entry counts as zero, so the first press stores 1.
    val cur = k.plan[key] ?: 0
    k.plan[key] = cur + 1
}

// Counts never go below zero
private fun decrementPlan(key: String, k: KazaPrayerPlan) {
    val cur = k.plan[key] ?: 0
    k.plan[key] = maxOf(0, cur - 1)
}
