package com.example

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.example.data.repository.AppRepository
import java.io.File
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts MainActivity as the app starts, on a fresh repository: the process-wide AppRepository is
 * dropped before each test, so every test begins from an empty files dir (or from [savedJson]).
 */
abstract class AppTestSupport {
    /** A saved state written to the files dir before the app starts, or none. */
    open val savedJson: String? = null

    val compose: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> =
        createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            dropRepository()
            dataFile().delete()
            savedJson?.let { dataFile().writeText(it) }
        }
    }).around(compose)

    private fun dropRepository() =
        AppRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    /** Starts the app again: a new repository reads the saved file, as after a restart. */
    fun restart() {
        dropRepository()
        compose.activityRule.scenario.recreate()
        compose.waitForIdle()
    }

    val repository: AppRepository get() = AppRepository.getInstance(ApplicationProvider.getApplicationContext())

    fun dataFile() = File(ApplicationProvider.getApplicationContext<android.app.Application>().filesDir, "amel_defterim_data.json")

    /** The saved file, once the repository's background write has put [expected] in it. */
    fun savedText(expected: String): String {
        repeat(100) {
            val text = if (dataFile().exists()) dataFile().readText() else ""
            if (expected in text) return text
            Thread.sleep(50)
        }
        throw AssertionError("\"$expected\" never reached ${dataFile()}")
    }

    fun node(text: String, substring: Boolean = false): SemanticsNodeInteraction =
        compose.onNodeWithText(text, substring = substring)

    /** Brings the node into view where it scrolls, then taps it. */
    fun tap(text: String, substring: Boolean = false, index: Int = 0) {
        val n = compose.onAllNodesWithText(text, substring = substring)[index]
        runCatching { n.performScrollTo() }
        n.performClick()
        compose.waitForIdle()
    }

    /** The text field that shows [label] (its label, placeholder or text). */
    fun field(label: String, index: Int = 0): SemanticsNodeInteraction =
        compose.onAllNodes(hasSetTextAction() and hasText(label))[index].also { runCatching { it.performScrollTo() } }

    /** The last node with [text]: a menu's row, above the button that opened it. */
    fun last(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size - 1

    fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    /** Opens a tab from the header's menu (the menu's row is the last node with that label). */
    fun openTab(label: String) {
        tap("Menü ▼")
        tap(label, index = last(label))
    }

    /** Picks a date in the DatePickerDialog that the app has just shown. */
    fun pickDate(year: Int, month: Int, day: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month - 1, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }
}
