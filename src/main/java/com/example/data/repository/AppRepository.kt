/*
 * Keeps the whole app state as one AppState value in a MutableStateFlow, loaded from a JSON file
 * in the app's private files directory when the object is built, and written back after each
 * change. Every update method reads the current value, builds a changed copy of the part it
 * touches, assigns the copy to the flow and then calls persistState, which serializes on the IO
 * dispatcher. Query helpers such as qAll, suggest, readFlags, juzStats and agg compute figures
 * from the current snapshot; getDay is the one read that can also add a day. serializeState and
 * deserializeState define the single JSON layout used by the state file, exportJson/importJson,
 * the Downloads backup and importFromUri. getInstance hands out one shared instance bound to the
 * application context.
 */
package com.example.data.repository

import android.content.Context
import com.example.data.model.AppSettings
import com.example.data.model.AppState
import com.example.data.model.CustomColorPalette
import com.example.data.model.DayData
import com.example.data.model.HatimEntry
import com.example.data.model.KazaOrucPlan
import com.example.data.model.KazaPrayerPlan
import com.example.data.model.MoneyEntry
import com.example.data.model.QuranData
import com.example.data.model.QuranEntry
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Changes always publish a new AppState rather than mutating the one already in the flow, so
 * collectors of state see each update as a new value while older snapshots stay as they were.
 */
class AppRepository(private val context: Context) {
    /**
     * Used only by persistState, so serializing and file writes run off the caller's thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Read by loadState, written by persistState and deleted by wipeData; backups and imports
     * never touch it directly.
     */
    private val storageFile = File(context.filesDir, "amel_defterim_data.json")

    /**
     * loadState runs synchronously while the repository is being constructed, so the first value
     * anyone collects already holds the persisted data, and the file read happens on whichever
     * thread first calls getInstance.
     */
    private val _state = MutableStateFlow(loadState())
    val state: StateFlow<AppState> = _state.asStateFlow()

    companion object {
        @Volatile
        private var instance: AppRepository? = null

        // Double-checked locking: the @Volatile field lets the fast path skip the lock once an
        // instance exists. applicationContext is stored so the singleton never holds an Activity,
        // and the context passed on later calls is ignored.
        fun getInstance(context: Context): AppRepository {
            return instance ?: synchronized(this) {
                instance ?: AppRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * Falls back to a default AppState when the file is missing, cannot be read, or
     * deserializeState returns null for bad JSON; errors are only printed, so startup never fails
     * because of the file.
     */
    private fun loadState(): AppState {
        var state = AppState()
        try {
            if (storageFile.exists()) {
                val jsonStr = storageFile.readText()
                state = deserializeState(jsonStr) ?: state
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return state
    }

    /**
     * Fire-and-forget: callers return before the write happens. Several quick updates launch
     * several coroutines, and because each one serializes the value current when it gets the lock,
     * the last write to finish holds a state at least as new as any update made before it was
     * launched.
     */
    private fun persistState() {
        scope.launch {
            try {
                // The state is read when the coroutine runs, not when persistState() is called, so
                // the newest state at that moment is written. The file's lock makes parallel writes
                // take turns, so none cuts into another. Failures are only printed and never reach
                // the caller.
                synchronized(storageFile) {
                    val jsonStr = serializeState(_state.value)
                    storageFile.writeText(jsonStr)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the stored day, or creates an empty DayData, stores it and persists it, so merely
     * asking about an unseen date key adds that day to the state and the file. The returned object
     * is the same instance that is held in the state, not a copy.
     */
    fun getDay(dateKey: String): DayData {
        val currentState = _state.value
        return currentState.days[dateKey] ?: run {
            val day = DayData()
            val newDays = HashMap(currentState.days)
            newDays[dateKey] = day
            _state.value = currentState.copy(days = newDays)
            persistState()
            day
        }
    }

    /**
     * Gives transform a fresh DayData to mutate, starting from DayData() when the key is missing,
     * then stores it under dateKey and persists. The lists and maps are new containers, so adding
     * or removing items does not affect the previous snapshot.
     */
    fun updateDay(dateKey: String, transform: (DayData) -> Unit) {
        val currentState = _state.value
        val oldDay = currentState.days[dateKey] ?: DayData()
        // The copies are shallow: items inside q, sadaka and zekat are the same objects as in the
        // old day, so changing a field of an existing entry inside transform would also change the
        // previous snapshot.
        val newDay = DayData(
            q = ArrayList(oldDay.q),
            notes = oldDay.notes,
            dh = HashMap(oldDay.dh),
            p = HashMap(oldDay.p),
            qp = HashMap(oldDay.qp),
            np = HashMap(oldDay.np),
            fast = oldDay.fast,
            ozel = oldDay.ozel,
            secde = ArrayList(oldDay.secde),
            sadaka = ArrayList(oldDay.sadaka),
            zekat = ArrayList(oldDay.zekat),
            nafile = oldDay.nafile
        )
        // transform runs synchronously on the caller's thread, before the new day is published or
        // saved.
        transform(newDay)
        val newDays = HashMap(currentState.days)
        newDays[dateKey] = newDay
        _state.value = currentState.copy(days = newDays)
        persistState()
    }

    /**
     * copy() is shallow, so the custom colour palette object stays shared with the previous
     * settings unless transform assigns a new one.
     */
    fun updateSettings(transform: (AppSettings) -> Unit) {
        val currentState = _state.value
        val newSettings = currentState.settings.copy()
        transform(newSettings)
        _state.value = currentState.copy(settings = newSettings)
        persistState()
    }

    /**
     * Only the plan map needs a new container; y, m and d are copied by value, so transform can
     * change any of them without touching the old plan.
     */
    fun updateKaza(transform: (KazaPrayerPlan) -> Unit) {
        val currentState = _state.value
        val oldKaza = currentState.kaza
        val newKaza = KazaPrayerPlan(
            y = oldKaza.y,
            m = oldKaza.m,
            d = oldKaza.d,
            plan = HashMap(oldKaza.plan)
        )
        transform(newKaza)
        _state.value = currentState.copy(kaza = newKaza)
        persistState()
    }

    /**
     * plan is copied as it is, because here it is a single number (deserializeState reads it with
     * optInt), not a collection.
     */
    fun updateKazaOruc(transform: (KazaOrucPlan) -> Unit) {
        val currentState = _state.value
        val oldKazaOruc = currentState.kazaOruc
        val newKazaOruc = KazaOrucPlan(
            y = oldKazaOruc.y,
            m = oldKazaOruc.m,
            d = oldKazaOruc.d,
            plan = oldKazaOruc.plan
        )
        transform(newKazaOruc)
        _state.value = currentState.copy(kazaOruc = newKazaOruc)
        persistState()
    }

    fun addDhikr(name: String, target: Int) {
        val currentState = _state.value
        // The id is the letter c followed by the current time in milliseconds, which is the only
        // thing that distinguishes entries added with the same name.
        val id = "c" + System.currentTimeMillis()
        val newList = ArrayList(currentState.dhikr)
        newList.add(com.example.data.model.DhikrItem(id, name, target))
        _state.value = currentState.copy(dhikr = newList)
        persistState()
    }

    /**
     * Removes every item whose id matches; an unknown id leaves the list unchanged but still
     * publishes and persists a copy.
     */
    fun deleteDhikr(id: String) {
        val currentState = _state.value
        val newList = currentState.dhikr.filter { it.id != id }
        _state.value = currentState.copy(dhikr = ArrayList(newList))
        persistState()
    }

    /**
     * The entry's date is today's local date in ISO yyyy-MM-dd form from LocalDate.toString; start
     * and end are stored exactly as given, without checks.
     */
    fun addHatim(start: String, end: String) {
        val currentState = _state.value
        val newList = ArrayList(currentState.hatimler)
        val today = java.time.LocalDate.now().toString()
        newList.add(HatimEntry(start, end, today))
        _state.value = currentState.copy(hatimler = newList)
        persistState()
    }

    /**
     * An index outside the list is ignored: nothing is published and nothing is written.
     */
    fun deleteHatim(index: Int) {
        val currentState = _state.value
        if (index in currentState.hatimler.indices) {
            val newList = ArrayList(currentState.hatimler)
            newList.removeAt(index)
            _state.value = currentState.copy(hatimler = newList)
            persistState()
        }
    }

    /**
     * Duplicates are found by exact, case-sensitive comparison, so an existing name leaves the
     * state and the file untouched.
     */
    fun addNafile(name: String) {
        val currentState = _state.value
        if (!currentState.nafileList.contains(name)) {
            val newList = ArrayList(currentState.nafileList)
            newList.add(name)
            _state.value = currentState.copy(nafileList = newList)
            persistState()
        }
    }

    /**
     * Renames the entry in nafileList and rewrites every day that mentions the old name; an
     * out-of-range index does nothing.
     */
    fun editNafile(index: Int, newName: String) {
        val currentState = _state.value
        if (index in currentState.nafileList.indices) {
            val old = currentState.nafileList[index]
            val newList = ArrayList(currentState.nafileList)
            newList[index] = newName

            // Update daily entry nafile references!
            val newDays = HashMap(currentState.days)
            // Assigning newDays[k] for a key that is already present only replaces a value and
            // does not change the map's structure, so writing while iterating does not throw
            // ConcurrentModificationException.
            for ((k, day) in newDays) {
                if (day.nafile.isNotEmpty()) {
                    // A day's nafile field is a comma-separated list of names. The old name is
                    // swapped and distinct() drops a duplicate, so renaming "Evvabin" to "Duha"
                    // turns "Duha, Evvabin" into "Duha". The day is copied, so the previous state
                    // keeps its own.
                    val parts = day.nafile.split(",").map { it.trim() }
                    val replaced = parts.map { if (it == old) newName else it }
                    newDays[k] = day.copy(nafile = replaced.distinct().joinToString(", "))
                }
            }
            _state.value = currentState.copy(days = newDays, nafileList = newList)
            persistState()
        }
    }

    /**
     * Removes the name from nafileList and from every day's comma-separated nafile text; an
     * out-of-range index does nothing. Days with empty nafile are skipped.
     */
    fun deleteNafile(index: Int) {
        val currentState = _state.value
        if (index in currentState.nafileList.indices) {
            val old = currentState.nafileList[index]
            val newList = ArrayList(currentState.nafileList)
            newList.removeAt(index)

            val newDays = HashMap(currentState.days)
            for ((k, day) in newDays) {
                if (day.nafile.isNotEmpty()) {
                    val parts = day.nafile.split(",").map { it.trim() }
                    // Also drops empty pieces: deleting "Duha" from "Duha,,Evvabin" yields
                    // "Evvabin", and a day that listed only the deleted name ends up with an empty
                    // string.
                    val kept = parts.filter { it != old && it.isNotEmpty() }
                    newDays[k] = day.copy(nafile = kept.joinToString(", "))
                }
            }
            _state.value = currentState.copy(days = newDays, nafileList = newList)
            persistState()
        }
    }

    /**
     * Overwrites the note for the key; an empty note is stored as an empty string rather than
     * removing the key. The month and year versions below work the same way.
     */
    fun updateWeekNotes(weekKey: String, note: String) {
        val currentState = _state.value
        val newNotes = HashMap(currentState.weekNotes)
        newNotes[weekKey] = note
        _state.value = currentState.copy(weekNotes = newNotes)
        persistState()
    }

    fun updateMonthNotes(monthKey: String, note: String) {
        val currentState = _state.value
        val newNotes = HashMap(currentState.monthNotes)
        newNotes[monthKey] = note
        _state.value = currentState.copy(monthNotes = newNotes)
        persistState()
    }

    fun updateYearNotes(yearKey: String, note: String) {
        val currentState = _state.value
        val newNotes = HashMap(currentState.yearNotes)
        newNotes[yearKey] = note
        _state.value = currentState.copy(yearNotes = newNotes)
        persistState()
    }

    /**
     * Resets memory to defaults and deletes the file without calling persistState, so the next
     * loadState finds no file and starts from defaults. The result of delete() is not checked.
     */
    fun wipeData() {
        val freshState = AppState()
        _state.value = freshState
        try {
            if (storageFile.exists()) {
                storageFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Produces the same JSON as the state file, including the backupDate taken at the moment of
     * the call.
     */
    fun exportJson(): String {
        return serializeState(_state.value)
    }

    /**
     * Replaces the whole state only when parsing succeeds. Sections missing from the JSON take
     * AppState() defaults, not the values currently in memory, so importing a partial file drops
     * data that the file leaves out.
     */
    fun importJson(jsonStr: String): Boolean {
        return try {
            val state = deserializeState(jsonStr)
            if (state != null) {
                _state.value = state
                persistState()
                true
            } else {
                // deserializeState already catches parse errors and returns null, which ends up
                // here; the current state and the file stay unchanged.
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * One reading range together with the key of the day it was logged on. s selects a surah in
     * QuranData.SURAHS (1-based), and f to t is an inclusive ayah range inside it.
     */
    data class FlatQuranEntry(
        val k: String,
        val s: Int,
        val f: Int,
        val t: Int,
        val c: Int? = null
    )

    /**
     * Flattens the entries of every day and sorts them by day key as plain strings. sortBy is
     * stable, so entries from the same day keep their stored order, and the last element is the
     * last entry of the greatest key.
     */
    fun qAll(): List<FlatQuranEntry> {
        val list = ArrayList<FlatQuranEntry>()
        for ((k, day) in _state.value.days) {
            for (e in day.q) {
                list.add(FlatQuranEntry(k, e.s, e.f, e.t, e.c))
            }
        }
        list.sortBy { it.k }
        return list
    }

    /**
     * Ranges are inclusive, so f = 1 and t = 7 add 7. Overlapping ranges on different days are
     * each counted in full, unlike readFlags.
     */
    fun totalAyah(): Int {
        var total = 0
        for (e in qAll()) {
            total += e.t - e.f + 1
        }
        return total
    }

    data class Suggestion(val s: Int, val f: Int, val label: String)

    /**
     * Takes the last entry with a key that is less than or equal to the given one (string
     * comparison) and proposes where to continue reading. With no entries the answer is surah 1,
     * ayah 1. If last.t is below the surah's ayahCount it is the next ayah of the same surah;
     * otherwise it is ayah 1 of surah s + 1.
     */
    fun suggest(beforeOrEqualDate: String): Suggestion? {
        val all = qAll().filter { it.k <= beforeOrEqualDate }
        if (all.isEmpty()) {
            return Suggestion(1, 1, "Fâtiha 1")
        }
        val last = all.last()
        /**
         * SURAHS is indexed from 0, so s - 1 is the current surah and, below, index s is the next
         * one.
         */
        val lastMax = QuranData.SURAHS[last.s - 1].ayahCount
        if (last.t < lastMax) {
            return Suggestion(last.s, last.t + 1, "${QuranData.SURAHS[last.s - 1].name} ${last.t + 1}")
        }
        /**
         * When the last entry finishes surah 114 there is nothing to suggest and null is returned.
         */
        if (last.s < 114) {
            return Suggestion(last.s + 1, 1, "${QuranData.SURAHS[last.s].name} 1")
        }
        return null
    }

    /**
     * Marks each position covered by any entry after converting both ends with QuranData.lin, so a
     * range read twice counts once. Positions outside 0 until 6237 are skipped rather than written
     * out of bounds.
     */
    fun readFlags(): BooleanArray {
        val flags = BooleanArray(6237) { false }
        for (e in qAll()) {
            val startLin = QuranData.lin(e.s, e.f)
            val finLin = QuranData.lin(e.s, e.t)
            for (i in startLin..finLin) {
                if (i in 0 until 6237) {
                    flags[i] = true
                }
            }
        }
        return flags
    }

    data class JuzStat(val j: Int, val done: Int, val total: Int)

    /**
     * Juz j covers positions from JUZ_LIN[j - 1] to one before JUZ_LIN[j], and the last juz runs
     * to TOTAL_AYAH. For example, starts of 10 and 20 give the range 10..19 with total 10; done
     * counts the flagged positions in it.
     */
    fun juzStats(): List<JuzStat> {
        val flags = readFlags()
        val list = ArrayList<JuzStat>()
        for (j in 1..30) {
            val start = QuranData.JUZ_LIN[j - 1]
            val end = if (j < 30) QuranData.JUZ_LIN[j] - 1 else QuranData.TOTAL_AYAH
            var done = 0
            for (i in start..end) {
                if (flags[i]) {
                    done++
                }
            }
            list.add(JuzStat(j, done, end - start + 1))
        }
        return list
    }

    /**
     * Returns the first juz with any unread position, or 30 when all 30 are complete.
     */
    fun nextJuz(): Int {
        val stats = juzStats()
        for (stat in stats) {
            if (stat.done < stat.total) {
                return stat.j
            }
        }
        return 30
    }

    /**
     * Sums every qp value across all days, whatever the key.
     */
    fun qpTotal(): Int {
        var s = 0
        for (d in _state.value.days.values) {
            for (v in d.qp.values) {
                s += v
            }
        }
        return s
    }

    /**
     * Sums only the qp value stored under vakitIndex in each day; days without that key add 0.
     */
    fun qpVakit(vakitIndex: Int): Int {
        var s = 0
        for (d in _state.value.days.values) {
            s += d.qp[vakitIndex] ?: 0
        }
        return s
    }

    /**
     * Counts days whose fast string equals type exactly; passing an empty string counts days with
     * no fast recorded.
     */
    fun fastCount(type: String): Int {
        return _state.value.days.values.count { it.fast == type }
    }

    /**
     * Adds every sadaka and zekat amount of a single day into one combined figure.
     */
    fun dayMoney(day: DayData): Double {
        var sadakaTotal = 0.0
        var zekatTotal = 0.0
        for (m in day.sadaka) {
            sadakaTotal += m.a
        }
        for (m in day.zekat) {
            zekatTotal += m.a
        }
        return sadakaTotal + zekatTotal
    }

    data class AggResult(
        val ayet: Int,
        val oruc: Int,
        val ram: Int,
        val qp: Int,
        val zik: Int,
        val sad: Double,
        val zek: Double,
        val nnafl: Int,
        val sec: Int
    )

    /**
     * Totals the statistics over the given day keys. Keys that have no day are skipped, and a key
     * listed twice is counted twice. oruc counts any non-empty fast, while ram counts only the
     * value "ramazan", so ram never exceeds oruc.
     */
    fun agg(keys: List<String>): AggResult {
        var ayet = 0
        var oruc = 0
        var ram = 0
        var qp = 0
        var zik = 0
        var sad = 0.0
        var zek = 0.0
        var nnafl = 0
        var sec = 0

        val dhikrList = _state.value.dhikr
        for (k in keys) {
            val day = _state.value.days[k] ?: continue
            for (e in day.q) {
                ayet += e.t - e.f + 1
            }
            if (day.fast.isNotEmpty()) {
                oruc++
            }
            if (day.fast == "ramazan") {
                ram++
            }
            for (v in day.qp.values) {
                qp += v
            }
            // A dhikr counts for a day when that day's count reaches the item's target: with t =
            // 33, a count of 33 counts and 32 does not. Only items still in the dhikr list are
            // checked, so counts left under deleted ids are ignored.
            zik += dhikrList.count { (day.dh[it.id] ?: 0) >= it.t }
            sad += day.sadaka.sumOf { it.a }
            zek += day.zekat.sumOf { it.a }
            // np holds booleans, so this counts the keys that are set to true.
            nnafl += day.np.values.count { it }
            sec += day.secde.size
        }
        return AggResult(ayet, oruc, ram, qp, zik, sad, zek, nnafl, sec)
    }

    /**
     * Writes each part of AppState under a fixed key; deserializeState reads the same keys back.
     * Output is indented by 2 spaces. backupDate and appVersion are written every time but never
     * read back.
     */
    private fun serializeState(state: AppState): String {
        val root = JSONObject()

        // 1. Days
        val daysObj = JSONObject()
        for ((k, day) in state.days) {
            val dayObj = JSONObject()

            val qArr = JSONArray()
            for (e in day.q) {
                val eObj = JSONObject()
                eObj.put("s", e.s)
                eObj.put("f", e.f)
                eObj.put("t", e.t)
                // Leaving c out when it is null makes deserializeState's has("c") check return
                // null again, so a round trip keeps null.
                if (e.c != null) {
                    eObj.put("c", e.c)
                }
                qArr.put(eObj)
            }
            dayObj.put("q", qArr)
            dayObj.put("notes", day.notes)

            val dhObj = JSONObject()
            for ((kDh, valDh) in day.dh) {
                dhObj.put(kDh, valDh)
            }
            dayObj.put("dh", dhObj)

            val pObj = JSONObject()
            for ((kP, valP) in day.p) {
                // JSON object keys must be strings, so the integer keys of p, qp and np are
                // written as decimal text, and deserializeState converts them back with toInt.
                pObj.put(kP.toString(), valP)
            }
            dayObj.put("p", pObj)

            val qpObj = JSONObject()
            for ((kQp, valQp) in day.qp) {
                qpObj.put(kQp.toString(), valQp)
            }
            dayObj.put("qp", qpObj)

            val npObj = JSONObject()
            for ((kNp, valNp) in day.np) {
                npObj.put(kNp.toString(), valNp)
            }
            dayObj.put("np", npObj)

            dayObj.put("fast", day.fast)
            dayObj.put("ozel", day.ozel)

            val secdeArr = JSONArray()
            for (valSec in day.secde) {
                secdeArr.put(valSec)
            }
            dayObj.put("secde", secdeArr)

            val sadakaArr = JSONArray()
            for (m in day.sadaka) {
                val mObj = JSONObject()
                mObj.put("a", m.a)
                mObj.put("p", m.p)
                mObj.put("n", m.n)
                sadakaArr.put(mObj)
            }
            dayObj.put("sadaka", sadakaArr)

            val zekatArr = JSONArray()
            for (m in day.zekat) {
                val mObj = JSONObject()
                mObj.put("a", m.a)
                mObj.put("p", m.p)
                mObj.put("n", m.n)
                zekatArr.put(mObj)
            }
            dayObj.put("zekat", zekatArr)

            dayObj.put("nafile", day.nafile)

            daysObj.put(k, dayObj)
        }
        root.put("days", daysObj)

        // 2. Dhikr
        val dhikrArr = JSONArray()
        for (item in state.dhikr) {
            val iObj = JSONObject()
            iObj.put("id", item.id)
            iObj.put("n", item.n)
            iObj.put("t", item.t)
            dhikrArr.put(iObj)
        }
        root.put("dhikr", dhikrArr)

        // 3. Week/Month/Year notes
        val wcNotesObj = JSONObject()
        for ((k, v) in state.weekNotes) {
            wcNotesObj.put(k, v)
        }
        root.put("weekNotes", wcNotesObj)

        val mcNotesObj = JSONObject()
        for ((k, v) in state.monthNotes) {
            mcNotesObj.put(k, v)
        }
        root.put("monthNotes", mcNotesObj)

        val ycNotesObj = JSONObject()
        for ((k, v) in state.yearNotes) {
            ycNotesObj.put(k, v)
        }
        root.put("yearNotes", ycNotesObj)

        // 4. Nafile List
        val nlArr = JSONArray()
        for (valString in state.nafileList) {
            nlArr.put(valString)
        }
        root.put("nafileList", nlArr)

        // 5. Hatimler
        val hArr = JSONArray()
        for (h in state.hatimler) {
            val hObj = JSONObject()
            hObj.put("start", h.start)
            hObj.put("end", h.end)
            hObj.put("date", h.date)
            hArr.put(hObj)
        }
        root.put("hatimler", hArr)

        // 6. Kaza
        val kObj = JSONObject()
        kObj.put("y", state.kaza.y)
        kObj.put("m", state.kaza.m)
        kObj.put("d", state.kaza.d)
        val kPlanObj = JSONObject()
        for ((key, value) in state.kaza.plan) {
            kPlanObj.put(key, value)
        }
        kObj.put("plan", kPlanObj)
        root.put("kaza", kObj)

        // 7. KazaOruc
        val koObj = JSONObject()
        koObj.put("y", state.kazaOruc.y)
        koObj.put("m", state.kazaOruc.m)
        koObj.put("d", state.kazaOruc.d)
        // The fasting plan is written as a single number, matching the optInt read in
        // deserializeState.
        koObj.put("plan", state.kazaOruc.plan)
        root.put("kazaOruc", koObj)

        // 8. Settings
        val sObj = JSONObject()
        sObj.put("appName", state.settings.appName)
        sObj.put("customName", state.settings.customName)
        sObj.put("kazaGoal", state.settings.kazaGoal)
        sObj.put("theme", state.settings.theme)
        sObj.put("lang", state.settings.lang)
        sObj.put("palette", state.settings.palette)
        sObj.put("fs", state.settings.fs)
        val customObj = JSONObject()
        customObj.put("a", state.settings.custom.a)
        customObj.put("bg", state.settings.custom.bg)
        sObj.put("custom", customObj)
        root.put("settings", sObj)

        // persistState also uses this method, so the private state file gets a fresh backupDate on
        // every save, not only exported backups.
        root.put("backupDate", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        root.put("appVersion", "1.0")

        return root.toString(2)
    }

    /**
     * Returns a success flag paired with the file name on success or a message on failure. From
     * Android 10 (Q) it inserts into MediaStore Downloads; on older versions it writes directly
     * into the public Downloads directory. Any exception is turned into false with its message.
     */
    fun saveBackupToDownloads(context: Context): Pair<Boolean, String> {
        return try {
            val jsonStr = exportJson()
            val dateStr = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"))
            // The timestamp goes down to seconds and uses hyphens instead of colons, so names sort
            // by time and contain no characters that file names reject.
            val fileName = "amel_defterim_yedek_$dateStr.json"

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val contentValues = android.content.ContentValues().apply {
                    put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "application/json")
                    put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS)
                }
                val resolver = context.contentResolver
                val uri = resolver.insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                if (uri != null) {
                    // use closes the stream even when write throws; the exception then reaches the
                    // outer catch.
                    resolver.openOutputStream(uri)?.use { stream ->
                        stream.write(jsonStr.toByteArray(Charsets.UTF_8))
                        stream.flush()
                    }
                    true to fileName
                } else {
                    false to "Dosya oluşturulamadı"
                }
            } else {
                val downloadsDir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS)
                if (!downloadsDir.exists()) downloadsDir.mkdirs()
                val file = File(downloadsDir, fileName)
                file.writeText(jsonStr, Charsets.UTF_8)
                true to fileName
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Some exceptions carry no message, so a fixed fallback text is returned in that case.
            false to (e.localizedMessage ?: "Bilinmeyen hata")
        }
    }

    /**
     * Reads the whole document as UTF-8 and passes it to importJson, so a successful import also
     * replaces the state and persists it. A null stream or any read error gives false and leaves
     * the state unchanged.
     */
    fun importFromUri(context: Context, uri: android.net.Uri): Boolean {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream != null) {
                val content = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                importJson(content)
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Starts from AppState() and fills in only the sections that are present. Fields read with
     * get* are required, and a missing key or wrong type throws, so the whole result becomes null
     * and nothing is half-applied. Fields read with opt* fall back to the defaults given.
     */
    private fun deserializeState(jsonStr: String): AppState? {
        return try {
            val root = JSONObject(jsonStr)
            val state = AppState()

            // Days
            if (root.has("days")) {
                val daysObj = root.getJSONObject("days")
                val keys = daysObj.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    // Each value under days must be a JSON object; anything else throws and
                    // rejects the whole input.
                    val dayObj = daysObj.getJSONObject(k)
                    val day = DayData()

                    if (dayObj.has("q")) {
                        val qArr = dayObj.getJSONArray("q")
                        for (i in 0 until qArr.length()) {
                            val eObj = qArr.getJSONObject(i)
                            day.q.add(
                                QuranEntry(
                                    s = eObj.getInt("s"),
                                    f = eObj.getInt("f"),
                                    t = eObj.getInt("t"),
                                    c = if (eObj.has("c")) eObj.getInt("c") else null
                                )
                            )
                        }
                    }
                    if (dayObj.has("notes")) day.notes = dayObj.getString("notes")
                    if (dayObj.has("fast")) day.fast = dayObj.getString("fast")
                    if (dayObj.has("ozel")) day.ozel = dayObj.getBoolean("ozel")
                    if (dayObj.has("nafile")) day.nafile = dayObj.getString("nafile")

                    if (dayObj.has("dh")) {
                        val dhObj = dayObj.getJSONObject("dh")
                        val dhKeys = dhObj.keys()
                        while (dhKeys.hasNext()) {
                            val dhk = dhKeys.next()
                            day.dh[dhk] = dhObj.getInt(dhk)
                        }
                    }
                    if (dayObj.has("p")) {
                        val pObj = dayObj.getJSONObject("p")
                        val pKeys = pObj.keys()
                        while (pKeys.hasNext()) {
                            val pk = pKeys.next()
                            // toInt throws NumberFormatException for a non-numeric key, which also
                            // rejects the whole input.
                            day.p[pk.toInt()] = pObj.getBoolean(pk)
                        }
                    }
                    if (dayObj.has("qp")) {
                        val qpObj = dayObj.getJSONObject("qp")
                        val qpKeys = qpObj.keys()
                        while (qpKeys.hasNext()) {
                            val qpk = qpKeys.next()
                            day.qp[qpk.toInt()] = qpObj.getInt(qpk)
                        }
                    }
                    if (dayObj.has("np")) {
                        val npObj = dayObj.getJSONObject("np")
                        val npKeys = npObj.keys()
                        while (npKeys.hasNext()) {
                            val npk = npKeys.next()
                            day.np[npk.toInt()] = npObj.getBoolean(npk)
                        }
                    }
                    if (dayObj.has("secde")) {
                        val ssArr = dayObj.getJSONArray("secde")
                        for (i in 0 until ssArr.length()) {
                            day.secde.add(ssArr.getInt(i))
                        }
                    }
                    if (dayObj.has("sadaka")) {
                        val saArr = dayObj.getJSONArray("sadaka")
                        for (i in 0 until saArr.length()) {
                            val mObj = saArr.getJSONObject(i)
                            day.sadaka.add(
                                MoneyEntry(
                                    a = mObj.optDouble("a", 0.0),
                                    p = mObj.optString("p", "Günlük"),
                                    n = mObj.optString("n", "")
                                )
                            )
                        }
                    }
                    if (dayObj.has("zekat")) {
                        val zaArr = dayObj.getJSONArray("zekat")
                        for (i in 0 until zaArr.length()) {
                            val mObj = zaArr.getJSONObject(i)
                            day.zekat.add(
                                MoneyEntry(
                                    a = mObj.optDouble("a", 0.0),
                                    p = mObj.optString("p", "Günlük"),
                                    n = mObj.optString("n", "")
                                )
                            )
                        }
                    }
                    state.days[k] = day
                }
            }

            // Dhikr
            if (root.has("dhikr")) {
                val dArr = root.getJSONArray("dhikr")
                // The default list is cleared first, so when the section exists the file's list
                // replaces it, even if that list is empty.
                state.dhikr.clear()
                for (i in 0 until dArr.length()) {
                    val iObj = dArr.getJSONObject(i)
                    state.dhikr.add(
                        com.example.data.model.DhikrItem(
                            id = iObj.getString("id"),
                            n = iObj.getString("n"),
                            t = iObj.getInt("t")
                        )
                    )
                }
            }

            // Notes mapping
            if (root.has("weekNotes")) {
                val wcObj = root.getJSONObject("weekNotes")
                val wKeys = wcObj.keys()
                while (wKeys.hasNext()) {
                    val k = wKeys.next()
                    state.weekNotes[k] = wcObj.getString(k)
                }
            }
            if (root.has("monthNotes")) {
                val mcObj = root.getJSONObject("monthNotes")
                val mKeys = mcObj.keys()
                while (mKeys.hasNext()) {
                    val k = mKeys.next()
                    state.monthNotes[k] = mcObj.getString(k)
                }
            }
            if (root.has("yearNotes")) {
                val ycObj = root.getJSONObject("yearNotes")
                val yKeys = ycObj.keys()
                while (yKeys.hasNext()) {
                    val k = yKeys.next()
                    state.yearNotes[k] = ycObj.getString(k)
                }
            }

            // Nafile List
            if (root.has("nafileList")) {
                val nlArr = root.getJSONArray("nafileList")
                // Same as for dhikr: the file's list fully replaces the defaults whenever the key
                // is present.
                state.nafileList.clear()
                for (i in 0 until nlArr.length()) {
                    state.nafileList.add(nlArr.getString(i))
                }
            }

            // Hatimler
            if (root.has("hatimler")) {
                val hArr = root.getJSONArray("hatimler")
                state.hatimler.clear()
                for (i in 0 until hArr.length()) {
                    val hObj = hArr.getJSONObject(i)
                    state.hatimler.add(
                        HatimEntry(
                            start = hObj.getString("start"),
                            end = hObj.getString("end"),
                            date = hObj.optString("date", "")
                        )
                    )
                }
            }

            // Kaza plan
            if (root.has("kaza")) {
                val kObj = root.getJSONObject("kaza")
                // Missing y, m or d become 0, and plan entries from the file are added into the
                // plan map that AppState() starts with.
                state.kaza.y = kObj.optInt("y", 0)
                state.kaza.m = kObj.optInt("m", 0)
                state.kaza.d = kObj.optInt("d", 0)
                if (kObj.has("plan")) {
                    val pObj = kObj.getJSONObject("plan")
                    val pKeys = pObj.keys()
                    while (pKeys.hasNext()) {
                        val pk = pKeys.next()
                        state.kaza.plan[pk] = pObj.getInt(pk)
                    }
                }
            }

            // Kaza Oruc plan
            if (root.has("kazaOruc")) {
                val koObj = root.getJSONObject("kazaOruc")
                state.kazaOruc.y = koObj.optInt("y", 0)
                state.kazaOruc.m = koObj.optInt("m", 0)
                state.kazaOruc.d = koObj.optInt("d", 0)
                state.kazaOruc.plan = koObj.optInt("plan", 0)
            }

            // Settings
            if (root.has("settings")) {
                val sObj = root.getJSONObject("settings")
                // Each missing setting gets the literal shown. If custom is absent, the palette
                // from AppState() stays in place.
                state.settings.appName = sObj.optString("appName", "Amel Defterim")
                state.settings.customName = sObj.optBoolean("customName", false)
                state.settings.kazaGoal = sObj.optInt("kazaGoal", 0)
                state.settings.theme = sObj.optString("theme", "light")
                state.settings.lang = sObj.optString("lang", "tr")
                state.settings.palette = sObj.optString("palette", "blauweiss")
                state.settings.fs = sObj.optInt("fs", 100)
                if (sObj.has("custom")) {
                    val customObj = sObj.getJSONObject("custom")
                    state.settings.custom = CustomColorPalette(
                        a = customObj.optString("a", "#1450a3"),
                        bg = customObj.optString("bg", "#ffffff")
                    )
                }
            }

            // Reached only when every required field parsed, so callers see either a complete
            // state or null.
            state
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
