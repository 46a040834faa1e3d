package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.math.max

// Helpers that apply day-level updates (marks, counters and NAFL flags)
// through the repository.

fun toggleAllFiveMarked(
    allFiveMarked: Boolean,
    repository: com.example.data.repository.AppRepository,
    dateKey: String
) {
    // The new state comes from the caller's flag, not from the stored day, and all five are set to
    // it. With allFiveMarked false and three marked, all five become true.
    val newState = !allFiveMarked
    repository.updateDay(dateKey) { day -> setAllFiveTo(newState, day) }
}

fun setAllFiveTo(newState: Boolean, day: com.example.data.model.DayData) {
    // Covers indices 0 to 4 inclusive; any other entries are left unchanged.
    for (i in 0..4) {
        day.p[i] = newState
    }
}

fun setAllFiveChecked(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    isChecked: Boolean
) {
    repository.updateDay(dateKey) { day -> setAllFiveCheckedIn(isChecked, day) }
}

fun setAllFiveCheckedIn(isChecked: Boolean, day: com.example.data.model.DayData) {
    for (i in 0..4) {
        day.p[i] = isChecked
    }
}

fun toggleDayPoint(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int
) {
    repository.updateDay(dateKey) { day -> toggleDayPointIn(i, day) }
}

fun toggleDayPointIn(i: Int, day: com.example.data.model.DayData) {
    // A missing or null mark counts as unmarked, so the first toggle always sets it to true.
    day.p[i] = !(day.p[i] ?: false)
}

fun setDayPoint(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int,
    isChecked: Boolean
) {
    repository.updateDay(dateKey) { day -> setDayPointIn(i, isChecked, day) }
}

fun setDayPointIn(i: Int, isChecked: Boolean, day: com.example.data.model.DayData) {
    day.p[i] = isChecked
}

fun decrementCounter(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int
) {
    repository.updateDay(dateKey) { day -> decrementCounterIn(i, day) }
}

fun decrementCounterIn(i: Int, day: com.example.data.model.DayData) {
    val current = day.qp[i] ?: 0
    // Clamps at zero so repeated taps never go negative: 3 becomes 2, and 0 stays 0. A missing
    // count is read as 0.
    day.qp[i] = max(0, current - 1)
}

fun incrementCounter(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int
) {
    repository.updateDay(dateKey) { day -> incrementCounterIn(i, day) }
}

fun incrementCounterIn(i: Int, day: com.example.data.model.DayData) {
    val current = day.qp[i] ?: 0
    // Has no upper bound, and a missing count becomes 1.
    day.qp[i] = current + 1
}

fun toggleNaflMark(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int
) {
    repository.updateDay(dateKey) { day -> toggleNaflMarkIn(i, day) }
}

fun toggleNaflMarkIn(i: Int, day: com.example.data.model.DayData) {
    // A missing or null flag is read as false, so the first toggle sets it.
    day.np[i] = !(day.np[i] ?: false)
}

fun setNaflMark(
    repository: com.example.data.repository.AppRepository,
    dateKey: String,
    i: Int,
    isChecked: Boolean
) {
    repository.updateDay(dateKey) { day -> setNaflMarkIn(i, isChecked, day) }
}

fun setNaflMarkIn(i: Int, isChecked: Boolean, day: com.example.data.model.DayData) {
    day.np[i] = isChecked
}

fun showNaflInfoFor(naflName: String, showNaflInfoNameDelegate: MutableState<String>) {
    setShowNaflInfoName(showNaflInfoNameDelegate, naflName)
}
