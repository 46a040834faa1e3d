/*
 * These Robolectric UI tests cover the week, month, year, religious days, hatim, chart and report
 * pages. Each test seeds days straight into the repository, opens a page from the header menu, and
 * checks labels, totals and the notes saved under each period's key. Navigation buttons and
 * tappable cells are checked by the page or day they open. Totals are worked out from the seeded
 * entries, so changing how a page aggregates changes the expected strings.
 */
package com.example

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.data.model.HatimEntry
import com.example.data.model.L10n
import com.example.data.model.MoneyEntry
import com.example.data.model.QuranData
import com.example.data.model.QuranEntry
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.IsoFields
import java.time.temporal.TemporalAdjusters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The week, month, year, religious days, hatims, charts and report pages (J23–J29). */
@RunWith(RobolectricTestRunner::class)
class PagesTest : AppTestSupport() {
    private val today = LocalDate.now()
    /**
     * This getter re-reads the repository on each use, so checks always see the current state.
     */
    private val state get() = repository.state.value
    private fun monthTitle(d: LocalDate) = "${L10n.formatMonthName(d.monthValue, "tr")} ${d.year}"
    /**
     * Notes fields are located through the placeholder text shown beside them.
     */
    private fun note(placeholder: String) = compose.onNode(hasSetTextAction() and hasAnySibling(hasText(placeholder)))

    @Test
    fun weekShowsItsSevenDaysMovesByWeeksOpensADayAndKeepsItsNote() {
        // The week page starts on Monday, the Monday on or before today.
        val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        repository.updateDay(monday.toString()) { it.q.add(QuranEntry(2, 1, 3)) }
        repository.updateDay(monday.plusDays(1).toString()) { it.ozel = true; it.sadaka.add(MoneyEntry(5.0, "Günlük")) }
        openTab("🗓️ Hafta")
        val names = L10n.getDayOfWeekShortNames("tr")
        // Each card label is the short weekday, the day of month and the short month. A month
        // change within the week is handled per day.
        val cards = (0..6).map { "${names[it]} ${monday.plusDays(it.toLong()).dayOfMonth} ${L10n.formatMonthShort(monday.plusDays(it.toLong()).monthValue, "tr")}" }
        cards.forEach { assertTrue(it, shown(it)) }
        assertTrue(shown("Bakara 1–3"))
        // A special day with a money entry shows both marks, flower then money, in this order.
        assertTrue(shown("🌸 💰 "))

        val weekNo = today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
        note("🗒️ Haftalık Notlar").performTextInput("Her gün bir cüz")
        // The week note's key is the Sunday's year plus the ISO week number, for example
        // "YYYY-W11".
        assertEquals("Her gün bir cüz", state.weekNotes["${monday.plusDays(6).year}-W$weekNo"])

        // On this page the next button moves by a week, so the header shows next week's number.
        tap("Sonraki Gün →")
        assertTrue(shown("${today.plusWeeks(1).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)}. hafta"))
        tap("Bugün")
        tap(cards[0])
        assertTrue(shown(monday.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))))
    }

    @Test
    fun monthShowsItsGridTotalsAndMarksTogglesTheSpecialDayAndOpensADay() {
        val fifth = today.withDayOfMonth(5)
        repository.updateDay(fifth.toString()) { it.q.add(QuranEntry(2, 1, 5)) }
        repository.updateDay(today.withDayOfMonth(6).toString()) { it.fast = "nafile"; it.zekat.add(MoneyEntry(7.5, "Aylık")) }
        openTab("📅 Ay / Takvim")
        assertTrue(shown(monthTitle(today)))
        // Five ayahs, one fasting day of any kind, and money of 0 + 7.5 = 7.5 for the month.
        assertTrue(shown("Bu ay okunan: 5 · Oruçlu gün: 1 · 💰 Sadaka+Zekât: 7.5"))
        assertTrue(shown("Bakara 1–5"))

        // The third flower on the grid belongs to day 3, so the flowers are expected in day order.
        tap("🌸", index = 2)
        assertTrue(state.days[today.withDayOfMonth(3).toString()]!!.ozel)

        note("🗒️ Aylık Notlar").performTextInput("Sabır ayı")
        // The month note's key is the year plus the zero-padded month, "%d-%02d".
        assertEquals("Sabır ayı", state.monthNotes["%d-%02d".format(today.year, today.monthValue)])

        compose.onNodeWithContentDescription("Önceki").performScrollTo().performClick()
        assertTrue(shown(monthTitle(today.minusMonths(1))))
        tap("Bugün")
        tap("Bakara 1–5")
        assertTrue(shown(fifth.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))))
    }

    @Test
    fun yearShowsTwelveMonthTotalsMovesByYearsOpensAMonthAndKeepsItsNote() {
        val feb = LocalDate.of(today.year, 2, 10).toString()
        repository.updateDay(feb) { it.q.add(QuranEntry(2, 1, 10)); it.fast = "ramazan"; it.sadaka.add(MoneyEntry(20.0, "Günlük")) }
        openTab("📆 Yıl")
        assertTrue(shown("${today.year} Yıllığı"))
        (1..12).forEach { assertTrue(shown(L10n.formatMonthName(it, "tr"))) }
        // A month cell stacks ayahs, fast days and money on separate lines.
        assertTrue(shown("📖 10\n🌙 1\n💰 20.0"))

        note("🎯 Yıllık Hedefler & Notlar").performTextInput("Hatim")
        assertEquals("Hatim", state.yearNotes[today.year.toString()])

        tap("${today.year + 1} →")
        assertTrue(shown("${today.year + 1} Yıllığı"))
        tap("Bugün")
        tap(L10n.formatMonthName(2, "tr"))
        assertTrue(shown(monthTitle(LocalDate.of(today.year, 2, 1))))
    }

    @Test
    fun religiousDaysShowTheNextFiveWithCountdownAndYearsOpenAndClose() {
        openTab("🌟 Dinî Günler")
        // These are the next five days from today on, sorted by date. A day falling today counts
        // as upcoming.
        val next = QuranData.DINI_GUNLER.filter { !LocalDate.parse(it.d).isBefore(today) }.sortedBy { it.d }.take(5)
        next.forEach { assertTrue(it.n, shown(L10n.formatGregorian(LocalDate.parse(it.d), "tr"))) }
        val days = ChronoUnit.DAYS.between(today, LocalDate.parse(next.first().d))
        // Zero days left shows the today banner instead of a countdown.
        assertTrue(shown(if (days == 0L) "🎉 BUGÜN" else "⏳ $days gün kaldı"))

        assertFalse(shown("26 Ocak 2023"))
        // The year label opens its past days and a second tap closes them again.
        tap("2023")
        assertTrue(shown("26 Ocak 2023"))
        tap("2023")
        assertFalse(shown("26 Ocak 2023"))
    }

    @Test
    fun hatimIsAddedWithPickedDatesListedAndDeleted() {
        openTab("📚 Hatimler")
        tap("Başlangıç")
        pickDate(2026, 1, 1)
        tap("Bitiş")
        pickDate(2026, 3, 1)
        tap("+ Ekle")
        // A hatim stores the two picked dates plus the day it was entered.
        assertEquals(listOf(HatimEntry("2026-01-01", "2026-03-01", today.toString())), state.hatimler)
        assertTrue(shown("2026-03-01"))
        tap("⊖")
        assertTrue(shown("Henüz hatim kaydı yok."))
    }

    @Test
    fun chartTotalsFollowThePeriodAndTheMetric() {
        repository.updateDay(today.toString()) { it.q.add(QuranEntry(2, 1, 10)); it.sadaka.add(MoneyEntry(12.5, "Günlük")) }
        repository.updateDay(today.minusDays(1).toString()) { it.q.add(QuranEntry(1, 1, 5)) }
        repository.updateDay(today.minusDays(40).toString()) { it.q.add(QuranEntry(3, 1, 20)) }
        openTab("📊 Grafikler")
        // The default period takes today and yesterday, 10 + 5 = 15, but not the reading 40 days
        // back.
        assertTrue(shown("Dönem toplamı: 15"))
        tap("Günlük (14 gün)")
        tap("Yıllık (5 yıl)")
        // The yearly view also takes in the older reading: 15 + 20 = 35.
        assertTrue(shown("Dönem toplamı: 35"))
        tap("Okunan âyet")
        tap("Sadaka", index = last("Sadaka"))
        // The period total is expected as 12, while the single value 12.5 is shown elsewhere.
        assertTrue(shown("Dönem toplamı: 12"))
        assertTrue(shown("12.5"))
    }

    @Test
    fun reportTotalsFollowThePeriodAndDateAndBackReturnsToTheDay() {
        repository.updateDay("2026-03-10") { it.q.add(QuranEntry(2, 1, 17)) }
        repository.updateDay("2026-03-02") { it.q.add(QuranEntry(2, 18, 40)) }
        repository.updateDay("2026-06-01") { it.q.add(QuranEntry(3, 1, 50)) }
        tap("📑 Rapor Yazdır")
        tap(today.toString())
        pickDate(2026, 3, 10)
        // A total counts only when it sits beside the ayah label, so the same number elsewhere on
        // the page does not match.
        fun ayat(total: String) = shown(total) &&
            compose.onAllNodes(hasText(total) and hasAnySibling(hasText("📖 Okunan âyet"))).fetchSemanticsNodes().isNotEmpty()
        assertTrue(shown("Aylık Rapor"))
        // The monthly report takes both readings in that month: 17 + (40 − 18 + 1) = 40.
        assertTrue(ayat("40"))
        assertTrue(shown("📅 2026-03-10 — Bakara 1–17"))
        var shownPeriod = "1 Aylık"
        // Each period menu is opened through the label currently shown. The weekly view keeps only
        // the 17 of the picked day's week, and the yearly view adds the 50: 17 + 23 + 50 = 90.
        for ((period, total) in listOf("1 Günlük" to "17", "1 Haftalık" to "17", "1 Yıllık" to "90")) {
            tap(shownPeriod)
            tap(period, index = last(period))
            shownPeriod = period
            assertTrue("$period gives $total", ayat(total))
        }
        tap("← Geri")
        assertTrue(shown("📖 Kur’ân-ı Kerîm Okuma Kaydı"))
    }
}
