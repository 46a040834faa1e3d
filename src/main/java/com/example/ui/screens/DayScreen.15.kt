package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.AppSettings
import com.example.data.model.DayData
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AppProgressBar
import com.example.ui.theme.AppColorScheme

// Fast-day section of the day screen card: the label, the button that opens
// the fast menu, the summary counts and the note.
@Composable
internal fun ColumnScope.DayFastContent(
    lang: String,
    colors: AppColorScheme,
    repository: AppRepository,
    settings: AppSettings,
    dayData: DayData,
    dateKey: String
) {
    // The state object is kept alongside the delegated var so the same state the button and
    // dismiss handler toggle can be handed to FastOptionsMenu.
    val fastMenuExpandedState = remember { mutableStateOf(false) }
    var fastMenuExpanded by fastMenuExpandedState
    // Sadece tepede tek bir "Oruç" açılır listesi
    val fastOptions = listOf(
        "" to L10n.t(lang, "fNone"),
        "ramazan" to L10n.t(lang, "fRam"),
        "nafile" to L10n.t(lang, "fNaf"),
        "kaza" to L10n.t(lang, "fKaza")
    )
    // Any stored fast value not in fastOptions falls back to the "none" label, as does the empty
    // key.
    val currentFastLabel = fastOptions.find { it.first == dayData.fast }?.second ?: L10n.t(lang, "fNone")
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(L10n.t(lang, "fastLbl") + ":", color = colors.ink, fontWeight = FontWeight.SemiBold)
        Box {
            OutlinedButton(
                onClick = { fastMenuExpanded = true },
                shape = RoundedCornerShape(8.dp)
            ) {
                Text(currentFastLabel, color = colors.accent, fontWeight = FontWeight.Bold)
            }
            DropdownMenu(
                expanded = fastMenuExpanded,
                onDismissRequest = { fastMenuExpanded = false },
                modifier = Modifier.background(colors.paper)
            ) {
                FastOptionsMenu(fastOptions, repository, dateKey, colors, fastMenuExpandedState)
            }
        }
    }
    Spacer(Modifier.height(10.dp))
    // İçerik: tek tip kartta
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = colors.chipBg, border = BorderStroke(1.dp, colors.line)) {
        DaySurfaceContent(dayData, colors, repository, dateKey)
    }
    Spacer(Modifier.height(10.dp))
    // The kaza count is read once and shared by the summary text and the progress bar, so both
    // always show the same number.
    val kazaCount = repository.fastCount("kaza"); val kazaGoal = settings.kazaGoal
    // The " / goal" suffix appears only for a positive goal, for example "3 / 10".
    Text(
        L10n.t(lang, "kazaO") + ": " + kazaCount + (if (kazaGoal > 0) " / $kazaGoal" else "") +
            " · " + L10n.t(lang, "ramO") + ": " + repository.fastCount("ramazan") +
            " · " + L10n.t(lang, "nafO") + ": " + repository.fastCount("nafile"),
        color = colors.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold
    )
    if (kazaGoal > 0) {
        Spacer(Modifier.height(6.dp))
        // Dividing by kazaGoal is safe only because the enclosing check keeps it above zero. The
        // ratio is clamped to 0..1, so 3 of 10 gives 0.3, and 15 of 10 fills the bar at 1.0
        // instead of overflowing it.
        AppProgressBar((kazaCount.toFloat() / kazaGoal).coerceIn(0f, 1f))
    }
    Text(L10n.t(lang, "fastNote"), color = colors.mut, fontSize = 11.sp, modifier = Modifier.padding(top = 6.dp))
}
