/*
 * Robolectric tests for the app shell: the header, tab menu, theme toggle, language menu, zoom
 * buttons, footer dialogs, and saving to the data file. Some tests write the data file or change
 * the repository and then call restart, so the checks see what a fresh start loads. Native
 * graphics mode makes text sizes real, which the zoom test needs when it compares measured
 * heights.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.data.model.L10n
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Native graphics, so that text is measured as drawn. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShellTest : AppTestSupport() {
    @Test
    fun startShowsHeaderDayTabFooterAndLoadsTheSavedState() {
        val today = LocalDate.now()
        node("بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ").assertIsDisplayed()
        node("Amel Defterim").assertIsDisplayed()
        // Turkish is the starting language, so the date line is built with the Turkish Gregorian
        // and Hijri formats.
        node("Bugün: ${L10n.formatGregorian(today, "tr")} · ${L10n.formatHijri(today, "tr")}").assertIsDisplayed()
        assertTrue(shown("📖 Kur’ân-ı Kerîm Okuma Kaydı"))
        node("© 2026 Sample Company").assertIsDisplayed()

        // The file is written directly and the app restarted, so the name can only come from the
        // load; customName true keeps the stored name.
        dataFile().writeText("""{"settings": {"appName": "Nur Defterim", "customName": true, "lang": "tr"}}""")
        restart()
        node("Nur Defterim").assertIsDisplayed()
    }

    @Test
    fun headerMenuOpensEveryTabAndTheReportReturnsToTheDay() {
        // Each tab label is paired with a heading only its page shows; the last pair returns to
        // the day page for the report step.
        val pages = listOf(
            "🗓️ Hafta" to "🗒️ Haftalık Notlar", "📅 Ay / Takvim" to "🗒️ Aylık Notlar",
            "📆 Yıl" to "🎯 Yıllık Hedefler & Notlar", "📚 Hatimler" to "📚 Hatim Takibi",
            "🌟 Dinî Günler" to "🌟 Dinî Günler Takvimi (2023 – 2028)", "📊 Grafikler" to "📊 İbadet Grafikleri",
            "⚙️ Ayarlar & Yedekleme" to "⚙️ Ayarlar", "📄 Gün Sayfası" to "📖 Kur’ân-ı Kerîm Okuma Kaydı"
        )
        for ((tab, text) in pages) {
            openTab(tab)
            assertTrue("$tab shows $text", shown(text, substring = true))
        }
        tap("📑 Rapor Yazdır")
        assertTrue(shown("📑 Rapor Ayarları"))
        tap("← Geri")
        assertTrue(shown("📖 Kur’ân-ı Kerîm Okuma Kaydı"))
    }

    @Test
    fun moonSwitchesToDarkAndBackAndIsSaved() {
        tap("🌙")
        node("☀️").assertIsDisplayed()
        assertEquals("dark", repository.state.value.settings.theme)
        // The theme change must also reach the saved file, not only the in-memory state.
        assertTrue(savedText("\"theme\": \"dark\"").isNotEmpty())
        tap("☀️")
        node("🌙").assertIsDisplayed()
        assertEquals("light", repository.state.value.settings.theme)
    }

    @Test
    fun flagMenuSwitchesTextsAndAppNameUnlessTheUserChoseOne() {
        tap("🇹🇷 ▼")
        tap("🇩🇪 Deutsch")
        node("Mein Tatenbuch").assertIsDisplayed()
        assertTrue(shown("Heute: ", substring = true))
        assertTrue(shown("📖 Koran-Leseprotokoll"))

        // Marking the name as user-chosen, after German gave the default German name, means the
        // next switch to English must keep it.
        repository.updateSettings { it.appName = "Nur Defterim"; it.customName = true }
        tap("🇩🇪 ▼")
        tap("🇬🇧 English")
        node("Nur Defterim").assertIsDisplayed()
        assertTrue(shown("Today: ", substring = true))
    }

    @Test
    fun zoomButtonsGrowAndShrinkTheText() {
        fun nameHeight() = node("Amel Defterim").fetchSemanticsNode().size.height
        val start = nameHeight()
        // The "+" is matched by its "A" sibling to pick the zoom control among any other "+"
        // buttons.
        compose.onNode(hasText("+") and hasAnySibling(hasText("A"))).performClick()
        val grown = nameHeight()
        // The first "-" undoes the "+" and the second goes below the start, so the final height
        // must be smaller than the starting one.
        tap("-")
        tap("-")
        assertTrue("$grown > $start", grown > start)
        assertTrue("${nameHeight()} < $start", nameHeight() < start)
    }

    @Test
    fun footerMenuOpensSettingsAndEachDialogCloses() {
        tap("Menü")
        tap("Ayarlar & Yedekleme (Backup)")
        assertTrue(shown("⚙️ Ayarlar"))
        val dialogs = listOf(
            "Kullanım Kılavuzu (Bilgi)" to "ℹ️ Nasıl Kullanılır?",
            "App installieren (Yükle)" to "⬇️ Uygulamayı Yükle",
            "QR-Code ile Kur / Paylaş" to "Amel Defterim tüm mobil ve tablet ekranlarıyla %100 uyumludur.",
            "Impressum & Datenschutz" to "Impressum & Datenschutz"
        )
        for ((item, text) in dialogs) {
            // The menu is tapped again on each pass before its item is picked.
            tap("Menü")
            tap(item)
            assertTrue("$item opens", shown(text))
            tap("Kapat")
            assertFalse("$item closes", shown(text))
        }
    }

    @Test
    fun changesAreSavedToTheFileAndThereAfterARestart() {
        tap("🌸 Bu günü özel gün işaretle")
        // The note field is found by its sibling placeholder text.
        compose.onNode(hasSetTextAction() and hasAnySibling(hasText("Bugünün sayfası..."))).performTextInput("Sabır")
        savedText("Sabır")
        assertTrue(savedText("\"ozel\": true").isNotEmpty())

        restart()
        assertTrue(shown("✓ İşaretli — kaldır"))
        assertTrue(shown("Sabır"))

        // The slow write of a long note must not land after the quick write of the change after it.
        repository.updateDay("2026-01-01") { it.notes = "x".repeat(5_000_000) }
        // The short pause lets the slow write of five million characters begin before the quick
        // write is queued.
        Thread.sleep(50)
        repository.updateDay("2026-01-01") { it.notes = "x" }
        savedText("\"notes\": \"x\"")
        // The wait gives the slow write time to finish, and the file must still hold the later
        // short note, so writes must land in the order they were made.
        Thread.sleep(1000)
        assertTrue("\"notes\": \"x\"" in dataFile().readText())
    }
}
