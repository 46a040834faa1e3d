/*
 * Holds fixed Quran reference tables (surah names with ayah counts, juz start points, sajda ayahs
 * and a list of named days) and derives positions from them. Each ayah is turned into one running
 * number through the cumulative table CUM, and the juz lookup, the surah juz labels and the juz
 * splitting all compare these numbers against JUZ_LIN. The derived lists are lazy, so they are
 * built from SURAHS and JUZ_START the first time they are read. Changing any surah's ayah count
 * shifts every later running number and every juz boundary.
 */
package com.example.data.model

/**
 * A singleton of read-only tables. Each lazy value is computed once, on first access, and then
 * shared by all callers.
 */
object QuranData {

    /**
     * Used by juzParts as the inclusive end of juz 30, since there is no 31st start to subtract
     * one from.
     */
    const val TOTAL_AYAH = 6236

    // 114 sûre: [isim, ayet sayısı]
    val SURAHS = listOf(
        // 1–20
        Surah("Fâtiha",7), Surah("Bakara",286), Surah("Âl-i İmrân",200), Surah("Nisâ",176),
        Surah("Mâide",120), Surah("En'âm",165), Surah("A'râf",206), Surah("Enfâl",75),
        Surah("Tevbe",129), Surah("Yûnus",109), Surah("Hûd",123), Surah("Yûsuf",111),
        Surah("Ra'd",43), Surah("İbrâhîm",52), Surah("Hicr",99), Surah("Nahl",128),
        Surah("İsrâ",111), Surah("Kehf",110), Surah("Meryem",98), Surah("Tâhâ",135),
        // 21–40
        Surah("Enbiyâ",112), Surah("Hac",78), Surah("Mü'minûn",118), Surah("Nûr",64),
        Surah("Furkân",77), Surah("Şuarâ",227), Surah("Neml",93), Surah("Kasas",88),
        Surah("Ankebût",69), Surah("Rûm",60), Surah("Lokmân",34), Surah("Secde",30),
        Surah("Ahzâb",73), Surah("Sebe'",54), Surah("Fâtır",45), Surah("Yâsîn",83),
        Surah("Sâffât",182), Surah("Sâd",88), Surah("Zümer",75), Surah("Mü'min",85),
        // 41–60
        Surah("Fussilet",54), Surah("Şûrâ",53), Surah("Zuhruf",89), Surah("Duhân",59),
        Surah("Câsiye",37), Surah("Ahkâf",35), Surah("Muhammed",38), Surah("Fetih",29),
        Surah("Hucurât",18), Surah("Kâf",45), Surah("Zâriyât",60), Surah("Tûr",49),
        Surah("Necm",62), Surah("Kamer",55), Surah("Rahmân",78), Surah("Vâkıa",96),
        Surah("Hadîd",29), Surah("Mücâdele",22), Surah("Haşr",24), Surah("Mümtehine",13),
        // 61–80
        Surah("Saf",14), Surah("Cum'a",11), Surah("Münâfikûn",11), Surah("Teğâbün",18),
        Surah("Talâk",12), Surah("Tahrîm",12), Surah("Mülk",30), Surah("Kalem",52),
        Surah("Hâkka",52), Surah("Meâric",44), Surah("Nûh",28), Surah("Cin",28),
        Surah("Müzzemmil",20), Surah("Müddessir",56), Surah("Kıyâme",40), Surah("İnsân",31),
        Surah("Mürselât",50), Surah("Nebe'",40), Surah("Nâziât",46), Surah("Abese",42),
        // 81–100
        Surah("Tekvîr",29), Surah("İnfitâr",19), Surah("Mutaffifîn",36), Surah("İnşikâk",25),
        Surah("Bürûc",22), Surah("Târık",17), Surah("A'lâ",19), Surah("Gâşiye",26),
        Surah("Fecr",30), Surah("Beled",20), Surah("Şems",15), Surah("Leyl",21),
        Surah("Duhâ",11), Surah("İnşirâh",8), Surah("Tîn",8), Surah("Alak",19),
        Surah("Kadir",5), Surah("Beyyine",8), Surah("Zilzâl",8), Surah("Âdiyât",11),
        // 101–114
        Surah("Kâria",11), Surah("Tekâsür",8), Surah("Asr",3), Surah("Hümeze",9),
        Surah("Fîl",5), Surah("Kureyş",4), Surah("Mâûn",7), Surah("Kevser",3),
        Surah("Kâfirûn",6), Surah("Nasr",3), Surah("Tebbet",5), Surah("İhlâs",4),
        Surah("Felak",5), Surah("Nâs",6)
    )

    // Her sûreden önceki toplam ayet sayısı
    val CUM: List<Int> by lazy {
        // Starts with 0 so that lin for surah 1 adds nothing; the list ends up with 115 entries,
        // where CUM[i] is the total ayahs of the first i surahs, e.g. CUM[1]=7 and
        // CUM[2]=7+286=293.
        mutableListOf(0).apply {
            // Each new total is built from this[i], the total already appended for the surahs
            // before index i.
            SURAHS.forEachIndexed { i, s -> add(this[i] + s.ayahCount) }
        }
    }
    /**
     * s is the 1-based surah number and a the 1-based ayah. The result is a running 1-based ayah
     * number, e.g. lin(2,142)=7+142=149. a is not checked against the surah's count, so an
     * oversized a lands in a later surah's numbering.
     */
    fun lin(s: Int, a: Int) = CUM[s - 1] + a

    // Cüz başlangıçları → (Sûre no (1-114), Ayet no)
    val JUZ_START = listOf(
        1 to 1,  2 to 142, 2 to 253,  3 to 92,   4 to 24,   4 to 148,
        5 to 82, 6 to 111, 7 to 88,   8 to 41,   9 to 93,   11 to 6,
        12 to 53, 15 to 1, 17 to 1,   18 to 75,  21 to 1,   23 to 1,
        25 to 21, 27 to 56, 29 to 46, 33 to 31,  36 to 28,  39 to 32,
        41 to 47, 46 to 1, 51 to 31,  58 to 1,   67 to 1,   78 to 1
    )
    /**
     * The 30 running start numbers, which must stay ascending for juzOfLin's backward scan; e.g.
     * juz 2 starts at lin(2,142)=149 and juz 3 at lin(2,253)=260.
     */
    val JUZ_LIN: List<Int> by lazy { JUZ_START.map { (s, a) -> lin(s, a) } }

    /**
     * Scans from juz 30 downward and returns the first juz whose start is at or below p. For
     * example, p=149 gives 2 and p=148 gives 1. Values below the first start, such as 0, also
     * return 1.
     */
    fun juzOfLin(p: Int): Int { for (i in 29 downTo 0) if (p >= JUZ_LIN[i]) return i + 1; return 1 }
    /**
     * Takes a 1-based surah number, unlike surahJuzLabel.
     */
    fun juzOf(s: Int, a: Int) = juzOfLin(lin(s, a))
    /**
     * i is a 0-based index into SURAHS, so it is shifted by one before calling juzOf.
     */
    fun surahJuzLabel(i: Int): String {
        // Only the first and last ayah are checked. For Bakara (i=1), ayah 1 is running number 8,
        // in juz 1, and ayah 286 is 293, at or past juz 3's start of 260, so the label reads "1–3.
        // cüz".
        val s = juzOf(i + 1, 1); val e = juzOf(i + 1, SURAHS[i].ayahCount)
        return (if (s == e) "$s" else "$s–$e") + ". cüz"
    }

    // Cüz → sûre parçaları
    fun juzParts(j: Int): List<QuranEntry> {
        // j must be 1 to 30, because JUZ_LIN is indexed with j-1. en is the inclusive last running
        // number, one less than the next juz's start.
        val st = JUZ_LIN[j - 1]; val en = if (j < 30) JUZ_LIN[j] - 1 else TOTAL_AYAH
        val out = mutableListOf<QuranEntry>(); var p = st
        // Emits one entry per surah touched by the juz, then jumps p to the first ayah of the
        // following surah.
        while (p <= en) {
            // A linear search for the smallest s whose cumulative end reaches p, which is the
            // surah containing p.
            var s = 1; while (CUM[s] < p) s++
            val f = p - CUM[s - 1]; val t = minOf(SURAHS[s - 1].ayahCount, en - CUM[s - 1])
            // For juz 1, which runs from 1 to 148: p=1 gives (1,1,7) and p becomes 8, then p=8
            // gives surah 2 with f=1 and t=min(286,148-7)=141, and p becomes 294, which ends the
            // loop.
            out.add(QuranEntry(s, f, t, j)); p = CUM[s] + 1
        }
        // Entries come out in surah order. Only the first entry can start past ayah 1 and only the
        // last can stop short of the surah's end.
        return out
    }

    /**
     * surahIndex is the 1-based surah number (A'râf is 7, the seventh entry in SURAHS), not a list
     * index. surahName repeats the name instead of reading it from SURAHS.
     */
    data class Sajda(val surahIndex: Int, val surahName: String, val ayah: Int)

    // 15 secde ayeti
    val SECDE = listOf(
        Sajda(7,"A'râf",206), Sajda(13,"Ra'd",15), Sajda(16,"Nahl",50),
        Sajda(17,"İsrâ",109), Sajda(19,"Meryem",58), Sajda(22,"Hac",18),
        Sajda(22,"Hac",77),   Sajda(25,"Furkân",60), Sajda(27,"Neml",25),
        Sajda(32,"Secde",15), Sajda(38,"Sâd",24),    Sajda(41,"Fussilet",38),
        Sajda(53,"Necm",62),  Sajda(84,"İnşikâk",21),Sajda(96,"Alak",19)
    )
    /**
     * Takes a surah number and an inclusive ayah range, the same values juzParts passes to
     * QuranEntry. It returns each matching sajda paired with its 0-based position in SECDE; e.g.
     * (22,1,78) yields positions 5 and 6. An empty range yields an empty list.
     */
    fun secdeInRange(s: Int, f: Int, t: Int) =
        SECDE.mapIndexedNotNull { i, d -> if (d.surahIndex == s && d.ayah in f..t) i to d else null }

    // 2023–2028 dini günler
    val DINI_GUNLER = listOf(
        DiniGun("2023-01-26","Regâib Kandili","kandil"), DiniGun("2023-02-17","Mîrâc Kandili","kandil"),
        DiniGun("2023-03-06","Berat Kandili","kandil"), DiniGun("2023-03-23","Ramazan Başlangıcı","ramazan"),
        DiniGun("2023-04-17","Kadir Gecesi","kandil"), DiniGun("2023-04-20","Arefe Günü (Ramazan)","diger"),
            DiniGun("2023-04-21","Ramazan Bayramı (1. gün)","bayram"),
        DiniGun("2023-06-27","Arefe Günü (Kurban)","diger"), DiniGun("2023-06-28","Kurban Bayramı (1. gün)","bayram"),
        DiniGun("2023-07-19","Hicrî Yılbaşı (1445)","diger"), DiniGun("2023-07-28","Âşûre Günü","diger"),
        DiniGun("2023-09-26","Mevlid Kandili","kandil"),
        DiniGun("2024-01-11","Regâib Kandili","kandil"), DiniGun("2024-02-06","Mîrâc Kandili","kandil"),
        DiniGun("2024-02-24","Berat Kandili","kandil"), DiniGun("2024-03-11","Ramazan Başlangıcı","ramazan"),
        DiniGun("2024-04-05","Kadir Gecesi","kandil"), DiniGun("2024-04-09","Arefe Günü (Ramazan)","diger"),
            DiniGun("2024-04-10","Ramazan Bayramı (1. gün)","bayram"),
        DiniGun("2024-06-15","Arefe Günü (Kurban)","diger"), DiniGun("2024-06-16","Kurban Bayramı (1. gün)","bayram"),
        DiniGun("2024-07-07","Hicrî Yılbaşı (1446)","diger"), DiniGun("2024-07-16","Âşûre Günü","diger"),
        DiniGun("2024-09-14","Mevlid Kandili","kandil"),
        DiniGun("2025-01-01","Üç Ayların Başlangıcı","diger"), DiniGun("2025-01-02","Regâib Kandili","kandil"),
        DiniGun("2025-01-26","Mîrâc Kandili","kandil"), DiniGun("2025-02-13","Berat Kandili","kandil"),
        DiniGun("2025-03-01","Ramazan Başlangıcı","ramazan"), DiniGun("2025-03-26","Kadir Gecesi","kandil"),
        DiniGun("2025-03-29","Arefe Günü (Ramazan)","diger"), DiniGun("2025-03-30","Ramazan Bayramı (1. gün)","bayram"),
        DiniGun("2025-06-05","Arefe Günü (Kurban)","diger"), DiniGun("2025-06-06","Kurban Bayramı (1. gün)","bayram"),
        DiniGun("2025-06-26","Hicrî Yılbaşı (1447)","diger"), DiniGun("2025-07-05","Âşûre Günü","diger"),
        DiniGun("2025-09-03","Mevlid Kandili","kandil"),
        DiniGun("2025-12-21","Üç Ayların Başlangıcı (1447)","diger"), DiniGun("2025-12-25","Regâib Kandili (1447)","kandil"),
        DiniGun("2026-01-15","Mîrâc Kandili","kandil"), DiniGun("2026-02-02","Berat Kandili","kandil"),
        DiniGun("2026-02-19","Ramazan Başlangıcı","ramazan"), DiniGun("2026-03-16","Kadir Gecesi","kandil"),
        DiniGun("2026-03-19","Arefe Günü (Ramazan)","diger"), DiniGun("2026-03-20","Ramazan Bayramı (1. gün)","bayram"),
        DiniGun("2026-05-26","Arefe Günü (Kurban)","diger"), DiniGun("2026-05-27","Kurban Bayramı (1. gün)","bayram"),
        DiniGun("2026-06-16","Hicrî Yılbaşı (1448)","diger"), DiniGun("2026-06-25","Âşûre Günü","diger"),
        DiniGun("2026-08-24","Mevlid Kandili","kandil"), DiniGun("2026-12-10","Regâib Kandili (1448)","kandil"),
        DiniGun("2027-01-04","Mîrâc Kandili","kandil"), DiniGun("2027-01-22","Berat Kandili","kandil"),
        DiniGun("2027-02-08","Ramazan Başlangıcı","ramazan"), DiniGun("2027-03-05","Kadir Gecesi","kandil"),
        DiniGun("2027-03-08","Arefe Günü (Ramazan)","diger"), DiniGun("2027-03-09","Ramazan Bayramı (1. gün)","bayram"),
        DiniGun("2027-05-15","Arefe Günü (Kurban)","diger"), DiniGun("2027-05-16","Kurban Bayramı (1. gün)","bayram"),
        DiniGun("2027-06-06","Hicrî Yılbaşı (1449)","diger"), DiniGun("2027-06-15","Âşûre Günü","diger"),
        DiniGun("2027-08-13","Mevlid Kandili","kandil"),
        DiniGun("2027-11-29","Üç Ayların Başlangıcı (1449)","diger"), DiniGun("2027-12-02","Regâib Kandili (1449)","kandil"),
        DiniGun("2027-12-28","Mîrâc Kandili (1449)","kandil"), DiniGun("2028-01-11","Berat Kandili","kandil"),
        DiniGun("2028-01-28","Ramazan Başlangıcı","ramazan"), DiniGun("2028-02-22","Kadir Gecesi","kandil"),
        DiniGun("2028-02-26","Arefe Günü (Ramazan)","diger"), DiniGun("2028-02-27","Ramazan Bayramı (1. gün)","bayram"),
        DiniGun("2028-05-04","Arefe Günü (Kurban)","diger"), DiniGun("2028-05-05","Kurban Bayramı (1. gün)","bayram"),
        DiniGun("2028-05-25","Hicrî Yılbaşı (1450)","diger"), DiniGun("2028-06-03","Âşûre Günü","diger"),
        DiniGun("2028-08-01","Mevlid Kandili","kandil"), DiniGun("2028-11-23","Regâib Kandili (1450)","kandil")
    )
    /**
     * Keys each entry's d to its n. If two entries share a d, associate keeps the later entry's n.
     */
    val DINI_MAP: Map<String, String> by lazy { DINI_GUNLER.associate { it.d to it.n } }
}
