/*
 * These tests run against AppRepository, QuranData, L10n, ThemePalettes and QrCodeGenerator
 * directly, without the UI. Each test builds a new repository on an empty data file, changes it
 * through its public methods, and compares state, aggregates or helper results with values worked
 * out by hand. They pin down JSON export and import, reading suggestions, juz progress, own-name
 * bookkeeping, Qur'an tables, localisation fallbacks, colour parsing, palette contrast and QR
 * output.
 */
package com.example

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.CustomColorPalette
import com.example.data.model.HatimEntry
import com.example.data.model.L10n
import com.example.data.model.MoneyEntry
import com.example.data.model.QuranData
import com.example.data.model.QuranEntry
import com.example.data.repository.AppRepository
import com.example.ui.components.QrCodeGenerator
import com.example.ui.theme.ThemePalettes
import com.google.zxing.qrcode.decoder.Decoder
import java.io.File
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.temporal.ChronoField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on: the repository's state and JSON, the Qur'an data, dates, colours. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Reassigned before every test, and again mid-test when a round trip needs a fresh instance.
     */
    private lateinit var repo: AppRepository

    @Before
    fun freshRepository() {
        // The file is removed first, so the constructor cannot load state left over from another
        // test.
        File(context.filesDir, "amel_defterim_data.json").delete()
        repo = AppRepository(context)
    }

    @Test
    fun jsonRoundTripKeepsEveryField() {
        // Every day field gets a non-default value, so a field dropped by export or import fails
        // the comparison.
        repo.updateDay("2026-03-10") { d ->
            d.q.add(QuranEntry(2, 1, 5)); d.q.add(QuranEntry(2, 142, 252, 2)); d.notes = "not"
            d.dh["sbh"] = 33; d.p[0] = true; d.qp[4] = 2; d.np[1] = true; d.fast = "kaza"; d.ozel = true
            d.secde.add(3); d.sadaka.add(MoneyEntry(2.5, "Günlük", "n")); d.zekat.add(MoneyEntry(100.0, "Aylık")); d.nafile = "Duha"
        }
        repo.addDhikr("Hasbünallah", 7)
        repo.updateWeekNotes("2026-W11", "w"); repo.updateMonthNotes("2026-03", "m"); repo.updateYearNotes("2026", "y")
        repo.addNafile("Duha"); repo.addHatim("2026-01-01", "2026-03-01")
        repo.updateKaza { k -> k.y = 1; k.m = 2; k.d = 3; k.plan["vitir"] = 428 }
        repo.updateKazaOruc { k -> k.y = 2; k.d = 5; k.plan = 65 }
        repo.updateSettings { s ->
            s.appName = "Nur Defterim"; s.customName = true; s.kazaGoal = 10; s.theme = "dark"; s.lang = "fr"
            s.palette = "custom"; s.custom = CustomColorPalette("#336699", "#fafafa"); s.fs = 120
        }
        val before = repo.state.value
        val json = repo.exportJson()
        // This resets to an empty file and a new repository, so only the imported JSON can restore
        // the state.
        freshRepository()
        assertTrue(repo.importJson(json))
        // Equality here is on the whole state value, so every nested field must survive unchanged.
        assertEquals(before, repo.state.value)
    }

    @Test
    fun importKeepsDefaultsForMissingSectionsAndRefusesAMalformedDocument() {
        assertTrue(repo.importJson("""{"settings": {"lang": "de"}, "days": {"2026-01-01": {"notes": "x"}}}"""))
        val state = repo.state.value
        // Sections absent from the document keep their defaults, such as the six built-in dhikrs.
        assertEquals(6, state.dhikr.size)
        assertEquals("de", state.settings.lang)
        assertEquals("Amel Defterim", state.settings.appName)
        assertEquals("blauweiss", state.settings.palette)
        assertEquals("x", state.days["2026-01-01"]!!.notes)

        assertFalse(repo.importJson("{"))
        // Prayers keyed by name instead of index make the document invalid, and it is refused as a
        // whole.
        assertFalse(repo.importJson("""{"days": {"2026-01-02": {"p": {"sabah": true}}}}"""))
        // Neither refused import may change the state that came before it.
        assertEquals(state, repo.state.value)
    }

    @Test
    fun aBrokenSavedFileStartsFromTheDefaults() {
        File(context.filesDir, "amel_defterim_data.json").writeText("not json")
        // An unreadable saved file must give exactly the default AppState.
        assertEquals(com.example.data.model.AppState(), AppRepository(context).state.value)
    }

    @Test
    fun suggestionFollowsTheLastReadingUpToTheDay() {
        assertEquals(AppRepository.Suggestion(1, 1, "Fâtiha 1"), repo.suggest("2026-01-01"))
        repo.updateDay("2026-01-02") { it.q.add(QuranEntry(2, 1, 5)) }
        // A reading stored after the asked day does not move that day's suggestion.
        assertEquals(AppRepository.Suggestion(1, 1, "Fâtiha 1"), repo.suggest("2026-01-01"))
        // Bakara 1 to 5 leads to Bakara 6, one past the end.
        assertEquals(AppRepository.Suggestion(2, 6, "Bakara 6"), repo.suggest("2026-01-02"))
        repo.updateDay("2026-01-03") { it.q.add(QuranEntry(2, 6, 286)) }
        // Finishing a surah's last ayah moves to ayah 1 of the next surah.
        assertEquals(AppRepository.Suggestion(3, 1, "Âl-i İmrân 1"), repo.suggest("2026-01-03"))
        repo.updateDay("2026-01-04") { it.q.add(QuranEntry(114, 1, 6)) }
        // After the Qur'an's last ayah there is nothing to suggest, so the result is null.
        assertNull(repo.suggest("2026-01-04"))
    }

    @Test
    fun juzProgressCountsEachAyahOnceWhileTotalsCountEveryReading() {
        repo.updateDay("2026-01-01") { it.q.addAll(QuranData.juzParts(1)) }
        repo.updateDay("2026-01-02") { it.q.add(QuranEntry(2, 1, 10)) }
        val stats = repo.juzStats()
        assertEquals(30, stats.size)
        assertEquals(stats[0].total, stats[0].done)
        // Juz 1 is 7 + 141 = 148 ayahs. The re-read 10 count again in the total but not in juz
        // progress.
        assertEquals(148 + 10, repo.totalAyah())
        assertEquals(2, repo.nextJuz())
        repo.updateDay("2026-01-03") { d -> (1..30).forEach { d.q.addAll(QuranData.juzParts(it)) } }
        // Reading all 30 juz marks every one of the 6236 ayah flags once.
        assertTrue(repo.juzStats().all { it.done == it.total })
        assertEquals(6236, repo.readFlags().count { it })
        // With every juz complete, the next juz stays 30 rather than wrapping around.
        assertEquals(30, repo.nextJuz())
    }

    @Test
    fun aggregatesCountFastsDhikrsMoneyPrayersAndSajdas() {
        repo.updateDay("2026-01-01") { d ->
            d.fast = "ramazan"; d.dh["sbh"] = 33; d.dh["hmd"] = 32; d.qp[0] = 2; d.qp[3] = 1
            d.sadaka.add(MoneyEntry(2.5, "Günlük")); d.zekat.add(MoneyEntry(10.0, "Aylık")); d.np[0] = true; d.np[2] = false
            d.secde.addAll(listOf(0, 5)); d.q.add(QuranEntry(1, 1, 7))
        }
        repo.updateDay("2026-01-02") { d -> d.fast = "kaza"; d.qp[0] = 1 }
        val agg = repo.agg(listOf("2026-01-01", "2026-01-02", "2026-01-09"))
        assertEquals(AppRepository.AggResult(7, 2, 1, 4, 1, 2.5, 10.0, 1, 2), agg)
        // A date listed twice is counted twice: 7 × 2 = 14.
        assertEquals(14, repo.agg(listOf("2026-01-01", "2026-01-01")).ayet)
        // The kaza count for prayer 0 is 2 + 1 = 3 across days, and all prayers give 2 + 1 + 1 =
        // 4.
        assertEquals(3, repo.qpVakit(0))
        assertEquals(4, repo.qpTotal())
        assertEquals(1, repo.fastCount("kaza"))
        // A day's money is sadaka plus zekât: 2.5 + 10.0 = 12.5.
        assertEquals(12.5, repo.dayMoney(repo.state.value.days["2026-01-01"]!!), 0.0)
    }

    @Test
    fun ownNamesAreUniqueAndRenamingOrDeletingOneUpdatesEveryDay() {
        repo.addNafile("Duha"); repo.addNafile("Evvabin"); repo.addNafile("Duha")
        // Adding a name that is already in the list is ignored.
        assertEquals(listOf("Duha", "Evvabin"), repo.state.value.nafileList)
        repo.updateDay("2026-01-01") { it.nafile = "Duha, Evvabin" }
        repo.updateDay("2026-01-02") { it.nafile = "Evvabin, , Teheccüd" }
        // Renaming to an existing name is allowed. In day strings the two names merge into one,
        // and blank slots are kept.
        repo.editNafile(1, "Duha")
        assertEquals("Duha", repo.state.value.days["2026-01-01"]!!.nafile)
        assertEquals("Duha, , Teheccüd", repo.state.value.days["2026-01-02"]!!.nafile)
        // An index past the list changes nothing.
        repo.editNafile(5, "X")
        assertEquals(listOf("Duha", "Duha"), repo.state.value.nafileList)
        repo.deleteNafile(0)
        // Deleting a name removes it from every day. The blank slot goes too, and a day can end
        // with an empty string.
        assertEquals("Teheccüd", repo.state.value.days["2026-01-02"]!!.nafile)
        assertEquals("", repo.state.value.days["2026-01-01"]!!.nafile)
    }

    @Test
    fun hatimsAreDatedTodayAndAnOutOfRangeDeleteChangesNothing() {
        repo.addHatim("2026-01-01", "2026-02-01")
        // Index 3 is out of range and must leave the single hatim untouched.
        repo.deleteHatim(3)
        assertEquals(listOf(HatimEntry("2026-01-01", "2026-02-01", LocalDate.now().toString())), repo.state.value.hatimler)
        repo.deleteHatim(0)
        assertTrue(repo.state.value.hatimler.isEmpty())
    }

    @Test
    fun quranDataCoversEveryAyahOnceByJuzAndFindsSajdas() {
        assertEquals(114, QuranData.SURAHS.size)
        assertEquals(QuranData.TOTAL_AYAH, QuranData.SURAHS.sumOf { it.ayahCount })
        // Juz 1 spans two ranges, all of Fâtiha and Bakara 1 to 141, each tagged with juz 1.
        assertEquals(listOf(QuranEntry(1, 1, 7, 1), QuranEntry(2, 1, 141, 1)), QuranData.juzParts(1))
        assertEquals(QuranEntry(114, 1, 6, 30), QuranData.juzParts(30).last())
        // Summing the ranges of all 30 juz must give the full ayah count, with no overlap or gap.
        assertEquals(QuranData.TOTAL_AYAH, (1..30).sumOf { j -> QuranData.juzParts(j).sumOf { it.t - it.f + 1 } })
        assertEquals(2, QuranData.juzOf(2, 142))
        assertEquals("1–3. cüz", QuranData.surahJuzLabel(1))
        assertEquals(listOf(5, 6), QuranData.secdeInRange(22, 1, 78).map { it.first })
        // A range whose start is after its end finds no sajda.
        assertTrue(QuranData.secdeInRange(7, 10, 1).isEmpty())
        // Every sajda must point to an ayah that exists, and surahIndex is one-based.
        QuranData.SECDE.forEach { assertTrue(it.ayah <= QuranData.SURAHS[it.surahIndex - 1].ayahCount) }
    }

    @Test
    fun textsFallBackToTurkishAndDatesFormatPerLanguage() {
        assertEquals("📄 Tagesseite", L10n.t("de", "tabDay"))
        // An unknown language falls back to the Turkish text.
        assertEquals("📄 Gün Sayfası", L10n.t("xx", "tabDay"))
        // An unknown key comes back unchanged.
        assertEquals("noSuchKey", L10n.t("en", "noSuchKey"))
        assertEquals("Hijri New Year (1448)", L10n.dname("en", "Hicrî Yılbaşı (1448)"))
        // A day name without a German entry stays in Turkish.
        assertEquals("Arefe Günü (Kurban)", L10n.dname("de", "Arefe Günü (Kurban)"))
        assertEquals("Monday, 10 August 2026", L10n.formatGregorian(LocalDate.of(2026, 8, 10), "en"))
        val hijrah = HijrahDate.from(LocalDate.of(2026, 3, 20))
        // For this date, the Hijri result must match the JDK's HijrahDate field by field.
        assertEquals(L10n.HijriDateResult(hijrah.get(ChronoField.DAY_OF_MONTH), hijrah.get(ChronoField.MONTH_OF_YEAR), hijrah.get(ChronoField.YEAR)), L10n.calculateHijri(LocalDate.of(2026, 3, 20)))
        val old = L10n.calculateHijri(LocalDate.of(1800, 1, 1))
        // For so early a date only plausible ranges are checked, not an exact value.
        assertTrue(old.year in 1214..1215 && old.month in 1..12 && old.day in 1..30)
    }

    @Test
    fun hexColoursAreReadOrFallBack() {
        // Spaces and '#' signs are removed. Six hex digits give an opaque colour.
        assertEquals(Color(0xFF123456), ThemePalettes.parseColor(" #12#3456 "))
        // With eight digits the first two are alpha.
        assertEquals(Color(0x80123456), ThemePalettes.parseColor("80123456"))
        // Strings that are too short or not hex give the supplied fallback.
        assertEquals(Color.Red, ThemePalettes.parseColor("12", Color.Red))
        assertEquals(Color.Red, ThemePalettes.parseColor("zzzzzz", Color.Red))
    }

    @Test
    fun everyPaletteLightAndDarkKeepsTextReadableAndDiffersByPalette() {
        fun contrast(a: Color, b: Color): Float {
            // This is the relative-luminance contrast ratio, (L1 + 0.05) / (L2 + 0.05), with the
            // lighter colour on top.
            val (hi, lo) = listOf(a.luminance(), b.luminance()).sortedDescending()
            return (hi + 0.05f) / (lo + 0.05f)
        }
        val names = listOf("yesil", "blauweiss", "silbergelb", "orangegrau", "rotweiss", "gripembe", "grimor", "custom")
        for (name in names) for (dark in listOf(false, true)) {
            val c = ThemePalettes.getScheme(name, dark)
            val at = "$name dark=$dark"
            // Body text must reach 7:1 on the page and on each tinted surface, muted text 3.5:1,
            // and header text 4:1.
            assertTrue(at, contrast(c.ink, c.paper) >= 7f)
            assertTrue(at, contrast(c.mut, c.paper) >= 3.5f)
            for (surface in listOf(c.chipBg, c.softRow, c.today)) assertTrue(at, contrast(c.ink, surface) >= 7f)
            assertTrue(at, contrast(c.hdInk, c.hd2) >= 4f)
        }
        // An unknown palette name falls back to the light blauweiss scheme.
        assertEquals(ThemePalettes.BLAUWEISS, ThemePalettes.getScheme("unknown", false))
        // All eight palettes must differ in their first header colour.
        assertEquals(8, names.map { ThemePalettes.getScheme(it, false).hd1 }.distinct().size)
        assertNotEquals(ThemePalettes.BLAUWEISS.paper, ThemePalettes.getScheme("blauweiss", true).paper)
        // The custom scheme takes its accent from the third argument.
        assertEquals(ThemePalettes.parseColor("#336699"), ThemePalettes.getScheme("custom", false, "#336699").accent)
    }

    @Test
    fun qrMatrixHasItsFinderPatternsAndFollowsTheContent() {
        val a = QrCodeGenerator.generateQrMatrix("https://app.example")
        // 29 modules per side is QR version 3. Its finder patterns therefore start at offset 29 −
        // 7 = 22.
        assertEquals(29, a.size)
        for ((r, c) in listOf(0 to 0, 0 to 22, 22 to 0)) {
            // Each 7×7 finder has a dark corner, a dark centre and a light ring at one step in.
            assertTrue(a[r][c] && a[r + 6][c + 6] && a[r + 3][c + 3] && !a[r + 1][c + 1])
        }
        // Different content must give a different matrix, while the same content gives the same
        // matrix every time.
        assertFalse(a.contentDeepEquals(QrCodeGenerator.generateQrMatrix("https://app-preview.example")))
        assertTrue(a.contentDeepEquals(QrCodeGenerator.generateQrMatrix("https://app.example")))
        // ZXing's decoder must read the matrix back to the original text.
        assertEquals("https://app.example", Decoder().decode(a).text)
    }
}
