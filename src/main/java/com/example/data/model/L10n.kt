/*
 * Holds the app's fixed text in Turkish, German, English and French, plus the date formatting that
 * uses it. Every table is a map keyed by language code, and most hold parallel lists or nested
 * maps per language. Lookups through t, formatHijri and getLocale fall back to Turkish when a code
 * or entry is absent, and dname treats the Turkish holy-day names as the source text it
 * translates. Gregorian dates go through java.time formatters built with the locale from
 * getLocale. Hijri dates come from calculateHijri, which uses the JDK's HijrahDate and switches to
 * a tabular arithmetic calendar when that conversion throws. No member holds mutable state, so the
 * functions can be called in any order.
 */
package com.example.data.model

import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.Locale

/**
 * A singleton with only read-only maps and functions that keep no state between calls, so the same
 * arguments always give the same text.
 */
object L10n {
    /**
     * The default app title per language. Each value equals the first entry of that language's
     * NAMES list. A code outside the four gives null here, because unlike t there is no Turkish
     * fallback.
     */
    val DEF = mapOf(
        "tr" to "Amel Defterim",
        "de" to "Mein Tatenbuch",
        "en" to "My Book of Deeds",
        "fr" to "Mon Livre des Œuvres"
    )

    /**
     * Ten selectable app titles per language, with index 0 equal to DEF. The lists are not
     * parallel translations all the way through: from index 3 on, the same position holds
     * unrelated titles in different languages. A chosen title therefore cannot be carried to
     * another language by its index alone.
     */
    val NAMES = mapOf(
        "tr" to listOf("Amel Defterim","Nur Defterim","Hatim Yoldaşım","Vird Defteri","Bereket Takvimi","Salih Amel Günlüğü","Nurlu Günler","Huzur Defteri","Takvîm-i Hayat","Günlük İbadet Rehberi"),
        "de" to listOf("Mein Tatenbuch","Mein Licht-Tagebuch","Koran-Begleiter","Lichtvolle Tage","Mein Andachtsbuch","Segenskalender","Quran-Leseplaner","Mein Hidschri-Tagebuch","Pfad der Ruhe","Licht & Leben"),
        "en" to listOf("My Book of Deeds","My Noor Journal","Quran Companion","Daily Deen Diary","Barakah Planner","Light Upon Light","My Salah Journal","Daily Ibadah Log","The Mindful Muslim","Hijri Harvest"),
        "fr" to listOf("Mon Livre des Œuvres","Mon Journal de Lumière","Compagnon du Coran","Journal de Foi Quotidien","Planificateur Baraka","Lumière sur Lumière","Mon Journal de Salat","Journal d'Ibadah Quotidien","Le Croyant Serein","Moisson du Hijri")
    )

    /**
     * A flag emoji per language code. "en" uses the UK flag, which matches the Locale.UK that
     * getLocale returns for English.
     */
    val FLAGS = mapOf("tr" to "🇹🇷", "de" to "🇩🇪", "en" to "🇬🇧", "fr" to "🇫🇷")

    /**
     * Twelve Hijri month names per language, in calendar order. formatHijri reads index month − 1,
     * so each list must keep Muharram first and exactly twelve entries, or months will shift or
     * fall back to Turkish.
     */
    val HMONTHS = mapOf(
        "tr" to listOf("Muharrem","Safer","Rebiülevvel","Rebiülahir","Cemâziyelevvel","Cemâziyelâhir","Receb","Şâban","Ramazân","Şevvâl","Zilkâde","Zilhicce"),
        "de" to listOf("Muharram","Safar","Rabi I","Rabi II","Dschumada I","Dschumada II","Radschab","Schaban","Ramadan","Schawwal","Dhu l-Qada","Dhu l-Hidscha"),
        "en" to listOf("Muharram","Safar","Rabi I","Rabi II","Jumada I","Jumada II","Rajab","Shaban","Ramadan","Shawwal","Dhu al-Qadah","Dhu al-Hijjah"),
        "fr" to listOf("Mouharram","Safar","Rabi I","Rabi II","Joumada I","Joumada II","Rajab","Chaabane","Ramadan","Chawwal","Dhou al-Qida","Dhou al-Hijja")
    )

    /**
     * The five daily prayer names per language, in the same order in every list (dawn first, night
     * last), so a position means the same prayer whichever language is shown.
     */
    val VAKIT = mapOf(
        "tr" to listOf("Sabah","Öğle","İkindi","Akşam","Yatsı"),
        "de" to listOf("Fadschr","Duhr","Asr","Maghrib","Ischa"),
        "en" to listOf("Fajr","Dhuhr","Asr","Maghrib","Isha"),
        "fr" to listOf("Fajr","Dohr","Asr","Maghrib","Icha")
    )

    /**
     * Ten voluntary prayer names per language in parallel order; for example, index 0 is the night
     * prayer in all four lists. Each name is also the exact key used in the same language's
     * NAF_INFO map.
     */
    val NAF_NAMAZ = mapOf(
        "tr" to listOf("Teheccüd","Duha (Kuşluk)","Evvâbin","Tevbe Namazı","Şükür Namazı","Hâcet Namazı","İstihâre","Tesbih Namazı","İşrâk","Tahiyyetü'l-Mescid"),
        "de" to listOf("Tahaddschud","Duha","Awwabin","Tauba","Schukr","Hadschat","Istichara","Tasbih","Ischraq","Tahiyat"),
        "en" to listOf("Tahajjud","Duha","Awwabin","Repentance","Gratitude","Hajah","Istikhara","Tasbih","Ishraq","Tahiyyat"),
        "fr" to listOf("Tahajjud","Douha","Awwabin","Repentir","Gratitude","Hajat","Istikhara","Tasbih","Ishraq","Tahiyyat")
    )

    /**
     * One short description per voluntary prayer, looked up first by language and then by the
     * localized name from NAF_NAMAZ. The inner keys must match NAF_NAMAZ character for character,
     * accents and apostrophes included. Renaming an entry in one table without the other makes
     * that lookup return null.
     */
    val NAF_INFO = mapOf(
        "tr" to mapOf(
            "Teheccüd" to "Gece namazı. Ramazan dışında her gece kılınabilir. En faziletli nafile namazdır.",
            "Duha (Kuşluk)" to "Güneş doğduktan yaklaşık 45 dk sonra kılınan namaz. Rızık bereketi için önerilir.",
            "Evvâbin" to "Akşam namazından sonra kılınan 6 rekatlık namaz. Günahların affı için.",
            "Tevbe Namazı" to "Günahlardan arınmak için pişmanlıkla kılınan namaz.",
            "Şükür Namazı" to "Bir nimete kavuşunca veya beladan kurtulunca kılınan 2 rekatlık namaz.",
            "Hâcet Namazı" to "Bir isteği Allah’tan dilemek için kılınan namaz.",
            "İstihâre" to "Kararsız kalındığında hayırlı olanı görmek için kılınan namaz.",
            "Tesbih Namazı" to "4 rekatında toplam 300 sübhânallah okunan namaz.",
            "İşrâk" to "Güneş doğduktan sonra kılınan, hacı gibi sevap kazandıran namaz.",
            "Tahiyyetü'l-Mescid" to "Mescide girince kılınan 2 rekatlık namaz."
        ),
        "de" to mapOf(
            "Tahaddschud" to "Nachtgebet. Das verdienstvollste freiwillige Gebet.",
            "Duha" to "Vormittagsgebet. Für Wohlstand und Segen empfohlen.",
            "Awwabin" to "6 Rakaat nach dem Abendgebet. Zur Vergebung von Sünden.",
            "Tauba" to "Reuegebet zur Reinigung von Sünden.",
            "Schukr" to "Dankgebet (2 Rakaat) bei Erhalt einer Wohltat.",
            "Hadschat" to "Gebet zur Erfüllung eines Wunsches.",
            "Istichara" to "Gebet um Führung bei Entscheidungsfindung.",
            "Tasbih" to "Gebet mit 300-maligem \"Subhanallah\".",
            "Ischraq" to "Gebet kurz nach Sonnenaufgang.",
            "Tahiyat" to "Begrüßungsgebet beim Betreten der Moschee."
        ),
        "en" to mapOf(
            "Tahajjud" to "Night prayer. The most virtuous voluntary prayer.",
            "Duha" to "Mid-morning prayer. Recommended for sustenance and blessings.",
            "Awwabin" to "6 Rakats after Maghrib. For forgiveness of sins.",
            "Repentance" to "Prayer of repentance to cleanse sins.",
            "Gratitude" to "2 Rakats prayed when receiving a blessing or escaping harm.",
            "Hajah" to "Prayer to ask Allah for a specific need.",
            "Istikhara" to "Prayer for guidance when making a decision.",
            "Tasbih" to "Prayer involving 300 recitations of Subhanallah.",
            "Ishraq" to "Prayer performed shortly after sunrise.",
            "Tahiyyat" to "2 Rakats greeting prayer upon entering the mosque."
        ),
        "fr" to mapOf(
            "Tahajjud" to "Prière nocturne. La plus vertueuse des prières surérogatoires.",
            "Douha" to "Prière du milieu de matinée. Recommandée pour la subsistance.",
            "Awwabin" to "6 Rakats après le Maghrib. Pour le pardon des péchés.",
            "Repentir" to "Prière de repentir pour se purifier des péchés.",
            "Gratitude" to "2 Rakats priés lors de la réception d’une bénédiction.",
            "Hajat" to "Prière pour demander à Allah un besoin spécifique.",
            "Istikhara" to "Prière pour la guidance lors d’une prise de décision.",
            "Tasbih" to "Prière impliquant 300 récitations de Subhanallah.",
            "Ishraq" to "Prière accomplie peu après le lever du soleil.",
            "Tahiyyat" to "2 Rakats de salutation en entrant dans la mosquée."
        )
    )

    /**
     * Four further voluntary deeds per language, in parallel order across the four lists.
     */
    val NAF_IB = mapOf(
        "tr" to listOf("Yatsı Cemaati","Sabah Cemaati","Mülk Sûresi","İstiğfar Halkası"),
        "de" to listOf("Yatsı-Gemeinschaft","Sabah-Gemeinschaft","Mulk-Sure","Istighfar-Kreis"),
        "en" to listOf("Isha congregation","Fajr congregation","Surah al-Mulk","Istighfar circle"),
        "fr" to listOf("Congrégation Icha","Congrégation Fajr","Sourate Al-Mulk","Cercle Istighfar")
    )

    /**
     * Translations of the Turkish holy-day names, keyed by the Turkish name. There is no "tr"
     * entry because dname returns Turkish names unchanged. Each language holds the same eleven
     * Turkish keys. A name missing here is shown in Turkish rather than failing.
     */
    val DN = mapOf(
        "de" to mapOf(
            "Regâib Kandili" to "Regâib-Nacht", "Mîrâc Kandili" to "Miradsch-Nacht", "Berat Kandili" to "Barat-Nacht",
            "Ramazan Başlangıcı" to "Ramadanbeginn", "Kadir Gecesi" to "Qadr-Nacht", "Ramazan Bayramı (1. gün)" to "Ramadanfest (1. Tag)",
            "Arefe Günü" to "Arafat-Tag", "Kurban Bayramı (1. gün)" to "Opferfest (1. Tag)", "Âşûre Günü" to "Aschura-Tag",
            "Mevlid Kandili" to "Mawlid-Nacht", "Hicrî Yılbaşı" to "Hidschri-Neujahr"
        ),
        "en" to mapOf(
            "Regâib Kandili" to "Raghaib Night", "Mîrâc Kandili" to "Miraj Night", "Berat Kandili" to "Barat Night",
            "Ramazan Başlangıcı" to "Ramadan begins", "Kadir Gecesi" to "Laylat al-Qadr", "Ramazan Bayramı (1. gün)" to "Eid al-Fitr (day 1)",
            "Arefe Günü" to "Day of Arafah", "Kurban Bayramı (1. gün)" to "Eid al-Adha (day 1)", "Âşûre Günü" to "Ashura",
            "Mevlid Kandili" to "Mawlid Night", "Hicrî Yılbaşı" to "Hijri New Year"
        ),
        "fr" to mapOf(
            "Regâib Kandili" to "Nuit de Raghaib", "Mîrâc Kandili" to "Nuit de Miraj", "Berat Kandili" to "Nuit de Barat",
            "Ramazan Başlangıcı" to "Début du Ramadan", "Kadir Gecesi" to "Nuit du Destin", "Ramazan Bayramı (1. gün)" to "Aïd al-Fitr (jour 1)",
            "Arefe Günü" to "Jour de Arafat", "Kurban Bayramı (1. gün)" to "Aïd al-Adha (jour 1)", "Âşûre Günü" to "Achoura",
            "Mevlid Kandili" to "Nuit du Mawlid", "Hicrî Yılbaşı" to "Nouvel an hégirien"
        )
    )

    /**
     * UI strings keyed first by language and then by a short key. Some values carry {n} or {y}
     * tokens, and t returns these as they are, so the number or year must be put in after lookup.
     * infoText uses \n to separate its numbered lines. Because t falls back to Turkish, the
     * Turkish map acts as the complete reference set of keys.
     */
    val DICTIONARY = mapOf(
        "tr" to mapOf(
            "tabDay" to "📄 Gün Sayfası","tabWeek" to "🗓️ Hafta","tabMonth" to "📅 Ay / Takvim","tabYear" to "📆 Yıl","tabHatim" to "📚 Hatimler",
            "tabDini" to "🌟 Dinî Günler","tabStats" to "📊 Grafikler","tabSet" to "⚙️ Ayarlar & Yedekleme",
            "todayWord" to "Bugün","prevDay" to "← Önceki Gün","nextDay" to "Sonraki Gün →","todayBtn" to "Bugün",
            "printPage" to "🖨️ Sayfayı Yazdır","printReport" to "📑 Rapor Yazdır","weekNo" to "{n}. hafta",
            "yearDay" to "yılın {n}. günü","ozelMarked" to "🌸 Özel gün işaretli",
            "qTitle" to "📖 Kur’ân-ı Kerîm Okuma Kaydı","leftAt" to "📌 Kaldığın yer:","nextJuzL" to "Sonraki cüz",
            "autoSel" to "(otomatik seçili)","modeSure" to "Sûre / Âyet ile","modeCuz" to "Cüz ile","fromPh" to "Başlangıç","toPh" to "Bitiş","addBtn" to "+ Ekle",
            "ayahWarn" to "⚠️ Bitiş ≤ sûrenin âyet sayısı. Cüz seçimi kalınan yerde açılır, bitince otomatik ilerler.",
            "secdeRemind" to "Bu aralıkta tilâvet secdesi var — unutmayın!","secdeMark" to "🙇 Secdeyi işaretle",
            "todayAyah" to "Bugün","totalAyah" to "Toplam","hatim" to "Hatim","juzDone" to "Tamamlanan cüz",
            "juzTitle" to "🧭 Cüz Takibi (30 Cüz)","juzNote" to "“Cüz ile” modu otomatik kalınan cüzde açılır.",
            "secdeTitle" to "🙇 Secde Âyetleri (Tilâvet Secdesi)","secdeNote" to "Kaydedilir; takvim otomatik açılıp 🙇 gösterir.",
            "dhikrTitle" to "📿 Günlük Zikirler","target" to "hedef","dhAdd" to "+ Yeni zikir ekle",
            "prayerTitle" to "🕌 Namaz, Kaza & Nafile Namazlar","vakitTitle" to "Bugünün vakitleri","allFive" to "Beş vaktin tümünü işaretle",
            "kazaTitle" to "Bugün kılınan kaza namazları","nafileTitle" to "Nafile namazlar","kazaTotal" to "Toplam kaza namazı",
            "nafileToday" to "Bugün nafile","fastTitle" to "🌙 Oruç & Kaza Oruçları","fastLbl" to "Bugünkü oruç","fNone" to "— Yok —",
            "fRam" to "Ramazan orucu","fNaf" to "Nafile oruç","fKaza" to "Kaza orucu","kazaO" to "Kaza orucu","ramO" to "Ramazan orucu","nafO" to "Nafile oruç",
            "fastNote" to "Tutulan Ramazan günleri “Ramazan”, eksikler “Kaza”.","ozelTitle" to "🌸 Özel Gün Takibi (Kadınlar için)",
            "ozelOn" to "✓ İşaretli — kaldır","ozelOff" to "🌸 Bu günü özel gün işaretle","ozelCal" to "Takvimde 🌸 düğmesiyle de aç/kapa.",
            "sadTitle" to "💝 Sadaka","zekTitle" to "🕌 Zekât","amountPh" to "Miktar","sadPh" to "Kısa not",
            "sadTotal" to "Sadaka toplamı","zekTotal" to "Zekât toplamı","pGun" to "Günlük","pHaf" to "Haftalık",
            "pAy" to "Aylık","pYil" to "Senelik (Ramazan ayı)","nafTitle" to "🌟 Diğer Nafile İbadetler","nafPh" to "Diğer nafile ibadetleriniz...",
            "nafAdd" to "+ Ekle","nafName" to "Yeni nafile ibadet adı","nfEdit" to "Düzenle","nfDel" to "Sil",
            "notesTitle" to "✍️ Günün Sayfası — Serbest Notlar","notesPh" to "Bugünün sayfası...","lastTitle" to "🕮 Son Okumalar",
            "noRec" to "Kayıt yok.","noQ" to "Bugün henüz okuma kaydı yok.","weekNotes" to "🗒️ Haftalık Notlar",
            "monthNotes" to "🗒️ Aylık Notlar","yearNotes" to "🎯 Yıllık Hedefler & Notlar","monthAyah" to "Bu ay okunan",
            "monthOruc" to "Oruçlu gün","monthMoney" to "💰 Sadaka+Zekât",
            "legend" to "📖 Kur’an · 🌙 oruç · 🌸 özel · 🙇 secde · 💰 sadaka/zekât · ✨ dinî gün · Güne tıkla → sayfası.",
            "yearTitle" to "{y} Yıllığı","diniTitle" to "🌟 Dinî Günler Takvimi (2023 – 2028)",
            "diniSub" to "Geçmiş soluk, gelecek altın · Yıla tıkla: aç/kapa (2026 açık)","upcoming" to "🔔 Yaklaşan Günler",
            "daysLeft" to "gün kaldı","passed" to "✓ geçti","bugun" to "🎉 BUGÜN",
            "diniNote" to "2023–25 resmî takvim; 2026 Ramazan = 19 Şubat 2026 sabit; 2026–28 buna göre hesaplandı.",
            "statsTitle" to "📊 İbadet Grafikleri","statsSub" to "Günlük · Haftalık · Aylık · Yıllık",
            "periodLbl" to "Dönem","metricLbl" to "Gösterge","sumTitle" to "Dönem Özeti","inPeriod" to "Dönem toplamı",
            "mAyat" to "Okunan âyet","mOruc" to "Oruç günü","mKaza" to "Kaza namazı","mNaf" to "Nafile namaz",
            "mZik" to "Tamamlanan zikir","mSad" to "Sadaka","mZek" to "Zekât","mSec" to "Secde âyeti",
            "pGun2" to "Günlük (14 gün)","pHaf2" to "Haftalık (10 hafta)","pAy2" to "Aylık (12 ay)","pYil2" to "Yıllık (5 yıl)",
            "setTitle" to "⚙️ Ayarlar","appNameLbl" to "Uygulama adı","goalLbl" to "Kaza orucu hedefi",
            "themeNote" to "Tema: 🌙/☀️ düğmesi.","saveBtn" to "Kaydet","designTitle" to "🎨 Tasarım & Renkler",
            "paletteLbl" to "Renk paleti","hexMain" to "Ana renk (Hex)","hexBg" to "Zemin (Hex)","applyBtn" to "Uygula",
            "backupTitle" to "💾 Yedekleme","expBtn" to "⬇️ Dışa Aktar","impBtn" to "⬆️ Geri Yükle","wipeBtn" to "🗑️ Sıfırla",
            "repSet" to "📑 Rapor Ayarları","backBtn" to "← Geri","printNow" to "🖨️ Yazdır","rep1" to "1 Günlük",
            "rep2" to "1 Haftalık","rep3" to "1 Aylık","rep4" to "1 Yıllık","repDaily" to "Günlük Rapor","repWeekly" to "Haftalık Rapor","repMonthly" to "Aylık Rapor",
            "repYearly" to "Yıllık Rapor","repNote" to "30 gün bile tek sayfa: toplamlar + grafik.","repUpd" to "Hazırla",
            "totalsT" to "Toplamlar","rAyat" to "📖 Okunan âyet","rRec" to "📖 Kayıt sayısı","rOruc" to "🌙 Oruç (toplam)",
            "rRam" to "🌙 ...Ramazan","rKaza" to "🕌 Kaza namazı","rNaf" to "🕌 Nafile namaz","rZik" to "📿 Zikir",
            "rSec" to "🙇 Secde","rSad" to "💝 Sadaka","rZek" to "🏛️ Zekât","rHatim" to "🧭 Hatim","chartT" to "Grafik — Âyet",
            "chartDaily" to "günlük","chartMonthly" to "aylık","readListT" to "Dönem Okumaları","infoTitle" to "ℹ️ Nasıl Kullanılır?",
            "infoClose" to "Kapat","infoText" to "1) 📄 Gün: Kur’an (sure/âyet veya cüz), zikir, namaz, oruç, sadaka, zekât, secde, notlar.\n2) 📅 Takvim: güne tıkla → sayfa; 🌸 özel gün; 💰 sadaka/zekât.\n3) 🌟 Dinî Günler: yıla tıkla (2026 açık); gelecek = altın.\n4) 📊/: toplamlar + TEK SAYFA rapor yazdır.\n5) ⚙️: ad, dil, renkler/Hex, tema, yedek, QR.\n6) 💾 Her şey otomatik kaydedilir (kapanırken de).\n7) A+/A− yazı boyutu kontrolü.",
            "installBtn" to "⬇️ Uygulamayı Yükle","qrTitle" to "📲 Uygulama Bilgisi","qrNote" to "Amel Defterim tüm mobil ve tablet ekranlarıyla %100 uyumludur.",
            "kazaTitle2" to "🕌 Kaza Namazı Hesaplayıcı","kY" to "Yıl","kM" to "Ay","kD" to "Gün","kBtn" to "Hesapla → tüm vakitlere yaz",
            "kBtn2" to "Hesapla → plana yaz","kPlan" to "Plan","kDone" to "Kılınan","kLeft" to "Kalan","vitirW" to "Vitir",
            "koTitle" to "🌙 Kaza Orucu Hesaplayıcı","oDone" to "Tutulan","pal0" to "🟢 Yeşil-Beyaz","pal1" to "🔵 Mavi-Beyaz",
            "pal2" to "⚪ Gümüş-Sarı","pal3" to "🟠 Turuncu-Gri","pal4" to "🔴 Kırmızı-Beyaz","pal5" to "🩶 Gri-Pembe",
            "pal6" to "🩶🟣 Gri-Mor","ayahW" to "âyet","cuzW" to "Cüz","surW" to "Sûresi","hatimTitle" to "📚 Hatim Takibi",
            "hatimStart" to "Başlangıç","hatimEnd" to "Bitiş","hatimAdd" to "Hatim Ekle","hatimList" to "Hatimlerim","hatimEmpty" to "Henüz hatim kaydı yok.",
            "nafileInfo" to "Bilgi",
            "orucDisclaimer" to "Bilgi: Yıllık Ramazan orucu kameri takvime göre 29, 30 veya bazen 31 gün sürebilir. Bu hesaplayıcı ortalama 30 gün baz alınarak hazırlanmıştır."
        ),
        "de" to mapOf(
            "tabDay" to "📄 Tagesseite","tabWeek" to "🗓️ Woche","tabMonth" to "📅 Monat","tabYear" to "📆 Jahr",
            "tabHatim" to "📚 Khatm","tabDini" to "🌟 Heilige Tage","tabStats" to "📊 Statistiken","tabSet" to "⚙️ Einstellungen & Backup",
            "todayWord" to "Heute","prevDay" to "← Voriger Tag","nextDay" to "Nächster Tag →","todayBtn" to "Heute",
            "printPage" to "🖨️ Drucken","printReport" to "📑 Bericht","weekNo" to "KW {n}","yearDay" to "Tag {n} des Jahres",
            "ozelMarked" to "🌸 Besonderer Tag","qTitle" to "📖 Koran-Leseprotokoll","leftAt" to "📌 Deine Stelle:",
            "nextJuzL" to "Nächster Dschuz","autoSel" to "(auto)","modeSure" to "Sure / Vers","modeCuz" to "Dschuz",
            "fromPh" to "Beginn","toPh" to "Ende","addBtn" to "+ Hinzufügen","ayahWarn" to "⚠️ Endvers ≤ Versanzahl. Dschuz-Wahl öffnet am aktuellen Stand, springt auto weiter.",
            "secdeRemind" to "Tilawa-Sadschda in diesem Bereich!","secdeMark" to "🙇 Sadschda markieren","todayAyah" to "Heute",
            "totalAyah" to "Gesamt","hatim" to "Chatma","juzDone" to "Fertige Dschuz","juzTitle" to "🧭 Dschuz-Tracker",
            "juzNote" to "„Dschuz“-Modus öffnet automatisch am aktuellen Dschuz.","secdeTitle" to "🙇 Sadschda-Versen",
            "secdeNote" to "Speichern; Kalender zeigt 🙇.","dhikrTitle" to "📿 Tägliche Dhikr","target" to "Ziel",
            "dhAdd" to "+ Neues Dhikr","prayerTitle" to "🕌 Gebete, Qada & Nafile","vakitTitle" to "Heutige Gebete",
            "allFive" to "Alle fünf markieren","kazaTitle" to "Nachholgebete heute","nafileTitle" to "Nafile-Gebete",
            "kazaTotal" to "Nachholgebete gesamt","nafileToday" to "Nafile heute","fastTitle" to "🌙 Fasten","fastLbl" to "Heutiges Fasten",
            "fNone" to "— Keines —","fRam" to "Ramadan","fNaf" to "Nafile","fKaza" to "Qada","kazaO" to "Qada","ramO" to "Ramadan",
            "nafO" to "Nafile","fastNote" to "Gehaltene Tage „Ramadan“, fehlende „Qada“.","ozelTitle" to "🌸 Besondere Tage (Frauen)",
            "ozelOn" to "✓ Markiert – entfernen","ozelOff" to "🌸 Tag markieren","ozelCal" to "Auch über 🌸 im Kalender.",
            "sadTitle" to "💝 Sadaka","zekTitle" to "🕌 Zakat","amountPh" to "Betrag","sadPh" to "Notiz","sadTotal" to "Sadaka heute",
            "zekTotal" to "Zakat heute","pGun" to "Täglich","pHaf" to "Wöchentlich","pAy" to "Monatlich","pYil" to "Jährlich (Ramadan)",
            "nafTitle" to "🌟 Weitere Nafile-Taten","nafPh" to "Weitere Taten...","nafAdd" to "+ Hinzufügen","nafName" to "Name neuer Nafile-Tat",
            "nfEdit" to "Bearbeiten","nfDel" to "Löschen","notesTitle" to "✍️ Tagesseite","notesPh" to "Notizen...",
            "lastTitle" to "🕮 Letzte Lesungen","noRec" to "Keine Einträge.","noQ" to "Heute keine Lesung.","weekNotes" to "🗒️ Wochennotizen",
            "monthNotes" to "🗒️ Monatsnotizen","yearNotes" to "🎯 Jahresnotizen","monthAyah" to "Diesen Monat","monthOruc" to "Fastentage",
            "monthMoney" to "💰 Sadaka+Zakat","legend" to "📖 Koran · 🌙 Fasten · 🌸 speziell · 🙇 Sadschda · 💰 Sadaka/Zakat · ✨ heilig · Klick = Seite.",
            "yearTitle" to "Jahrbuch {y}","diniTitle" to "🌟 Heilige Tage (2023–2028)","diniSub" to "Vergangen blass, Zukunft golden · Jahr klicken (2026 offen)",
            "upcoming" to "🔔 Kommende","daysLeft" to "Tage übrig","passed" to "✓ vergangen","bugun" to "🎉 HEUTE",
            "diniNote" to "2023–25 offiziell; Ramadan 2026 = 19.02.2026; 2026–28 exakt berechnet.","statsTitle" to "📊 Statistiken",
            "statsSub" to "Tag · Woche · Monat · Jahr","periodLbl" to "Zeitraum","metricLbl" to "Kennzahl","sumTitle" to "Zusammenfassung",
            "inPeriod" to "Gesamt","mAyat" to "Verse","mOruc" to "Fastentage","mKaza" to "Qada","mNaf" to "Nafile","mZik" to "Dhikr",
            "mSad" to "Sadaka","mZek" to "Zakat","mSec" to "Sadschda","pGun2" to "Täglich (14)","pHaf2" to "Wöchentlich (10)",
            "pAy2" to "Monatlich (12)","pYil2" to "Jährlich (5)","setTitle" to "⚙️ Einstellungen","appNameLbl" to "App-Name",
            "goalLbl" to "Qada-Ziel","themeNote" to "Thema: 🌙/☀️.","saveBtn" to "Speichern","designTitle" to "🎨 Design & Farben",
            "paletteLbl" to "Palette","hexMain" to "Haupt (Hex)","hexBg" to "Hintergrund (Hex)","applyBtn" to "Anwenden",
            "backupTitle" to "💾 Sicherung","expBtn" to "⬇️ Export","impBtn" to "⬆️ Import","wipeBtn" to "🗑️ Reset",
            "repSet" to "📑 Bericht","backBtn" to "← Zurück","printNow" to "🖨️ Drucken","rep1" to "1 Tag",
            "rep2" to "1 Woche","rep3" to "1 Monat","rep4" to "1 Jahr","repDaily" to "Tagesbericht","repWeekly" to "Wochenbericht",
            "repMonthly" to "Monatsbericht","repYearly" to "Jahresbericht","repNote" to "30 Tage = 1 Seite.","repUpd" to "Erstellen",
            "totalsT" to "Summen","rAyat" to "📖 Verse","rRec" to "📖 Einträge","rOruc" to "🌙 Fasten","rRam" to "🌙 Ramadan",
            "rKaza" to "🕌 Qada","rNaf" to "🕌 Nafile","rZik" to "📿 Dhikr","rSec" to "🙇 Sadschda","rSad" to "💝 Sadaka",
            "rZek" to "🏛️ Zakat","rHatim" to "🧭 Chatma","chartT" to "Grafik – Verse","chartDaily" to "täglich","chartMonthly" to "monatlich",
            "readListT" to "Lesungen","infoTitle" to "ℹ️ Anleitung","infoClose" to "Schließen","infoText" to "1) 📄 Tag: Koran, Dhikr, Gebete, Fasten, Sadaka, Zakat, Sadschda, Notizen.\n2) 📅 Klick = Seite; 🌸 speziell; 💰 Sadaka/Zakat.\n3) 🌟 Jahr klicken (2026 offen); Zukunft golden.\n4) 📊/: Summen + 1-Seiten-Bericht.\n5) ⚙️: Name, Sprache, Farben, Thema, Backup, QR.\n6) 💾 Alles auto-gespeichert.\n7) A+/A− Schriftgröße.",
            "installBtn" to "⬇️ App installieren","qrTitle" to "📲 App-Info","qrNote" to "Mein Tatenbuch ist mit allen Geräten kompatibel.",
            "kazaTitle2" to "🕌 Qada-Rechner","kY" to "Jahr","kM" to "Monat","kD" to "Tag","kBtn" to "Berechnen → alle Zeiten",
            "kBtn2" to "Berechnen → Plan","kPlan" to "Plan","kDone" to "Gebetet","kLeft" to "Offen","vitirW" to "Witr",
            "koTitle" to "🌙 Qada-Fasten-Rechner","oDone" to "Gefastet","pal0" to "🟢 Grün-Weiß","pal1" to "🔵 Blau-Weiß",
            "pal2" to "⚪ Silber-Gelb","pal3" to "🟠 Orange-Grau","pal4" to "🔴 Rot-Weiß","pal5" to "🩶 Grau-Rosa",
            "pal6" to "🩶🟣 Grau-Lila","ayahW" to "Verse","cuzW" to "Dschuz","surW" to "Sure","hatimTitle" to "📚 Khatm-Verfolgung",
            "hatimStart" to "Start","hatimEnd" to "Ende","hatimAdd" to "Khatm hinzufügen","hatimList" to "Meine Khatms",
            "hatimEmpty" to "Noch keine Khatms.", "nafileInfo" to "Info",
            "orucDisclaimer" to "Hinweis: Der jährliche Ramadan kann 29, 30 oder manchmal 31 Tage dauern. Dieser Rechner basiert auf durchschnittlich 30 Tagen."
        ),
        "en" to mapOf(
            "tabDay" to "📄 Day Page","tabWeek" to "🗓️ Week","tabMonth" to "📅 Month","tabYear" to "📆 Year",
            "tabHatim" to "📚 Khatm","tabDini" to "🌟 Holy Days","tabStats" to "📊 Charts","tabSet" to "⚙️ Settings & Backup",
            "todayWord" to "Today","prevDay" to "← Previous","nextDay" to "Next →","todayBtn" to "Today","printPage" to "🖨️ Print",
            "printReport" to "📑 Report","weekNo" to "Week {n}","yearDay" to "day {n} of year","ozelMarked" to "🌸 Special day",
            "qTitle" to "📖 Quran Reading Log","leftAt" to "📌 Left off:","nextJuzL" to "Next Juz","autoSel" to "(auto)",
            "modeSure" to "Surah / Ayah","modeCuz" to "By Juz","fromPh" to "Start","toPh" to "End","addBtn" to "+ Add",
            "ayahWarn" to "⚠️ End ≤ surah length. Juz selector opens at your spot, auto-advances.",
            "secdeRemind" to "Tilawa sajda in this range!","secdeMark" to "🙇 Mark sajda","todayAyah" to "Today",
            "totalAyah" to "Total","hatim" to "Khatm","juzDone" to "Juz done","juzTitle" to "🧭 Juz Tracker",
            "juzNote" to "“By Juz” opens at your current juz.","secdeTitle" to "🙇 Sajda Verses",
            "secdeNote" to "Saved; calendar shows 🙇.","dhikrTitle" to "📿 Daily Dhikr","target" to "target",
            "dhAdd" to "+ Add dhikr","prayerTitle" to "🕌 Prayers, Qada & Nafl","vakitTitle" to "Today’s prayers",
            "allFive" to "Mark all five","kazaTitle" to "Qada today","nafileTitle" to "Nafl prayers",
            "kazaTotal" to "Total qada","nafileToday" to "Nafl today","fastTitle" to "🌙 Fasting","fastLbl" to "Today’s fast",
            "fNone" to "— None —","fRam" to "Ramadan","fNaf" to "Nafl","fKaza" to "Qada","kazaO" to "Qada","ramO" to "Ramadan",
            "nafO" to "Nafl","fastNote" to "Kept = “Ramadan”, missed = “Qada”.","ozelTitle" to "🌸 Special Days (women)",
            "ozelOn" to "✓ Marked – remove","ozelOff" to "🌸 Mark this day","ozelCal" to "Also via 🌸 in calendar.",
            "sadTitle" to "💝 Sadaqah","zekTitle" to "🕌 Zakat","amountPh" to "Amount","sadPh" to "Note","sadTotal" to "Sadaqah today",
            "zekTotal" to "Zakat today","pGun" to "Daily","pHaf" to "Weekly","pAy" to "Monthly","pYil" to "Yearly (Ramadan)",
            "nafTitle" to "🌟 Other Nafl Deeds","nafPh" to "Other deeds...","nafAdd" to "+ Add","nafName" to "New nafl deed name",
            "nfEdit" to "Edit","nfDel" to "Delete","notesTitle" to "✍️ Page of the Day","notesPh" to "Today’s notes...",
            "lastTitle" to "🕮 Recent Readings","noRec" to "No records.","noQ" to "No reading today.","weekNotes" to "🗒️ Weekly Notes",
            "monthNotes" to "🗒️ Monthly Notes","yearNotes" to "🎯 Yearly Notes","monthAyah" to "This month","monthOruc" to "Fast days",
            "monthMoney" to "💰 Sadaqah+Zakat","legend" to "📖 Quran · 🌙 fast · 🌸 special · 🙇 sajda · 💰 sadaqah/zakat · ✨ holy · Click day = page.",
            "yearTitle" to "Year {y}","diniTitle" to "🌟 Holy Days (2023–2028)","diniSub" to "Past faded, future golden · Click year (2026 open)",
            "upcoming" to "🔔 Upcoming","daysLeft" to "days left","passed" to "✓ passed","bugun" to "🎉 TODAY",
            "diniNote" to "2023–25 official; Ramadan 2026 = 19 Feb 2026; 2026–28 computed.","statsTitle" to "📊 Charts",
            "statsSub" to "Day · Week · Month · Year","periodLbl" to "Period","metricLbl" to "Metric","sumTitle" to "Summary",
            "inPeriod" to "Total","mAyat" to "Ayahs","mOruc" to "Fast days","mKaza" to "Qada","mNaf" to "Nafl","mZik" to "Dhikr",
            "mSad" to "Sadaqah","mZek" to "Zakat","mSec" to "Sajda","pGun2" to "Daily (14)","pHaf2" to "Weekly (10)",
            "pAy2" to "Monthly (12)","pYil2" to "Yearly (5)","setTitle" to "⚙️ Settings","appNameLbl" to "App name",
            "goalLbl" to "Qada goal","themeNote" to "Theme: 🌙/☀️.","saveBtn" to "Save","designTitle" to "🎨 Design & Colours",
            "paletteLbl" to "Palette","hexMain" to "Main (hex)","hexBg" to "Background (hex)","applyBtn" to "Apply","backupTitle" to "💾 Backup",
            "expBtn" to "⬇️ Export","impBtn" to "⬆️ Restore","wipeBtn" to "🗑️ Reset","repSet" to "📑 Report","backBtn" to "← Back",
            "printNow" to "🖨️ Print","rep1" to "1 Day","rep2" to "1 Week","rep3" to "1 Month","rep4" to "1 Year","repDaily" to "Daily",
            "repWeekly" to "Weekly","repMonthly" to "Monthly","repYearly" to "Yearly","repNote" to "30 days = one page.","repUpd" to "Build",
            "totalsT" to "Totals","rAyat" to "📖 Ayahs","rRec" to "📖 Entries","rOruc" to "🌙 Fasts","rRam" to "🌙 Ramadan",
            "rKaza" to "🕌 Qada","rNaf" to "🕌 Nafl","rZik" to "📿 Dhikr","rSec" to "🙇 Sajda","rSad" to "💝 Sadaqah",
            "rZek" to "🏛️ Zakat","rHatim" to "🧭 Khatm","chartT" to "Chart – Ayahs","chartDaily" to "daily","chartMonthly" to "monthly",
            "readListT" to "Readings","infoTitle" to "ℹ️ How to use","infoClose" to "Close","infoText" to "1) 📄 Day: Quran, dhikr, prayers, fasting, sadaqah, zakat, sajda, notes.\n2) 📅 Click day = page; 🌸 special; 💰 sadaqah/zakat.\n3) 🌟 Click year (2026 open); future = gold.\n4) 📊/: totals + 1-page report.\n5) ⚙️: name, language, colours, theme, backup, QR.\n6) 💾 Auto-saves always.\n7) A+/A− font size.",
            "installBtn" to "⬇️ Install App","qrTitle" to "📲 App Info","qrNote" to "My Book of Deeds is fully responsive across phones and tablets.",
            "kazaTitle2" to "🕌 Qada Prayer Calculator","kY" to "Year","kM" to "Month","kD" to "Day","kBtn" to "Calculate → fill all",
            "kBtn2" to "Calculate → plan","kPlan" to "Plan","kDone" to "Prayed","kLeft" to "Left","vitirW" to "Witr",
            "koTitle" to "🌙 Qada Fast Calculator","oDone" to "Kept","pal0" to "🟢 Green-White","pal1" to "🔵 Blue-White",
            "pal2" to "⚪ Silver-Yellow","pal3" to "🟠 Orange-Gray","pal4" to "🔴 Red-White","pal5" to "🩶 Gray-Pink",
            "pal6" to "🩶 Gray-Purple","ayahW" to "ayahs","cuzW" to "Juz","surW" to "Surah","hatimTitle" to "📚 Khatm Tracker",
            "hatimStart" to "Start","hatimEnd" to "End","hatimAdd" to "Add Khatm","hatimList" to "My Khatms","hatimEmpty" to "No khatms yet.",
            "nafileInfo" to "Info",
            "orucDisclaimer" to "Note: Annual Ramadan can last 29, 30, or sometimes 31 days. This calculator is based on an average of 30 days."
        ),
        "fr" to mapOf(
            "tabDay" to "📄 Page du jour","tabWeek" to "🗓️ Semaine","tabMonth" to "📅 Mois","tabYear" to "📆 Année",
            "tabHatim" to "📚 Khatm","tabDini" to "🌟 Jours sacrés","tabStats" to "📊 Graphiques","tabSet" to "⚙️ Paramètres & Sauvegarde",
            "todayWord" to "Aujourd'hui","prevDay" to "← Précédent","nextDay" to "Suivant →","todayBtn" to "Aujourd'hui","printPage" to "🖨️ Imprimer",
            "printReport" to "📑 Rapport","weekNo" to "Sem. {n}","yearDay" to "jour {n}","ozelMarked" to "🌸 Jour spécial",
            "qTitle" to "📖 Suivi du Coran","leftAt" to "📌 Arrêt :","nextJuzL" to "Juz suivant","autoSel" to "(auto)",
            "modeSure" to "Sourate / verset","modeCuz" to "Par Juz","fromPh" to "Début","toPh" to "Fin","addBtn" to "+ Ajouter",
            "ayahWarn" to "⚠️ Fin ≤ nombre de versets. Le sélecteur Juz s’ouvre à votre place.","secdeRemind" to "Sajda de tilawa ici !",
            "secdeMark" to "🙇 Marquer la sajda","todayAyah" to "Aujourd’hui","totalAyah" to "Total","hatim" to "Khatm","juzDone" to "Juz finis",
            "juzTitle" to "🧭 Suivi des Juz","juzNote" to "« Juz » s’ouvre au juz actuel.","secdeTitle" to "🙇 Versets de sajda",
            "secdeNote" to "Enregistré ; calendrier 🙇.","dhikrTitle" to "📿 Dhikr quotidiens","target" to "objectif",
            "dhAdd" to "+ Ajouter","prayerTitle" to "🕌 Prières, Qada & Nafl","vakitTitle" to "Prières du jour","allFive" to "Marquer les cinq",
            "kazaTitle" to "Qada du jour","nafileTitle" to "Prières nafl","kazaTotal" to "Total qada","nafileToday" to "Nafl aujourd’hui",
            "fastTitle" to "🌙 Jeûne","fastLbl" to "Jeûne du jour","fNone" to "— Aucun —","fRam" to "Ramadan","fNaf" to "Nafl",
            "fKaza" to "Qada","kazaO" to "Qada","ramO" to "Ramadan","nafO" to "Nafl","fastNote" to "Tenus = « Ramadan », manqués = « Qada ».",
            "ozelTitle" to "🌸 Jours spéciaux (femmes)","ozelOn" to "✓ Marqué – retirer","ozelOff" to "🌸 Marquer ce jour",
            "ozelCal" to "Aussi via 🌸 au calendrier.","sadTitle" to "💝 Sadaqa","zekTitle" to "🕌 Zakat","amountPh" to "Montant","sadPh" to "Note",
            "sadTotal" to "Sadaqa du jour","zekTotal" to "Zakat du jour","pGun" to "Quotidien","pHaf" to "Hebdo","pAy" to "Mensuel","pYil" to "Annuel (Ramadan)",
            "nafTitle" to "🌟 Autres œuvres","nafPh" to "Autres œuvres...","nafAdd" to "+ Ajouter","nafName" to "Nom de la nouvelle œuvre",
            "nfEdit" to "Modifier","nfDel" to "Supprimer","notesTitle" to "✍️ Page du jour","notesPh" to "Notes...","lastTitle" to "🕮 Dernières lectures",
            "noRec" to "Aucun.","noQ" to "Aucune lecture.","weekNotes" to "🗒️ Notes hebdo","monthNotes" to "🗒️ Notes mensuelles",
            "yearNotes" to "🎯 Notes annuelles","monthAyah" to "Ce mois","monthOruc" to "Jours de jeûne","monthMoney" to "💰 Sadaqa+Zakat",
            "legend" to "📖 Coran · 🌙 jeûne · 🌸 spécial · 🙇 sajda · 💰 sadaqa/zakat · ✨ sacré · Clic = page.",
            "yearTitle" to "Année {y}","diniTitle" to "🌟 Jours sacrés (2023–2028)","diniSub" to "Passé estompé, avenir doré · Clic année (2026 ouvert)",
            "upcoming" to "🔔 À venir","daysLeft" to "jours restants","passed" to "✓ passé","bugun" to "🎉 AUJOURD’HUI",
            "diniNote" to "2023–25 officiel ; Ramadan 2026 = 19 fév. 2026 ; 2026–28 calculé.","statsTitle" to "📊 Graphiques",
            "statsSub" to "Jour · Semaine · Mois · Année","periodLbl" to "Période","metricLbl" to "Indicateur","sumTitle" to "Résumé","inPeriod" to "Total",
            "mAyat" to "Versets","mOruc" to "Jeûne","mKaza" to "Qada","mNaf" to "Nafl","mZik" to "Dhikr","mSad" to "Sadaqa",
            "mZek" to "Zakat","mSec" to "Sajda","pGun2" to "Quotidien (14)","pHaf2" to "Hebdo (10)","pAy2" to "Mensuel (12)","pYil2" to "Annuel (5)",
            "setTitle" to "⚙️ Réglages","appNameLbl" to "Nom de l'appli","goalLbl" to "Objectif qada","themeNote" to "Thème : 🌙/☀️.",
            "saveBtn" to "Enregistrer","designTitle" to "🎨 Design & Couleurs","paletteLbl" to "Palette","hexMain" to "Principale (hex)",
            "hexBg" to "Fond (hex)","applyBtn" to "Appliquer","backupTitle" to "💾 Sauvegarde","expBtn" to "⬇️ Export","impBtn" to "⬆️ Restaurer",
            "wipeBtn" to "🗑️ Réinit.","repSet" to "📑 Rapport","backBtn" to "← Retour","printNow" to "🖨️ Imprimer","rep1" to "1 Jour",
            "rep2" to "1 Semaine","rep3" to "1 Mois","rep4" to "1 An","repDaily" to "Jour","repWeekly" to "Hebdo","repMonthly" to "Mensuel",
            "repYearly" to "Annuel","repNote" to "30 jours = 1 page.","repUpd" to "Créer","totalsT" to "Totaux","rAyat" to "📖 Versets",
            "rRec" to "📖 Entrées","rOruc" to "🌙 Jeûnes","rRam" to "🌙 Ramadan","rKaza" to "🕌 Qada","rNaf" to "🕌 Nafl","rZik" to "📿 Dhikr",
            "rSec" to "🙇 Sajda","rSad" to "💝 Sadaqa","rZek" to "🏛️ Zakat","rHatim" to "🧭 Khatm","chartT" to "Graphique","chartDaily" to "quotidien",
            "chartMonthly" to "mensuel","readListT" to "Lectures","infoTitle" to "ℹ️ Mode d'emploi","infoClose" to "Fermer",
            "infoText" to "1) 📄 Jour : Coran, dhikr, prières, jeûne, sadaqa, zakat, sajda, notes.\n2) 📅 Clic jour = page ; 🌸 spécial ; 💰 sadaqa/zakat.\n3) 🌟 Clic année (2026 ouvert) ; avenir doré.\n4) 📊/ : totaux + rapport 1 page.\n5) ⚙️ : nom, langue, couleurs, thème, sauvegarde, QR.\n6) 💾 Auto-sauvegarde.\n7) A+/A− taille du texte.",
            "installBtn" to "⬇️ Installer l'appli","qrTitle" to "📲 Info de l'application","qrNote" to "Mon Livre des Œuvres est adapté à tous les écrans.",
            "kazaTitle2" to "🕌 Calculateur Qada","kY" to "An","kM" to "Mois","kD" to "Jour","kBtn" to "Calculer → remplir",
            "kBtn2" to "Calculer → plan","kPlan" to "Plan","kDone" to "Prié","kLeft" to "Restant","vitirW" to "Witr",
            "koTitle" to "🌙 Calculateur jeûne qada","oDone" to "Jeûnés","pal0" to "🟢 Vert-Blanc","pal1" to "🔵 Bleu-Blanc",
            "pal2" to "⚪ Argent-Jaune","pal3" to "🟠 Orange-Gris","pal4" to "🔴 Rouge-Blanc","pal5" to "🩶 Gris-Rose",
            "pal6" to "🩶 Gris-Violet","ayahW" to "versets","cuzW" to "Juz","surW" to "Sourate","hatimTitle" to "📚 Suivi Khatm",
            "hatimStart" to "Début","hatimEnd" to "Fin","hatimAdd" to "Ajouter Khatm","hatimList" to "Mes Khatms","hatimEmpty" to "Aucun khatm.",
            "nafileInfo" to "Info",
            "orucDisclaimer" to "Note : Le Ramadan annuel peut durer 29, 30 ou parfois 31 jours. Ce calculateur est basé sur une moyenne de 30 jours."
        )
    )

    /**
     * Resolves a UI string in three steps: the requested language, then Turkish, then the key
     * itself. For example, t("en", "nafileInfo") gives "Info"; t("xx", "tabDay") gives the Turkish
     * "📄 Gün Sayfası"; and t("en", "noSuchKey") gives "noSuchKey". An unknown key therefore shows
     * up on screen instead of throwing.
     */
    fun t(lang: String, key: String): String {
        // The elvis chain stops at the first non-null value. An empty string stored for a key
        // would be returned as is and would not trigger the fallback.
        return DICTIONARY[lang]?.get(key) ?: DICTIONARY["tr"]?.get(key) ?: key
    }

    /**
     * Maps a language code to the locale used by every java.time formatter in this object. Any
     * code other than "en", "de" or "fr", including unknown ones, formats as Turkish, just as t
     * falls back to Turkish.
     */
    fun getLocale(lang: String): Locale {
        // English uses the UK locale, so day names and month names follow British conventions.
        return when (lang) {
            "en" -> Locale.UK
            "de" -> Locale.GERMANY
            "fr" -> Locale.FRANCE
            else -> Locale("tr", "TR")
        }
    }

    /**
     * A Hijri date as plain numbers: day of month, month 1–12 (Muharram = 1), and year. Both
     * calculation paths in calculateHijri fill it the same way.
     */
    data class HijriDateResult(val day: Int, val month: Int, val year: Int)

    /**
     * Converts a Gregorian date to Hijri. It first uses the JDK's HijrahDate, and only if that
     * throws does it compute a tabular date from a day count. The two paths use different
     * calendars, so dates near a month boundary can differ by a day depending on which path ran.
     */
    fun calculateHijri(date: LocalDate): HijriDateResult {
        /**
         * Any exception from the JDK path is caught, so this function never fails because of the
         * HijrahDate conversion; it always falls through to the arithmetic below.
         */
        try {
            // HijrahDate covers only a limited span of dates. For a date outside that span it
            // throws a DateTimeException, which sends control into the catch block.
            val hijriDate = HijrahDate.from(date)
            // Reads the fields straight from the chronology date. MONTH_OF_YEAR is 1-based there
            // too, so it lines up with HMONTHS index month − 1.
            return HijriDateResult(
                day = hijriDate.get(ChronoField.DAY_OF_MONTH),
                month = hijriDate.get(ChronoField.MONTH_OF_YEAR),
                year = hijriDate.get(ChronoField.YEAR)
            )
        } catch (e: Exception) {
            // Tabular (arithmetic) Hijri calendar when HijrahDate cannot convert the date
            val epochDay = date.toEpochDay()
            // The epoch-day value that the tabular count starts from. Subtracting it makes days
            // zero on that day and counts whole days after it.
            val hijriEpoch = -492148L
            // For example, a date 45 days after the epoch gives days = 45, the case traced in the
            // comments below.
            val days = epochDay - hijriEpoch
            // Estimates the Hijri year by scaling the day count with 30 / 10631, the number of
            // years per 30-year cycle of days, and flooring with integer division. For days = 353:
            // (10590 + 10646) / 10631 = 1, so year 1. For days = 354: (10620 + 10646) / 10631 = 2,
            // so year 2. These are the last day of year 1 and the first day of year 2.
            val year = ((30L * days + 10646L) / 10631L).toInt()
            // Counts the days in all years before this one: 354 each, plus one per leap year. (n ×
            // 11 + 3) / 30 is the number of leap years among the first n - 1 years. For year 31
            // that is 30 × 354 + 344 / 30 = 10620 + 11 = 10631, one full 30-year cycle.
            val priorDays = (year - 1) * 354 + (year * 11 + 3) / 30
            // rem is the day's 1-based position within the estimated year, as days counts from 0.
            // In the days = 45 example priorDays is 0, so rem is 46.
            var rem = (days - priorDays).toInt() + 1
            // Starts at month 1. The loop sets month when it finds the month that holds rem.
            var month = 1
            // Starts at day 1 and is replaced by rem once the month is known.
            var day = 1
            // Subtracts whole months until rem fits. For rem = 46, month 1 (30 days) leaves 16,
            // which fits month 2, so the result is day 16 of month 2. The lengths add up to 6 × 30
            // + 6 × 29 = 354 days, or 355 when month 12 has 30. The test (year × 11 + 14) % 30 <
            // 11 holds for exactly 11 of any 30 consecutive years, because 11 and 30 share no
            // factor. Year 2 gives 36 % 30 = 6, a leap year; year 1 gives 25, not one.
            for (i in 1..12) {
                // Odd months have 30 days; the last month has 30 in leap years
                val len = if (i % 2 == 1 || (i == 12 && (year * 11 + 14) % 30 < 11)) 30 else 29
                // Stops at the first month long enough to hold rem. For days = 353, rem is 354;
                // after months 1–11 (6 × 30 + 5 × 29 = 325) it is 29, which fits month 12's 29
                // days in year 1, so the result is 29/12/1.
                if (rem <= len) {
                    // Records the month that was found. After the break, rem is the day inside
                    // that month.
                    month = i
                    // Leaves the loop so rem keeps its value within the found month and is not
                    // reduced again.
                    break
                }
                // Takes away the whole month and moves on to the next one. For days = 354 (year 2,
                // priorDays 354), rem is 1 and month 1 is found at once, giving 1/1/2.
                rem -= len
            }
            // After a break, rem is between 1 and that month's length, so it becomes the day of
            // month.
            if (rem > 0) {
                // rem is now the day's 1-based position in the month, for example 16 in the days =
                // 45 case.
                day = rem
            }
            // Returns the same shape as the JDK path, so callers cannot tell which calculation
            // produced it.
            return HijriDateResult(day, month, year)
        }
    }

    /**
     * Builds text shaped as day, month name, then year, with no era suffix. For example, a result
     * of day 16, month 2, year 1 in "en" becomes "16 Safar 1".
     */
    fun formatHijri(date: LocalDate, lang: String): String {
        // The Hijri numbers come from calculateHijri, so this text follows whichever of its two
        // paths ran.
        val hijri = calculateHijri(date)
        // The month name falls back in three steps: the language's list, then Turkish, then the
        // fixed word "Hicri". getOrNull keeps a month outside 1–12 from throwing; such a month
        // shows "Hicri" instead.
        val monthName = HMONTHS[lang]?.getOrNull(hijri.month - 1) ?: HMONTHS["tr"]?.getOrNull(hijri.month - 1) ?: "Hicri"
        // Day and year are written as plain integers without padding or localized digits, whatever
        // the language.
        return "${hijri.day} $monthName ${hijri.year}"
    }

    /**
     * Gives a long date with weekday. For 2026-08-10, "en" gives "Monday, 10 August 2026" and "de"
     * gives "Montag, 10 August 2026".
     */
    fun formatGregorian(date: LocalDate, lang: String): String {
        // The locale comes from getLocale, so an unknown language code formats in Turkish.
        val locale = getLocale(lang)
        // The pattern is the same for every language; only the day and month names change with the
        // locale. The element order and the comma stay fixed, and a new formatter is built on each
        // call.
        val formatter = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", locale)
        // Formats the date with the weekday first, then the day, month name and four-digit year.
        return date.format(formatter)
    }

    /**
     * The same as formatGregorian without the weekday. For example, 2026-08-10 in "fr" gives "10
     * août 2026".
     */
    fun formatGregorianShort(date: LocalDate, lang: String): String {
        // Uses the same locale choice as the long form, so both formats agree on language.
        val locale = getLocale(lang)
        // Builds the formatter with the pattern "d MMMM yyyy": day without zero padding, full
        // month name, four-digit year.
        val formatter = DateTimeFormatter.ofPattern("d MMMM yyyy", locale)
        // Returns the localized short date text.
        return date.format(formatter)
    }

    /**
     * Returns the full localized month name for a month number 1–12. Any other value makes
     * LocalDate.of throw a DateTimeException, because nothing here checks the range.
     */
    fun formatMonthName(month: Int, lang: String): String {
        // Month names do not depend on the year or day, so any valid date in that month gives the
        // same name.
        val date = LocalDate.of(2026, month, 1) // Arbitrary year for month name
        // "MMMM" produces the full name, for example "August" in English or "août" in French.
        val formatter = DateTimeFormatter.ofPattern("MMMM", getLocale(lang))
        // The formatted text holds only the month name; the year and day are not printed.
        return date.format(formatter)
    }

    /**
     * Like formatMonthName, but "MMM" produces the locale's abbreviated month name. It throws in
     * the same way for a month outside 1–12.
     */
    fun formatMonthShort(month: Int, lang: String): String {
        // Day 1 exists in every month, so any month from 1 to 12 gives a valid date here.
        val date = LocalDate.of(2026, month, 1)
        // The abbreviation and any trailing period come from the locale's own data, so their
        // length and spelling differ between languages.
        val formatter = DateTimeFormatter.ofPattern("MMM", getLocale(lang))
        // Returns only the abbreviated month name.
        return date.format(formatter)
    }

    /** A money sum rounded to cents, so 0.1 + 0.2 shows as 0.3; whole amounts keep their ".0". */
    fun formatMoney(amount: Double): String = (Math.round(amount * 100) / 100.0).toString()

    /**
     * Returns seven localized short weekday names starting with Monday. Index i holds the day
     * whose ISO DayOfWeek value is i + 1, so this order holds only while the fixed start date
     * falls on a Monday.
     */
    fun getDayOfWeekShortNames(lang: String): List<String> {
        // Days of the week Monday (Mon) to Sunday (Sun)
        val today = LocalDate.of(2026, 8, 10) // A Monday in 2026
        // "EEE" gives the locale's abbreviated weekday form, such as "Mon" in English or "Mo." in
        // German.
        val formatter = DateTimeFormatter.ofPattern("EEE", getLocale(lang))
        // A fresh list is built on every call, so callers can change it without affecting later
        // calls.
        val list = mutableListOf<String>()
        // Walks seven consecutive days from that Monday to Sunday; plusDays keeps the weekday
        // order right across the month change that follows.
        for (i in 0..6) {
            // Each step moves one day forward from the fixed Monday.
            val d = today.plusDays(i.toLong())
            // Only the weekday name goes into the list; the date itself is thrown away.
            list.add(d.format(formatter))
        }
        // Always seven entries, Monday first.
        return list
    }

    /**
     * Translates a Turkish holy-day name into the requested language using DN. The Hijri New Year
     * may carry a year, which is kept. Any name without an entry comes back unchanged, so a
     * missing translation shows the Turkish text.
     */
    fun dname(lang: String, name: String): String {
        // Turkish is the source language of DN's keys, so Turkish names pass straight through,
        // year suffix included.
        if (lang == "tr") return name
        
        // Handle the Hijri New Year entry, optionally with a year like "Hicrî Yılbaşı (1448)"
        val hicrMatch = "Hicrî Yılbaşı\\s*\\(?(\\d*)\\)?".toRegex().find(name)
        // The regex searches anywhere in the name, and the parentheses and digits are optional. So
        // both "Hicrî Yılbaşı" and "Hicrî Yılbaşı (1448)" take this branch.
        if (hicrMatch != null) {
            // Uses the translated base name. If the language has no DN map, the whole original
            // name is used as the base.
            val baseHicr = DN[lang]?.get("Hicrî Yılbaşı") ?: name
            // Group 1 always exists in a match but may be empty, so year is "" when no digits
            // follow.
            val year = hicrMatch.groupValues.getOrNull(1) ?: ""
            // For example, in "en", "Hicrî Yılbaşı (1448)" becomes "Hijri New Year (1448)" and a
            // bare "Hicrî Yılbaşı" becomes "Hijri New Year".
            return if (year.isNotEmpty()) "$baseHicr ($year)" else baseHicr
        }
        
        // For every other name the match must be exact against DN's Turkish keys, including
        // accents and suffixes such as "(1. gün)". Any other name is returned unchanged.
        return DN[lang]?.get(name) ?: name
    }
}
