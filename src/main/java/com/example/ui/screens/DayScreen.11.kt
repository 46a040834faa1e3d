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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.CounterButton
import com.example.ui.theme.AppColorScheme

// Card content for the missed-prayer (kaza) section: three count fields, the save button,
// and one row per prayer with its counters.
@Composable
fun ColumnScope.DayScreenCard(repository: AppRepository, lang: String, appState: State<DayUiState>, colors: AppColorScheme) {
    val dayUiState = appState.value
    val kaza = dayUiState.kaza
    // remember has no key, so the text is read from kaza only once; later changes to the stored
    // plan do not refill these fields. A value of zero or less shows as an empty field.
    val kyStr = remember { mutableStateOf(if (kaza.y > 0) kaza.y.toString() else "") }
    val kmStr = remember { mutableStateOf(if (kaza.m > 0) kaza.m.toString() else "") }
    val kdStr = remember { mutableStateOf(if (kaza.d > 0) kaza.d.toString() else "") }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedTextField(
            value = kyStr.value,
            onValueChange = { kyStr.value = it },
            modifier = Modifier.weight(1f),
            label = { Text(L10n.t(lang, "kazaEqYears")) }
        )
        OutlinedTextField(
            value = kmStr.value,
            onValueChange = { kmStr.value = it },
            modifier = Modifier.weight(1f),
            label = { Text(L10n.t(lang, "kazaEqMonths")) }
        )
        OutlinedTextField(
            value = kdStr.value,
            onValueChange = { kdStr.value = it },
            modifier = Modifier.weight(1f),
            label = { Text(L10n.t(lang, "kazaEqDays")) }
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
    // Blank or non-numeric input counts as 0. The per-day total uses 365-day years and 30-day
    // months; for example, 1 year, 2 months and 3 days gives 365 + 60 + 3 = 428.
    AnimatedButton(
        onClick = {
            val oY = kyStr.value.toIntOrNull() ?: 0
            val oM = kmStr.value.toIntOrNull() ?: 0
            val oD = kdStr.value.toIntOrNull() ?: 0
            repository.setKazaPlan(
                y = oY,
                m = oM,
                d = oD,
                per = (oY * 365) + (oM * 30) + oD,
                curWd = getTodayWd(),
                curHm = getTodayHm()
            )
        },
        modifier = Modifier.fillMaxWidth()
    ) {
        Text("💾 " + L10n.t(lang, "kazaSaveReset"), maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    Spacer(modifier = Modifier.height(10.dp))

    // Vakit names mapped to keys
    val prayers = listOf(
        Triple("sabah", L10n.VAKIT[lang]?.get(0) ?: "Sabah", 0),
        Triple("ogle", L10n.VAKIT[lang]?.get(1) ?: "Öğle", 1),
        Triple("ikindi", L10n.VAKIT[lang]?.get(2) ?: "İkindi", 2),
        Triple("aksam", L10n.VAKIT[lang]?.get(3) ?: "Akşam", 3),
        Triple("yatsi", L10n.VAKIT[lang]?.get(4) ?: "Yatsı", 4),
        Triple("vitir", L10n.t(lang, "vitirW"), -1)
    )

    // The third field is the index passed to qpVakit.
    for (pair in prayers) {
        val (key, label, qIdx) = pair
        // Vitir carries index -1, so qpVakit is never called for it and its done count is always
        // 0.
        val qDone = if (qIdx >= 0) repository.qpVakit(qIdx) else 0
        // A prayer key missing from the plan counts as 0.
        val plan = kaza.plan[key] ?: 0
        // Clamped at zero, so doing more than planned shows 0 rather than a negative remainder.
        val rem = maxOf(0, plan - qDone)

        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(label, color = colors.ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(
                    "${L10n.t(lang, "kPlan")}: $plan · ${L10n.t(lang, "kDone")}: $qDone",
                    color = colors.mut,
                    fontSize = 11.sp
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The − and + buttons change the plan for this key, not the done count; the
                // remainder shown between them follows from plan minus done.
                CounterButton("−") { repository.decrementKazaPlan(key) }
                // The 50dp minimum width keeps the counter slot from narrowing for short numbers,
                // so the buttons stay in place.
                Text(
                    text = rem.toString(),
                    color = colors.accent,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.defaultMinSize(minWidth = 50.dp),
                    textAlign = TextAlign.Center
                )
                CounterButton("+") { repository.incrementKazaPlan(key) }
            }
        }
    }
}
