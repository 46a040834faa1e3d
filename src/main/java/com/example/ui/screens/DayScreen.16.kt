package com.example.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DayData
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.theme.AppColorScheme

@Composable
fun ColumnScope.ozelSection(dayData: DayData, repository: AppRepository, dateKey: String, lang: String, colors: AppColorScheme) {
    val ozel = dayData.ozel
    // Primary styling is used only while the flag is off; once it is set, the button is not
    // primary.
    AnimatedButton(
        onClick = { onOzelToggle(repository, dateKey) },
        modifier = Modifier.fillMaxWidth(),
        primary = !ozel
    ) {
        ozelButtonLabel(dayData, lang)
    }

    Text(
        text = L10n.t(lang, "ozelCal"),
        fontSize = 11.sp,
        color = colors.mut,
        modifier = Modifier.padding(top = 8.dp)
    )
}

private fun onOzelToggle(
    repository: AppRepository,
    dateKey: String
) {
    repository.updateDay(dateKey) { d -> toggleOzelFlag(d) }
}

private fun toggleOzelFlag(d: DayData) {
    // Flips the flag in place on the day passed in by updateDay; the lambda returns nothing, so
    // the change is carried only by this mutation.
    d.ozel = !d.ozel
}

@Composable
private fun RowScope.ozelButtonLabel(dayData: DayData, lang: String) {
    // The label reads the same flag as the button style, so both change together.
    val ozel = dayData.ozel
    Text(
        text = L10n.t(lang, if (ozel) "ozelOn" else "ozelOff"),
        fontWeight = FontWeight.Bold
    )
}
