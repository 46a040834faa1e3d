package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DayData
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.ui.theme.AppColorScheme

// Main column of the day view with its date lines and the two highlighted chips.
@Composable
private fun DayScreenColumnContent(
    dayOfYear: Int,
    weekNumber: Int,
    lang: String,
    colors: AppColorScheme,
    gregStr: String,
    hijriStr: String,
    dateKey: String,
    dayData: DayData
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Gregorian date
        Text(
            text = gregStr,
            color = colors.accent,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center
        )

        // Hijri date
        Text(
            text = hijriStr,
            color = colors.gold,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 2.dp)
        )

        // Week and Year Day
        val weekText = L10n.t(lang, "weekNo").replace("{n}", weekNumber.toString())
        // The "{n}" placeholder is replaced literally. A translation without "{n}" shows no
        // number, because String.replace then leaves the text as it is.
        val yearDayText = L10n.t(lang, "yearDay").replace("{n}", dayOfYear.toString())
        // Both labels share one line, joined by a middle dot, e.g. "<weekText> · <yearDayText>".
        Text(
            text = "$weekText · $yearDayText",
            color = colors.mut,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 2.dp)
        )

        // Marks
        if (dayData.ozel) {
            // The spacer sits inside the condition so that no 6.dp gap is left when the chip is
            // absent.
            Spacer(modifier = Modifier.height(6.dp))
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = colors.chipBg,
                border = BorderStroke(1.dp, colors.pink)
            ) {
                Text(
                    text = L10n.t(lang, "ozelMarked"),
                    color = colors.pink,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
                )
            }
        }

        // A date with no DINI_MAP entry gets a null here, and the holy-day chip is skipped. It can
        // show together with the ozel chip, below it.
        val holyDayName = QuranData.DINI_MAP[dateKey]
        if (holyDayName != null) {
            Spacer(modifier = Modifier.height(6.dp))
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = colors.chipBg,
                border = BorderStroke(1.dp, colors.gold2)
            ) {
                // The star is added outside L10n, so every language shows it.
                Text(
                    text = "🌟 " + L10n.dname(lang, holyDayName),
                    color = colors.gold,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
                )
            }
        }
    }
}
