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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.CounterButton
import com.example.ui.theme.AppColorScheme

// Card content for the kaza fasting plan: input of missed years and days,
// the plan summary and a counter of the fasts still left.
@Composable
private fun ColumnScope.FastingPlanContent(
    colors: AppColorScheme,
    repository: AppRepository,
    appState: State<AppState>,
    lang: String
) {
    val kazaOruc = appState.value.kazaOruc
    // The remember has no key, so the field is filled from the stored value only once; later
    // changes to kazaOruc do not overwrite what the user typed. A stored 0 shows as an empty
    // field.
    var koyStr by remember { mutableStateOf(if (kazaOruc.y > 0) kazaOruc.y.toString() else "") }
    var kodStr by remember { mutableStateOf(if (kazaOruc.d > 0) kazaOruc.d.toString() else "") }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = colors.chipBg
    ) {
        Row(
            modifier = Modifier.padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("🔔", modifier = Modifier.padding(end = 8.dp), fontSize = 16.sp)
            Text(L10n.t(lang, "abMu"), color = colors.mut, fontSize = 11.sp)
        }
    }
    Spacer(modifier = Modifier.height(8.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedTextField(
            value = koyStr,
            onValueChange = { value -> koyStr = value.filter { it.isDigit() } },
            modifier = Modifier.weight(1f),
            label = { Text(L10n.t(lang, "koy")) }
        )
        OutlinedTextField(
            value = kodStr,
            onValueChange = { value -> kodStr = value.filter { it.isDigit() } },
            modifier = Modifier.weight(1f),
            label = { Text(L10n.t(lang, "kod")) }
        )
        AnimatedButton(onClick = {
            val y = koyStr.toIntOrNull() ?: 0
            val d = kodStr.toIntOrNull() ?: 0
            repository.setOruc("kazaOruc.y", y)
            repository.setOruc("kazaOruc.d", d)
        }) {
            Text(L10n.t(lang, "save"))
        }
    }
    Spacer(modifier = Modifier.height(10.dp))

    val doneFasts = repository.fastCount("kaza")
    // Clamped at zero, so the counter shows 0 rather than a negative number once more fasts are
    // done than planned (plan 30, done 32 gives 0).
    val leftFasts = maxOf(0, kazaOruc.plan - doneFasts)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "🌙 " + L10n.t(lang, "fKaza"),
                color = colors.ink,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                L10n.t(lang, "kPlan") + ": " + kazaOruc.plan + " · " + L10n.t(lang, "oDone") + ": " + doneFasts,
                color = colors.mut,
                fontSize = 11.sp
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label is the Unicode minus sign, matching the width of "+".
            CounterButton("\u2212", onClick = { repository.adjustFast("kaza", -1) })
            Text(
                leftFasts.toString(),
                modifier = Modifier.defaultMinSize(minWidth = 50.dp),
                color = colors.accent,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            CounterButton("+", onClick = { repository.adjustFast("kaza", 1) })
        }
    }
}
