/*
 * Draws the app's top header from AppSettings and the current tab key, and reports every user
 * action through callbacks instead of changing settings itself. Only two pieces of state live
 * here, the open or closed flags of the language menu and the tab menu, which are held with
 * remember. Language, theme, zoom and tab changes appear only after the caller passes new settings
 * or a new activeTab back in, which triggers recomposition. Each recomposition re-reads today's
 * date and rebuilds the localized tab labels from settings.lang.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.AppSettings
import com.example.data.model.L10n
import com.example.ui.theme.LocalAppColors

import java.time.LocalDate

/**
 * Composes the header as one column: zoom and toolbar buttons, the Arabic heading, the app name,
 * today's date line and a tab switcher card with a dropdown of all tabs. activeTab is matched
 * against the fixed tab keys built below, and onTabSelected receives one of those same keys.
 */
@Composable
fun AppHeader(
    settings: AppSettings,
    activeTab: String,
    onTabSelected: (String) -> Unit,
    onToggleTheme: () -> Unit,
    onLanguageSelected: (String) -> Unit,
    onZoomIn: () -> Unit,
    onZoomOut: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Colors come from the theme's composition local, so every color here follows whatever palette
    // the caller's theme provides.
    val colors = LocalAppColors.current
    val lang = settings.lang
    // Both menu flags are private to this composable and survive recomposition, but they reset to
    // closed if the header leaves composition.
    var langMenuExpanded by remember { mutableStateOf(false) }
    var navMenuExpanded by remember { mutableStateOf(false) }

    // The date is read with the system default zone at composition time, so the label only moves
    // to a new day when something causes a recomposition.
    val todayDate = LocalDate.now()
    val gregStr = L10n.formatGregorian(todayDate, lang)
    val hijriStr = L10n.formatHijri(todayDate, lang)
    val todayWord = L10n.t(lang, "todayWord")

    // The order of this list is the order of the dropdown items, and its first entry is the
    // fallback label; the keys are what onTabSelected receives, while the labels are looked up
    // through L10n for the current language.
    val tabs = listOf(
        "day" to L10n.t(lang, "tabDay"),
        "week" to L10n.t(lang, "tabWeek"),
        "month" to L10n.t(lang, "tabMonth"),
        "year" to L10n.t(lang, "tabYear"),
        "hatimler" to L10n.t(lang, "tabHatim"),
        "dini" to L10n.t(lang, "tabDini"),
        "stats" to L10n.t(lang, "tabStats"),
        "settings" to L10n.t(lang, "tabSet")
    )

    // An activeTab that matches no key falls back to the first label: with activeTab "foo" the
    // card shows the tabDay text, yet no menu item gets the active styling or check mark, because
    // isActive compares keys directly.
    val activeTabLabel = tabs.find { it.first == activeTab }?.second ?: tabs.first().second

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                Brush.linearGradient(
                    listOf(colors.hd1, colors.hd2, colors.hd3)
                )
            )
            .padding(start = 14.dp, top = 16.dp, end = 14.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top Row: Zoom Controls & Toolbar Buttons
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Zoom out / zoom in
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The whole gold chip is the click target; it only fires onZoomOut, so any limit
                // on zoom has to be applied by the caller.
                Surface(
                    modifier = Modifier.clickable { onZoomOut() },
                    shape = RoundedCornerShape(8.dp),
                    color = colors.gold
                ) {
                    Box(modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp), contentAlignment = Alignment.Center) {
                        Box(
                            modifier = Modifier.background(colors.gold),
                            contentAlignment = Alignment.Center
                        ) {
                            // The small sign is top-aligned next to the larger "A", so it sits at
                            // the letter's upper edge like a superscript.
                            Row(verticalAlignment = Alignment.Top) {
                                Text("A", color = Color(0xFF3E2723), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                Text("-", color = Color(0xFF3E2723), fontSize = 9.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }

                // Same layout as the zoom-out chip, but it fires onZoomIn and shows a plus sign.
                Surface(
                    modifier = Modifier.clickable { onZoomIn() },
                    shape = RoundedCornerShape(8.dp),
                    color = colors.gold
                ) {
                    Box(modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp), contentAlignment = Alignment.Center) {
                        Box(
                            modifier = Modifier.background(colors.gold),
                            contentAlignment = Alignment.Center
                        ) {
                            Row(verticalAlignment = Alignment.Top) {
                                Text("A", color = Color(0xFF3E2723), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                Text("+", color = Color(0xFF3E2723), fontSize = 9.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }

            // Theme Toggle & Language Flags
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(
                    modifier = Modifier.clickable { onToggleTheme() },
                    shape = RoundedCornerShape(8.dp),
                    color = colors.gold
                ) {
                    // The icon shows the theme a tap would switch to: the sun when the theme is
                    // exactly "dark", and the moon for any other value, including an empty or
                    // unknown one.
                    val themeIcon = if (settings.theme == "dark") "☀️" else "🌙"
                    Text(
                        text = themeIcon,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                        fontSize = 15.sp
                    )
                }

                // Flag Selector
                Box(contentAlignment = Alignment.TopStart) {
                    // The menu below is placed in the same Box as this chip, so it opens anchored
                    // to the chip's position.
                    Surface(
                        modifier = Modifier.clickable { langMenuExpanded = true },
                        shape = RoundedCornerShape(8.dp),
                        color = colors.gold
                    ) {
                        // A language code with no entry in L10n.FLAGS still shows a fixed flag
                        // instead of an empty chip.
                        val flag = L10n.FLAGS[lang] ?: "🇹🇷"
                        Text(
                            text = "$flag ▼",
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                            color = Color(0xFF20180A),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Dismissing by tapping outside only closes the menu; no language callback
                    // fires.
                    DropdownMenu(
                        expanded = langMenuExpanded,
                        onDismissRequest = { langMenuExpanded = false },
                        modifier = Modifier.background(colors.paper)
                    ) {
                        // The four language codes are written here directly rather than read from
                        // L10n.FLAGS, so adding a language means adding an item here as well; each
                        // item reports its code and then closes the menu.
                        DropdownMenuItem(
                            text = { Text("🇹🇷 Türkçe", color = colors.ink, fontWeight = FontWeight.SemiBold) },
                            onClick = { onLanguageSelected("tr"); langMenuExpanded = false }
                        )
                        DropdownMenuItem(
                            text = { Text("🇩🇪 Deutsch", color = colors.ink, fontWeight = FontWeight.SemiBold) },
                            onClick = { onLanguageSelected("de"); langMenuExpanded = false }
                        )
                        DropdownMenuItem(
                            text = { Text("🇬🇧 English", color = colors.ink, fontWeight = FontWeight.SemiBold) },
                            onClick = { onLanguageSelected("en"); langMenuExpanded = false }
                        )
                        DropdownMenuItem(
                            text = { Text("🇫🇷 Français", color = colors.ink, fontWeight = FontWeight.SemiBold) },
                            onClick = { onLanguageSelected("fr"); langMenuExpanded = false }
                        )
                    }
                }
            }
        }

        // Spacer heights set the vertical rhythm: 8 dp above the heading, 4 dp between the text
        // lines and 12 dp before the tab card.
        Spacer(modifier = Modifier.height(8.dp))

        // Bismillah
        Text(
            text = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u064e\u0651\u0647\u0650 \u0627\u0644\u0631\u064e\u0651\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u064e\u0651\u062d\u0650\u064a\u0645\u0650",
            modifier = Modifier.fillMaxWidth(),
            color = colors.hdInk,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(4.dp))

        // App Name
        Text(
            text = settings.appName,
            color = colors.hdInk,
            fontSize = 26.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 0.5.sp,
            textAlign = TextAlign.Center
        )

        // The next label joins the localized word for today, the Gregorian date and the Hijri
        // date, which L10n formats from the same LocalDate.
        Spacer(modifier = Modifier.height(4.dp))

        // Today Date Label
        Text(
            text = "$todayWord: $gregStr · $hijriStr",
            color = colors.hdInk,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // The tab switcher is a single card that shows the current tab label, and tapping it opens
        // the full list of tabs in a dropdown.
        Spacer(modifier = Modifier.height(12.dp))

        // Tab switcher
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 500.dp),
            contentAlignment = Alignment.Center
        ) {
            // The whole card, including the chip on its right, is one click target that only opens
            // the menu; tab changes happen only from the menu items.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { navMenuExpanded = true },
                shape = RoundedCornerShape(12.dp),
                color = colors.paper,
                shadowElevation = 4.dp,
                border = BorderStroke(1.5.dp, colors.gold)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Accent icon
                        Surface(
                            modifier = Modifier.size(28.dp),
                            shape = RoundedCornerShape(6.dp),
                            color = colors.accent
                        ) {}
                        // The label text is activeTabLabel, so it follows the fallback rule above
                        // when the key is unknown.
                        Text(
                            text = activeTabLabel,
                            color = colors.ink,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = colors.chipBg,
                        border = BorderStroke(1.dp, colors.line)
                    ) {
                        // This chip text is a fixed string and is not looked up through L10n, so
                        // it reads the same in every language.
                        Text(
                            text = "Menü ▼",
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                            color = colors.accent,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // Tab navigation menu
            DropdownMenu(
                expanded = navMenuExpanded,
                onDismissRequest = { navMenuExpanded = false },
                modifier = Modifier
                    .background(colors.paper)
                    .widthIn(min = 280.dp),
                offset = DpOffset(0.dp, 4.dp)
            ) {
                // Each Pair is destructured into its key and label, and the index is used only to
                // decide where dividers go.
                tabs.forEachIndexed { index, (tabKey, label) ->
                    val isActive = activeTab == tabKey
                    // Picking an item calls onTabSelected even when it is already the active tab,
                    // then closes the menu.
                    DropdownMenuItem(
                        text = {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The active item is marked three ways: accent-colored text,
                                // extra-bold weight and a faint accent background set on the item
                                // modifier below.
                                Text(
                                    text = label,
                                    color = if (isActive) colors.accent else colors.ink,
                                    fontSize = 14.sp,
                                    fontWeight = if (isActive) FontWeight.ExtraBold else FontWeight.Medium
                                )
                                // Only the item whose key equals activeTab gets the check mark, so
                                // at most one item is checked, and none when activeTab matches no
                                // key.
                                if (isActive) {
                                    Text(
                                        text = "✓",
                                        color = colors.accent,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        },
                        onClick = {
                            onTabSelected(tabKey)
                            navMenuExpanded = false
                        },
                        modifier = Modifier.background(
                            if (isActive) colors.accent.copy(alpha = 0.12f) else Color.Transparent
                        )
                    )
                    // Dividers go only between items: with the eight tabs above, seven dividers
                    // are drawn and none after the last item.
                    if (index < tabs.size - 1) {
                        HorizontalDivider(
                            color = colors.line.copy(alpha = 0.4f)
                        )
                    }
                }
            }
        }
    }
}
