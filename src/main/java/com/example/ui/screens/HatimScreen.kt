/*
 * Shows a form for recording hatim entries as start and end date pairs, plus a list of saved
 * entries, each of which can be deleted. Saved entries are read from the repository's state and
 * rendered as the list. The two date strings live only in this composable's remembered state. Two
 * platform date dialogs write to them, and the add button passes them to the repository. Labels
 * come from L10n, keyed by the language in settings, and colours come from LocalAppColors.
 */
package com.example.ui.screens

import android.app.DatePickerDialog
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.AppCard
import com.example.ui.theme.LocalAppColors
import java.time.LocalDate

/**
 * Hatim screen.
 * Body: add hatim with start/end date pickers and an add button,
 * hatim list with a header row and a delete button per entry.
 */
@Composable
fun HatimScreen(repository: AppRepository, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val c = LocalAppColors.current
    // collectAsState with no initial value reads a StateFlow, so this composable recomposes with
    // each new state and redraws the list.
    val appState by repository.state.collectAsState()
    val lang = appState.settings.lang

    // Defaults are one month before today and today, as ISO yyyy-MM-dd strings from
    // LocalDate.toString. minusMonths clamps to the last valid day, so today being March 31 yields
    // February 28 or 29.
    var startDateStr by remember { mutableStateOf(LocalDate.now().minusMonths(1).toString()) }
    var endDateStr by remember { mutableStateOf(LocalDate.now().toString()) }

    // remember with no keys builds the dialog once and keeps it across recompositions. The
    // dialog's month is zero-based, so m + 1 gives LocalDate's month. For example, a dialog month
    // of 0 becomes January, and monthValue - 1 converts today's month the other way. The dialog
    // opens on today, not on the one-month-earlier default.
    val startPicker = remember {
        DatePickerDialog(context, { _, y, m, d -> startDateStr = LocalDate.of(y, m + 1, d).toString() }, LocalDate.now().year, LocalDate.now().monthValue - 1, LocalDate.now().dayOfMonth)
    }
    // Works like startPicker but writes only endDateStr, so each dialog updates its own field.
    val endPicker = remember {
        DatePickerDialog(context, { _, y, m, d -> endDateStr = LocalDate.of(y, m + 1, d).toString() }, LocalDate.now().year, LocalDate.now().monthValue - 1, LocalDate.now().dayOfMonth)
    }

    // verticalScroll comes before padding, so the padding sits inside the scrolled content and
    // scrolls with it.
    Column(modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // Page header card
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = c.paper, tonalElevation = 0.dp, shadowElevation = 2.dp, border = BorderStroke(1.dp, c.line)) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(L10n.t(lang, "hatimTitle"), color = c.accent, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
        Spacer(modifier = Modifier.height(12.dp))

        // ► Add Hatim: two date inputs + add button
        AppCard(title = L10n.t(lang, "hatimAdd")) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Both date boxes carry weight(1f), so they split the width left over after the
                // button equally. clickable is placed before padding, so the 4dp vertical padding
                // is part of the tappable area.
                Surface(modifier = Modifier.weight(1f).clickable { startPicker.show() }.padding(vertical = 4.dp), shape = RoundedCornerShape(8.dp), color = c.paper, tonalElevation = 0.dp, shadowElevation = 0.dp, border = BorderStroke(1.dp, c.line)) {
                    Column(modifier = Modifier.padding(8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(L10n.t(lang, "hatimStart"), color = c.mut, fontSize = 11.sp)
                        Text(startDateStr, color = c.ink, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Surface(modifier = Modifier.weight(1f).clickable { endPicker.show() }.padding(vertical = 4.dp), shape = RoundedCornerShape(8.dp), color = c.paper, tonalElevation = 0.dp, shadowElevation = 0.dp, border = BorderStroke(1.dp, c.line)) {
                    Column(modifier = Modifier.padding(8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(L10n.t(lang, "hatimEnd"), color = c.mut, fontSize = 11.sp)
                        Text(endDateStr, color = c.ink, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
                // Passes the two displayed ISO strings straight to addHatim. This screen compares
                // neither the order of the dates nor existing entries before adding.
                AnimatedButton(onClick = { if (startDateStr.isNotEmpty() && endDateStr.isNotEmpty()) repository.addHatim(startDateStr, endDateStr) }) { Text(L10n.t(lang, "addBtn"), fontWeight = FontWeight.Bold) }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // ► Hatim list: empty state or header row + rows with ⊖ delete
        AppCard(title = L10n.t(lang, "hatimList")) {
            // With no entries, only the empty message is shown and the header row is skipped.
            if (appState.hatimler.isEmpty()) {
                Text(L10n.t(lang, "hatimEmpty"), modifier = Modifier.padding(vertical = 8.dp), color = c.mut, fontSize = 13.sp)
            } else {
                // Header row
                Row(modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text(L10n.t(lang, "hatimStart"), modifier = Modifier.weight(1f), color = c.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    Text(L10n.t(lang, "hatimEnd"), modifier = Modifier.weight(1f), color = c.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    // The fixed 30dp width roughly matches the 28dp delete button in each row, so
                    // the two weighted date columns line up with the data below.
                    Text("#", modifier = Modifier.width(30.dp), color = c.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
                HorizontalDivider(color = c.line)
                Spacer(modifier = Modifier.height(4.dp))
                // Data rows with a delete button
                appState.hatimler.forEachIndexed { i, h ->
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(h.start, modifier = Modifier.weight(1f), color = c.ink, fontSize = 14.sp)
                        Text(h.end, modifier = Modifier.weight(1f), color = c.ink, fontSize = 14.sp)
                        // Deletes by position. After the state changes, the rows recompose, so
                        // each button then captures the new index of its row.
                        IconButton(onClick = { repository.deleteHatim(i) }, modifier = Modifier.size(28.dp)) { Text("⊖", color = c.accent, fontSize = 14.sp) }
                    }
                    HorizontalDivider(color = c.rule)
                }
            }
        }
        // Leaves extra scrollable space below the list, so the last row can be scrolled up from
        // the bottom edge.
        Spacer(modifier = Modifier.height(70.dp))
    }
}
