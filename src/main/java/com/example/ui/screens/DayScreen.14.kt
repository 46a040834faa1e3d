package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.KazaOrucPlan
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.theme.AppColorScheme

// Parts of the day screen: the kaza/oruc disclaimer and labels, the input handlers for the missed-days fields, and the buttons that adjust the remaining plan.
@Composable private fun OrucDisclaimer(lang: String, colors: AppColorScheme) {
    Text("ℹ️ ${L10n.t(lang, "orucDisclaimer")}",
        fontSize = 12.sp, color = colors.ink,
        modifier = Modifier.padding(8.dp))
}

@Composable private fun KyLabel(lang: String) = Text(L10n.t(lang, "kY"), fontSize = 11.sp)
@Composable private fun KdLabel(lang: String) = Text(L10n.t(lang, "kD"), fontSize = 11.sp)

@Composable private fun RowScope.KazaButtonLabel(lang: String) =
    Text(L10n.t(lang, "kBtn2"), fontSize = 12.sp, fontWeight = FontWeight.Bold)

private fun onKoyChange(koyStr: MutableState<String>, it: String) {
    koyStr.value = it
}

private fun onKodChange(kodStr: MutableState<String>, it: String) {
    kodStr.value = it
}

// Each year counts as 30 days, plus the extra days entered.
private fun saveKaza(
    repository: AppRepository,
    koyStr: MutableState<String>,
    kodStr: MutableState<String>
) {
    // Empty, non-numeric or out-of-Int-range text parses as 0, so a blank field saves zero instead
    // of failing.
    val y = koyStr.value.toIntOrNull() ?: 0
    val d = kodStr.value.toIntOrNull() ?: 0
    // For example, 2 years and 5 days give a plan of 65.
    val plan = y * 30 + d
    // Saving recomputes the remaining plan from the fields, which discards any earlier increments
    // or decrements.
    repository.updateKazaOruc { ko: KazaOrucPlan -> ko.y = y; ko.d = d; ko.plan = plan }
}

// Never lets the remaining plan drop below zero.
private fun decrementKaza(repository: AppRepository) {
    repository.updateKazaOruc { ko: KazaOrucPlan -> ko.plan = maxOf(0, ko.plan - 1) }
}

private fun incrementKaza(repository: AppRepository) {
    // No upper limit is applied here, unlike the decrement.
    repository.updateKazaOruc { ko: KazaOrucPlan -> ko.plan = ko.plan + 1 }
}
