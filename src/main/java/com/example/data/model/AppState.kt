/*
 * Gathers all app data into one mutable object whose default construction gives empty records, six
 * preset dhikr entries and default settings.
 */
package com.example.data.model

/**
 * Default arguments are evaluated on each construction, so every AppState gets its own fresh maps
 * and lists; the preset dhikr targets are three of 33 and three of 100.
 */
data class AppState(
    var days: MutableMap<String, DayData> = mutableMapOf(),
    var dhikr: MutableList<DhikrItem> = mutableListOf(
        DhikrItem("sbh", "Sübhânallah", 33),
        DhikrItem("hmd", "Elhamdülillâh", 33),
        DhikrItem("kbr", "Allâhu Ekber", 33),
        DhikrItem("lil", "Lâ ilâhe illallah", 100),
        DhikrItem("sal", "Salavat-ı şerîfe", 100),
        DhikrItem("ist", "İstiğfâr", 100)
    ),
    var weekNotes: MutableMap<String, String> = mutableMapOf(),
    var monthNotes: MutableMap<String, String> = mutableMapOf(),
    var yearNotes: MutableMap<String, String> = mutableMapOf(),
    var nafileList: MutableList<String> = mutableListOf(),
    var hatimler: MutableList<HatimEntry> = mutableListOf(),
    var kaza: KazaPrayerPlan = KazaPrayerPlan(),
    var kazaOruc: KazaOrucPlan = KazaOrucPlan(),
    var settings: AppSettings = AppSettings()
)
