package com.example

import androidx.compose.ui.test.assertIsDisplayed
import com.example.data.model.L10n
import java.time.LocalDate
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellTest : AppTestSupport() {
    @Test
    fun startShowsHeaderDayTabAndFooter() {
        val today = LocalDate.now()
        node("Amel Defterim").assertIsDisplayed()
        node("Bugün: ${L10n.formatGregorian(today, "tr")} · ${L10n.formatHijri(today, "tr")}").assertIsDisplayed()
        assertTrue(shown("📖 Kur’ân-ı Kerîm Okuma Kaydı"))
        node("© 2026 Sample Company").assertIsDisplayed()
    }
}
