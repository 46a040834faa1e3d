package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.theme.AppColorScheme

@Composable
fun ColumnScope.juzGrid(lang: String, colors: AppColorScheme, juzStatsList: List<AppRepository.JuzStat>) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        for (r in 0..2) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (c in 0..9) {
                    // Row-major index from 0 to 29: row 1, column 4 gives 14. List entries past
                    // index 29 are never shown.
                    val i = r * 10 + c
                    // Indices past the end of the list get a placeholder stat so all 30 cells
                    // still render.
                    val stat = juzStatsList.getOrNull(i) ?: AppRepository.JuzStat(i + 1, 0, 1)
                    // Only an exact match counts as complete. If done exceeds total, the bar still
                    // fills but the cell keeps the plain colours.
                    val complete = stat.done == stat.total
                    Column(
                        modifier = Modifier.weight(1f)
                            .clip(RoundedCornerShape(6.dp))
                            .background(if (complete) colors.accent else colors.paper)
                            .border(1.dp, if (complete) colors.accent else colors.line, RoundedCornerShape(6.dp))
                            .padding(horizontal = 2.dp, vertical = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            text = stat.j.toString(),
                            color = if (complete) Color.White else colors.ink,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Mini progress bar
                        Box(
                            modifier = Modifier.fillMaxWidth()
                                .height(3.dp)
                                .padding(horizontal = 2.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(colors.rule)
                        ) {
                            Box(
                                modifier = Modifier.fillMaxHeight()
                                    .fillMaxWidth((stat.done.toFloat() / stat.total).coerceIn(0.0f, 1.0f))
                                    .background(colors.gold)
                            )
                        }
                    }
                }
            }
        }
    }
    Text(
        text = L10n.t(lang, "juzNote"),
        modifier = Modifier.padding(top = 8.dp),
        color = colors.mut,
        fontSize = 11.sp
    )
}
