/*
 * Robolectric UI tests that drive the settings tab through the composed activity and check the
 * repository state along with the visible text, toasts, clipboard and started intents. Each test
 * first opens the settings tab, then taps controls found by their labels. The settings getter
 * reads the repository's current state, so each assertion sees the effect of the tap just before
 * it. Restoring a backup needs the picker result delivered and the main looper idled before the
 * state is read.
 */
package com.example

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.data.model.AppState
import com.example.ui.theme.ThemePalettes
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The settings tab (J30–J32). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTestSupport() {
    /**
     * A getter rather than a stored value, so every access reads the latest state and not the
     * state from when the test started.
     */
    private val settings get() = repository.state.value.settings
    /**
     * Takes the first item of the primary clip; the !! fails the test with an exception if nothing
     * was copied.
     */
    private fun clipboardText() =
        (compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun openSettings() = openTab("⚙️ Ayarlar & Yedekleme")

    @Test
    fun appNameGoalPalettesAndOwnColoursAreSetAndABadHexIsRefused() {
        openSettings()
        tap("▼")
        tap("Nur Defterim")
        // The language is switched after the name is picked, so the later asserts check that a
        // chosen name survives a language change.
        tap("🇹🇷 ▼")
        tap("🇬🇧 English")
        assertEquals("Nur Defterim", settings.appName)
        assertTrue(shown("Nur Defterim"))

        // The goal field is found by its current text "0", and after the switch to English its
        // button reads "Save".
        field("0").performTextReplacement("10")
        tap("Save")
        assertEquals(10, settings.kazaGoal)

        tap("🟢 Green-White")
        assertEquals("yesil", settings.palette)
        // The accent field is found by its default hex value; applying it must switch the palette
        // to "custom" and make the scheme's accent equal the parsed colour.
        field("#1450a3").performTextReplacement("#336699")
        tap("🎨 Apply")
        assertEquals("custom", settings.palette)
        assertEquals(ThemePalettes.parseColor("#336699"), ThemePalettes.getScheme("custom", false, settings.custom.a, settings.custom.bg).accent)

        // "12" does not match #RRGGBB, so a toast refuses it (in Turkish, even though the UI is in
        // English) and the stored accent keeps "#336699".
        field("#336699").performTextReplacement("12")
        tap("🎨 Apply")
        assertEquals("Lütfen geçerli hex girin: #RRGGBB", ShadowToast.getTextOfLatestToast())
        assertEquals("#336699", settings.custom.a)

        openTab("📄 Day Page")
        // The day page shows the qada count against the new goal of 10.
        assertTrue(shown("Qada: 0 / 10", substring = true))
    }

    @Test
    fun backupIsSavedToDownloadsAndRestoredFromAPickedFile() {
        openSettings()
        tap("📥 Yedeği Cihazın Download Dosyasına Kaydet (Manuel İndir)")
        // The actual toast is passed as the assertion message, so a failure shows what was really
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("✓ Yedek Download klasörüne kaydedildi:\namel_defterim_yedek_"))

        val backup = File(compose.activity.cacheDir, "backup.json")
        // The backup holds both a settings block and a nafile list, and the restore must replace
        // both.
        backup.writeText("""{"settings": {"appName": "Geri Yüklendi", "lang": "tr"}, "nafileList": ["Duha"]}""")
        tap("📤 Yedek Dosyasını (.json) Seçerek Yükle")
        // Robolectric records the activity started for a result instead of launching a picker, so
        // the test checks it is an open-document request and then feeds back the file's URI with
        // RESULT_OK.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(backup)))
        // The result is handled on the main looper, so the looper is idled and compose waits
        // before the state is read.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
        assertEquals("Geri Yüklendi", settings.appName)
        assertEquals(listOf("Duha"), repository.state.value.nafileList)
        assertTrue(shown("Geri Yüklendi"))
    }

    @Test
    fun exportCopiesAndSharesTheJsonAndImportTakesOnlyValidJson() {
        repository.addNafile("Duha")
        openSettings()
        tap("📤 ⬇️ Dışa Aktar")
        // Only the text before "backupDate" is compared, because each export stamps its own time
        // and the two calls would differ there.
        assertEquals(repository.exportJson().substringBefore("\"backupDate\""), clipboardText().substringBefore("\"backupDate\""))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(compose.activity).nextStartedActivity.action)

        tap("📋 İçe Aktar / Import")
        // Matching a text field inside a dialog separates the paste field from the other editable
        // fields on the settings tab.
        val pasteField = compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
        // Broken JSON must give an error toast and leave the nafile list as it was.
        pasteField.performTextInput("{ bozuk")
        tap("✓ Yükle / Import")
        assertEquals("✕ Geçersiz JSON formatı", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Duha"), repository.state.value.nafileList)

        // Valid JSON replaces the list and closes the dialog, so the import button is no longer
        // shown.
        pasteField.performTextReplacement("""{"nafileList": ["Teheccüd"]}""")
        tap("✓ Yükle / Import")
        assertEquals(listOf("Teheccüd"), repository.state.value.nafileList)
        assertFalse(shown("✓ Yükle / Import"))
    }

    @Test
    fun wipeAsksFirstThenRestoresTheDefaultsAndDeletesTheFile() {
        repository.addNafile("Duha")
        // The note is in the saved file before the wipe, so the later check that the file is gone
        // means something.
        savedText("Duha")
        openSettings()
        tap("🗑️ Sıfırla")
        // Cancel leaves the data in place; only the second confirmation resets.
        tap("İptal / Cancel")
        assertEquals(listOf("Duha"), repository.state.value.nafileList)
        tap("🗑️ Sıfırla")
        tap("Sıfırla / Reset")
        // The whole state must equal a fresh AppState, not just lose the added entry.
        assertEquals(AppState(), repository.state.value)
        assertFalse(dataFile().exists())
    }

    @Test
    fun installGuideCopiesTheLinkAndShowsEachBrowsersSteps() {
        openSettings()
        tap("🔗 Bağlantıyı Kopyala / Paylaş")
        assertEquals("https://app-preview.example", clipboardText())
        val steps = mapOf(
            "Chrome" to "Sağ üstteki üç nokta", "iOS Safari" to "\"Paylaş\" (kare içinde yukarı ok)",
            "Samsung" to "üç çizgi (≡)", "Edge" to "\"Telefona Ekle\"", "Firefox" to "Menü butonuna (⋮)"
        )
        // Each browser tab must show a phrase from its own install steps, and the tab name is used
        // as the failure message.
        for ((tab, text) in steps) {
            tap(tab)
            assertTrue(tab, shown(text, substring = true))
        }
    }
}
