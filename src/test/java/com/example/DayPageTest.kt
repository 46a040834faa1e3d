/*
 * These Robolectric UI tests drive the day page through AppTestSupport's helpers. They tap labels,
 * fill fields and pick dates, then check both what the screen shows and what the repository holds
 * afterwards. Every test starts on today's date with an empty saved state, and some tests seed
 * data straight into the repository. Many steps choose among repeated labels ("+", "−", "+ Ekle",
 * "Yıl") by their position on screen. Adding or reordering controls on the page therefore shifts
 * the indices the tests depend on.
 */
package com.example

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.data.model.L10n
import com.example.data.model.QuranData
import com.example.data.model.QuranEntry
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The day page (J8–J22), on today's date unless a test moves it. */
@RunWith(RobolectricTestRunner::class)
class DayPageTest : AppTestSupport() {
    /**
     * This date is computed once per test instance. Repository keys are built from it with
     * LocalDate.toString, in yyyy-MM-dd form.
     */
    private val today = LocalDate.now()
    /**
     * The !! throws if nothing has been stored for today yet. Call it only after a step has
     * written to today's record.
     */
    private fun day() = repository.state.value.days[today.toString()]!!

    /**
     * This matches nodes whose Text is null or empty, which is how the icon-only buttons are told
     * apart from labelled rows.
     */
    private val noText = SemanticsMatcher("has no text") { it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() }

    /** The text-less button (a delete or info icon) beside [text]. */
    private fun iconBeside(text: String) =
        compose.onNode(hasClickAction() and noText and hasAnySibling(hasText(text))).apply { performScrollTo() }

    /**
     * The row argument is the position among all "+" nodes in tree order, not a row of one
     * section. For example, 0 is the first dhikr counter and 17 is the fasting plan's plus.
     */
    private fun plusOf(row: Int) = tap("+", index = row)

    /** Moves to the next day and back, so that the page's inputs must outlive a change of day. */
    private fun awayAndBack() {
        // Changing the day and coming back forces the page to rebuild its inputs, and the test
        // checks that they survive.
        tap("Sonraki Gün →")
        tap("← Önceki Gün")
    }

    @Test
    fun dateButtonsAndPickerMoveTheDayAndShowItsDatesMarksAndMonth() {
        // This is the same pattern the date button uses, so the formatted strings match its label
        // exactly.
        val f = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        tap("Sonraki Gün →")
        assertTrue(shown(today.plusDays(1).format(f)))
        tap("← Önceki Gün")
        tap("← Önceki Gün")
        assertTrue(shown(today.minusDays(1).format(f)))
        tap("Bugün")
        // Tapping today's date label opens the DatePickerDialog that pickDate then drives.
        tap(today.format(f))
        // The month here is one-based; pickDate converts it to the zero-based month the Android
        // dialog expects.
        pickDate(2026, 3, 20)
        val picked = LocalDate.of(2026, 3, 20)
        assertTrue(shown("20.03.2026"))
        assertTrue(shown(L10n.formatGregorian(picked, "tr")))
        assertTrue(shown(L10n.formatHijri(picked, "tr")))
        assertTrue(shown("12. hafta · yılın 79. günü"))
        assertTrue(shown("🌟 Ramazan Bayramı (1. gün)"))
        assertFalse(shown("🌸 Özel gün işaretli"))
        // This change goes through the repository, not the UI, so the page must pick up state
        // changes that no tap caused.
        repository.updateDay("2026-03-20") { it.ozel = true }
        assertTrue(shown("🌸 Özel gün işaretli"))
        tap("📅 Ay / Takvim")
        assertTrue(shown("Mart 2026"))
    }

    @Test
    fun surahRangeIsAddedCountedAndDeletedWhileARangePastTheSurahIsNot() {
        // The later selections are made after a change of day, so they must not be reset by it.
        awayAndBack()
        // The menu is opened through its current label, the first surah row with its juz.
        tap("1 · Fâtiha Sûresi (7 âyet · 1. cüz)")
        assertTrue(shown("114 · Nâs (6 âyet)"))
        tap("2 · Bakara (286 âyet)")
        // The start stays at its default of 1, so an end of 5 gives 5 ayahs.
        field("Bitiş").performTextReplacement("5")
        tap("+ Ekle")
        assertTrue(shown("Bakara · 1–5 (5 âyet · Cüz 1)"))
        // The hatim share is 5 of 6236 ayahs, about 0.08 %, which is shown rounded to one decimal
        // as 0.1.
        assertTrue(shown("Bugün: 5 · Toplam: 5 · Hatim: %0.1 · Tamamlanan cüz: 0/30"))
        // The resume point is one past the last ayah read: 5 + 1 = 6.
        assertTrue(shown("📌 Kaldığın yer: Bakara 6", substring = true))

        // Bakara has 286 ayahs, so an end of 300 must be refused. The stored list stays the single
        // earlier entry.
        field("Bitiş").performTextReplacement("300")
        tap("+ Ekle")
        assertEquals(listOf(QuranEntry(2, 1, 5)), day().q)

        // At this point there is exactly one "Sil" node, the delete icon of the only entry.
        compose.onNodeWithContentDescription("Sil").performScrollTo().performClick()
        assertTrue(shown("Bugün henüz okuma kaydı yok."))
    }

    @Test
    fun juzModeAddsTheChosenJuzParts() {
        awayAndBack()
        tap("Cüz ile")
        // Choosing a juz changes what the add button inserts.
        tap("Cüz 1 — Fâtiha 1")
        tap("Cüz 2 — Bakara 142")
        tap("+ Ekle")
        // The expected part is juz 2's range inside Bakara: 252 − 142 + 1 = 111 ayahs.
        assertTrue(shown("Bakara · 142–252 (111 âyet · Cüz 2)"))
    }

    @Test
    fun juzGridCountsACompleteJuzAndTheSuggestionMovesOn() {
        // juzParts(1) supplies every range of juz 1, so that juz must count as complete.
        repository.updateDay(today.toString()) { it.q.addAll(QuranData.juzParts(1)) }
        // The state changed outside the UI, so the test waits for recomposition before reading the
        // grid.
        compose.waitForIdle()
        (1..30).forEach { assertTrue("cell $it", shown("$it")) }
        assertTrue(shown("Tamamlanan cüz: 1/30", substring = true))
        // With juz 1 complete, both the resume point and the proposed next juz move to the start
        // of juz 2.
        assertTrue(shown("📌 Kaldığın yer: Bakara 142 · Sonraki cüz: Cüz 2 (otomatik seçili)"))
    }

    @Test
    fun sajdaInTheRangeIsNoticedAndMarkedAndTheSectionMarksAndOpensTheMonth() {
        tap("1 · Fâtiha Sûresi (7 âyet · 1. cüz)")
        tap("7 · A'râf (206 âyet)")
        field("Başlangıç").performTextReplacement("200")
        field("Bitiş").performTextReplacement("206")
        // The notice must appear as soon as the range covers a sajda ayah, before anything is
        // added.
        assertTrue(shown("🙇 Bu aralıkta tilâvet secdesi var — unutmayın!"))
        tap("A'râf 206 🙇 Secdeyi işaretle")
        assertTrue(shown("A'râf 206 ✓"))
        // The day's secde list holds sajda indices, and index 0 is A'râf 206.
        assertEquals(listOf(0), day().secde)

        tap("Necm 62")
        // Marking from the section appends in tap order, so Necm 62's index 12 follows 0.
        assertEquals(listOf(0, 12), day().secde)
        // The test name expects this section to open the month, and the month's title is checked
        // on screen.
        assertTrue(shown("${L10n.formatMonthName(today.monthValue, "tr")} ${today.year}"))
    }

    @Test
    fun dhikrCountsAgainstItsTargetAndOwnDhikrsAreAddedAndDeleted() {
        // Three increments and one decrement on the first counter: 3 − 1 = 2.
        repeat(3) { plusOf(0) }
        tap("−")
        assertEquals(2, day().dh["sbh"])

        tap("+ Yeni zikir ekle")
        // This collection is re-queried when indexed, so it sees the fields of whichever dialog is
        // open at that moment.
        val dialogFields = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        // Confirming with an empty name must add nothing, so the default six dhikrs stay.
        tap("+ Ekle", index = last("+ Ekle"))
        assertEquals(6, repository.state.value.dhikr.size)
        dialogFields[0].performTextInput("Hasbünallah")
        dialogFields[1].performTextReplacement("7")
        tap("+ Ekle", index = last("+ Ekle"))
        assertTrue(shown("Hasbünallah (hedef 7)"))

        // The delete icon is the text-less clickable sibling of the dhikr's row.
        iconBeside("Hasbünallah (hedef 7)").performClick()
        compose.waitForIdle()
        assertFalse(shown("Hasbünallah (hedef 7)"))
        // Deleting the own dhikr brings the list back to the six defaults.
        assertEquals(6, repository.state.value.dhikr.size)
    }

    @Test
    fun prayersAreTickedKazaPrayersCountedAndVoluntaryOnesExplained() {
        tap("Beş vaktin tümünü işaretle")
        // All five daily prayers are keyed 0 to 4, and all must be set to true.
        assertEquals((0..4).associateWith { true }, day().p)
        tap("Sabah")
        assertEquals(false, day().p[0])
        plusOf(6)
        assertTrue(shown("Toplam kaza namazı: 1"))
        tap("Teheccüd")
        assertTrue(shown("Bugün nafile: 1"))

        // The info button is the Role.Button child of the Teheccüd row, which is distinct from the
        // row's own tick.
        compose.onNode(hasParent(hasText("Teheccüd")) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
            .performClick()
        assertTrue(shown("Bilgi: Teheccüd"))
        assertTrue(shown("Gece namazı.", substring = true))
        tap("Kapat")
        assertFalse(shown("Bilgi: Teheccüd"))
    }

    @Test
    fun kazaPlanFillsEveryPrayerAndShowsPlanLessDone() {
        // Yıl and Gün here are the first such fields on the page, the prayer kaza plan.
        field("Yıl").performTextReplacement("1")
        field("Gün").performTextReplacement("3")
        tap("💾 Hesapla → tüm vakitlere yaz")
        // One year and three days must give 368 for each of the six prayer keys.
        assertEquals(List(6) { 368 }, repository.state.value.kaza.plan.values.toList())
        // Plus 11 raises a plan, so two taps take it from 368 to 370. Plus 6 records one prayer
        // performed.
        plusOf(11)
        plusOf(11)
        plusOf(6)
        assertTrue(shown("Plan: 370 · Kılınan: 1"))
        // The remaining count is the plan less what was prayed: 370 − 1 = 369.
        assertTrue(shown("369"))
        // Minus 11 is the plan's decrement, taking the sabah plan back from 370 to 369.
        tap("−", index = 11)
        assertEquals(369, repository.state.value.kaza.plan["sabah"])
    }

    @Test
    fun fastMenuSetsTodaysFastAndTheKazaFastPlanCountsDown() {
        // The fast menu is opened through its empty-state label. The chosen row is the last node
        // with that text, because the menu sits above the button.
        tap("— Yok —")
        tap("Kaza orucu", index = last("Kaza orucu"))
        assertEquals("kaza", day().fast)
        assertTrue(shown("Kaza orucu: 1 · Ramazan orucu: 0 · Nafile oruç: 0"))

        // Index 1 picks the second Yıl and Gün fields, which belong to the fasting plan.
        field("Yıl", 1).performTextReplacement("1")
        field("Gün", 1).performTextReplacement("5")
        tap("Hesapla → plana yaz")
        assertTrue(shown("Plan: 35 · Tutulan: 1"))
        // The plan of 35, less the one kaza fast already recorded today, leaves 34.
        assertTrue(shown("34"))
        plusOf(17)
        // Plus 17 raises the fasting plan by one, from 35 to 36.
        assertEquals(36, repository.state.value.kazaOruc.plan)
    }

    @Test
    fun specialDayIsSwitchedOnAndOff() {
        tap("🌸 Bu günü özel gün işaretle")
        assertTrue(day().ozel)
        assertTrue(shown("🌸 Özel gün işaretli"))
        tap("✓ İşaretli — kaldır")
        assertFalse(day().ozel)
    }

    @Test
    fun sadakaIsAddedTotalledAndDeletedAndABadAmountIsNotAdded() {
        field("Miktar").performTextReplacement("10")
        field("Kısa not").performTextReplacement("Cuma")
        tap("➕")
        // The amount is shown as a Double, so 10 appears as 10.0.
        assertTrue(shown("💚 10.0 · Günlük · Cuma"))
        assertTrue(shown("Sadaka toplamı: 10.0"))
        tap("➕")
        field("Miktar").performTextReplacement("abc")
        tap("➕")
        // Neither the second empty add nor the non-numeric amount may create an entry.
        assertEquals(1, day().sadaka.size)

        iconBeside("💚 10.0 · Günlük · Cuma").performClick()
        compose.waitForIdle()
        assertTrue(day().sadaka.isEmpty())
    }

    @Test
    fun zekatIsAddedTotalledAndDeletedAndABlankAmountIsNotAdded() {
        // Index 1 selects the zekât section's fields, which share their labels with the sadaka
        // section.
        field("Miktar", 1).performTextReplacement("25.5")
        field("Kısa not", 1).performTextReplacement("Mal")
        tap("+ Ekle", index = 1)
        assertTrue(shown("🏛️ 25.5 · Günlük · Mal"))
        assertTrue(shown("Zekât toplamı: 25.5"))
        tap("+ Ekle", index = 1)
        assertEquals(1, day().zekat.size)

        compose.onNodeWithContentDescription("Sil").performScrollTo().performClick()
        compose.waitForIdle()
        assertTrue(day().zekat.isEmpty())
    }

    @Test
    fun voluntaryWorshipIsChosenAndOwnNamesAreAddedEditedAndDeleted() {
        tap("☐ Mülk Sûresi")
        // The day's nafile value is one string, with chosen names joined by ", ".
        assertEquals("Mülk Sûresi", day().nafile)
        field("Yeni nafile ibadet adı").performTextInput("Duha")
        tap("+ Ekle", index = 2)
        tap("☐ Duha")
        assertEquals("Mülk Sûresi, Duha", day().nafile)

        field("Yeni nafile ibadet adı").performTextInput("Kuşluk")
        val beforeEdit = day()
        // Düzenle renames the own name to the field's text, and the name inside the day's string
        // changes with it.
        tap("Düzenle")
        assertEquals(listOf("Kuşluk"), repository.state.value.nafileList)
        assertEquals("Mülk Sûresi, Kuşluk", day().nafile)
        val beforeDelete = day()
        tap("✕")
        assertEquals("Mülk Sûresi", day().nafile)
        // The earlier snapshots must keep their old text, so edits must not alter a day object
        // that has already been read.
        assertEquals("Mülk Sûresi, Duha", beforeEdit.nafile)
        assertEquals("Mülk Sûresi, Kuşluk", beforeDelete.nafile)
        // Deleting the only own name also removes it from today's string and empties the list.
        assertTrue(repository.state.value.nafileList.isEmpty())

        // Editing the raw text directly must tick a built-in name it now contains.
        field("Mülk Sûresi").performTextReplacement("Mülk Sûresi, Yatsı Cemaati")
        assertTrue(shown("☑ Yatsı Cemaati"))
    }

    @Test
    fun dayNotesAreKeptPerDay() {
        // The notes field is found as the text field next to the page's notes placeholder.
        compose.onNode(hasSetTextAction() and hasAnySibling(hasText("Bugünün sayfası..."))).performTextInput("Sabır")
        assertEquals("Sabır", day().notes)
        tap("Sonraki Gün →")
        assertFalse(shown("Sabır"))
        tap("← Önceki Gün")
        assertTrue(shown("Sabır"))
    }

    @Test
    fun logShowsTheDaysChoicesAndTheLatestReadingsNewestFirst() {
        repository.updateDay("2026-01-05") { it.q.add(QuranEntry(2, 1, 5)) }
        repository.updateDay("2026-01-06") { it.q.add(QuranEntry(3, 1, 10)) }
        repository.updateDay(today.toString()) { it.nafile = "Mülk Sûresi" }
        compose.waitForIdle()
        assertTrue(shown("☑ Mülk Sûresi"))
        val newer = node("📅 2026-01-06 — Âl-i İmrân 1–10").fetchSemanticsNode().positionInRoot.y
        val older = node("📅 2026-01-05 — Bakara 1–5").fetchSemanticsNode().positionInRoot.y
        // The readings log lists newest first, so the newer reading must sit higher on screen, at
        // a smaller y.
        assertTrue(newer < older)
    }
}
