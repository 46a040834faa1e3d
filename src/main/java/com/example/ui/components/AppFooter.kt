package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.LocalAppColors

/**
 * Callers pass one lambda per menu entry; none returns a value, and the footer never checks
 * whether an action succeeded.
 */
@Composable
fun AppFooter(
    onInfoClick: () -> Unit,
    onInstallClick: () -> Unit,
    onQrClick: () -> Unit,
    onLegalClick: () -> Unit,
    onSettingsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    // The menu starts closed. The remembered flag lasts only while this footer stays in
    // composition. It is set to true only by the button and set back to false by a dismiss request
    // or by any item.
    var menuExpanded by remember { mutableStateOf(false) }

    // The shadow elevation lifts the bar visually above the content it overlaps or follows.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = colors.bg,
        shadowElevation = 8.dp
    ) {
        // SpaceBetween with exactly two children pins the text to the start edge and the button to
        // the end edge, whatever the width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "© 2026 Sample Company",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )

            // Putting the button and the DropdownMenu in the same Box makes the menu position
            // itself relative to the button rather than the whole row.
            Box(contentAlignment = Alignment.TopStart) {
                // A tap here only opens the menu. Tapping the button again while the menu is
                // showing goes through the popup's dismiss handling, not this click handler.
                Surface(
                    modifier = Modifier
                        .size(36.dp)
                        .clickable { menuExpanded = true },
                    shape = CircleShape,
                    color = colors.accent
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text("Menü", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }
                // The negative y offset moves the popup 20 dp upward from its default anchor
                // position. The minimum width of 230 dp keeps the longer labels from wrapping.
                DropdownMenu(
                    expanded = menuExpanded,
                    onDismissRequest = { menuExpanded = false },
                    modifier = Modifier.background(colors.paper).widthIn(min = 230.dp),
                    offset = DpOffset(0.dp, (-20).dp)
                ) {
                    // Each item clears the flag before calling out, so a callback that navigates
                    // away or shows a dialog does not leave the popup open behind it.
                    DropdownMenuItem(
                        text = { Text("Ayarlar & Yedekleme (Backup)", color = colors.ink, fontSize = 13.sp, fontWeight = FontWeight.Bold) },
                        onClick = {
                            menuExpanded = false
                            onSettingsClick()
                        },
                        leadingIcon = { Text("⚙") }
                    )
                    // Dividers split the entries into groups: settings, info, install and QR
                    // together, then legal. There is no divider between the install and QR items.
                    HorizontalDivider(color = colors.line.copy(alpha = 0.5f))
                    DropdownMenuItem(
                        text = { Text("Kullanım Kılavuzu (Bilgi)", color = colors.ink, fontSize = 13.sp, fontWeight = FontWeight.Bold) },
                        onClick = {
                            menuExpanded = false
                            onInfoClick()
                        },
                        leadingIcon = { Text("ℹ") }
                    )
                    HorizontalDivider(color = colors.line.copy(alpha = 0.5f))
                    DropdownMenuItem(
                        text = { Text("App installieren (Yükle)", color = colors.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) },
                        onClick = {
                            menuExpanded = false
                            onInstallClick()
                        },
                        leadingIcon = { Text("⬇") }
                    )
                    DropdownMenuItem(
                        text = { Text("QR-Code ile Kur / Paylaş", color = colors.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) },
                        onClick = {
                            menuExpanded = false
                            onQrClick()
                        },
                        leadingIcon = { Text("▦") }
                    )
                    HorizontalDivider(color = colors.line.copy(alpha = 0.5f))
                    // This last entry uses the default font weight, unlike the bold and semibold
                    // entries above it.
                    DropdownMenuItem(
                        text = { Text("Impressum & Datenschutz", color = colors.ink, fontSize = 13.sp) },
                        onClick = {
                            menuExpanded = false
                            onLegalClick()
                        },
                        leadingIcon = { Text("§") }
                    )
                }
            }
        }
    }
}
