/*
 * Renders a scrollable settings page that reads the app state from the repository and writes every
 * change back through it. The page has cards for the app name and goal, the color palette, backup
 * and reset actions, and an installation guide. The repository state is collected as Compose
 * state, so each settings update, import or wipe flows back into `settings` and recomposes the
 * page. Text fields hold unsaved input locally and are keyed on the stored values, so they reset
 * whenever the repository changes those values. Data can only be imported or wiped after the user
 * confirms in a dialog.
 */
package com.example.ui.screens

import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.L10n
import com.example.data.repository.AppRepository
import com.example.ui.components.AnimatedButton
import com.example.ui.components.AppCard
import com.example.ui.components.AppChip
import com.example.ui.theme.LocalAppColors

/**
 * The opt-in is needed because the palette chips are laid out with `FlowRow`, which is marked as
 * an experimental layout API. The `modifier` parameter is applied to the outer scrolling box, not
 * to the inner column.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SettingsScreen(
    repository: AppRepository,
    modifier: Modifier = Modifier
) {
    // The context serves the toasts, the clipboard, the share chooser and the repository calls
    // that read or write files.
    val context = LocalContext.current
    val colors = LocalAppColors.current
    // Each emission of the repository state triggers recomposition, so `settings` and `lang` below
    // always reflect the latest stored values.
    val appState by repository.state.collectAsState()
    val settings = appState.settings
    val lang = settings.lang

    // This is purely local UI state. It opens the app name dropdown and is reset when a name is
    // picked or the menu is dismissed.
    var appNameMenuExpanded by remember { mutableStateOf(false) }
    // Because `remember` is keyed on the stored goal, typed but unsaved text survives
    // recomposition. The field is reinitialized when the stored goal changes, for example after a
    // save or import. A stored goal of 30 shows as "30".
    var kazaGoalStr by remember(settings.kazaGoal) { mutableStateOf(settings.kazaGoal.toString()) }

    // Custom hex fields
    var customHexA by remember(settings.custom.a) { mutableStateOf(settings.custom.a) }
    // Like the main color field just above, the background field keeps the user's draft until the
    // stored custom color changes. After a successful apply, a typed "1A2B3C" is replaced by the
    // stored "#1A2B3C".
    var customHexBg by remember(settings.custom.bg) { mutableStateOf(settings.custom.bg) }

    // This flag and the wipe flag below control whether their dialogs are composed at all. Setting
    // one to false removes its dialog from the tree.
    var showImportDialog by remember { mutableStateOf(false) }
    // This is the buffer for pasted backup JSON. The Import button clears it before opening the
    // dialog, so old text never reappears.
    var importJsonText by remember { mutableStateOf("") }
    var showWipeConfirmDialog by remember { mutableStateOf(false) }

    // The launcher must be registered during composition and is launched later from a click. Its
    // callback receives null when the user cancels the picker, and in that case nothing is
    // imported and no toast is shown.
    val filePickerLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        contract = androidx.activity.result.contract.ActivityResultContracts.OpenDocument()
    ) { uri: android.net.Uri? ->
        if (uri != null) {
            // `importFromUri` returns a Boolean, and that result alone chooses between the success
            // and failure toast.
            val resultSuccess = repository.importFromUri(context, uri)
            if (resultSuccess) {
                android.widget.Toast.makeText(context, "✓ Yedek dosyası başarıyla yüklendi!", android.widget.Toast.LENGTH_LONG).show()
            } else {
                android.widget.Toast.makeText(context, "❌ Yedek dosyası okunamadı veya biçimi geçersiz!", android.widget.Toast.LENGTH_LONG).show()
            }
        }
    }

    // Each pair holds the stored palette key and its localized label, and list order sets the chip
    // order. The key "custom", written by the apply button below, is not in this list, so no chip
    // is highlighted while a custom palette is active.
    val palettes = listOf(
        "yesil" to L10n.t(lang, "pal0"),
        "blauweiss" to L10n.t(lang, "pal1"),
        "silbergelb" to L10n.t(lang, "pal2"),
        "orangegrau" to L10n.t(lang, "pal3"),
        "rotweiss" to L10n.t(lang, "pal4"),
        "gripembe" to L10n.t(lang, "pal5"),
        "grimor" to L10n.t(lang, "pal6")
    )

    // If the input is blank, confirming does nothing. If the import fails, the dialog stays open
    // with the text kept so the user can correct it. The dialog closes only on success or
    // dismissal.
    if (showImportDialog) {
        AlertDialog(
            onDismissRequest = { showImportDialog = false },
            confirmButton = {
                Button(onClick = {
                    if (importJsonText.isNotBlank()) {
                        // Surrounding whitespace is trimmed before the text is handed to the
                        // repository's JSON import.
                        val success = repository.importJson(importJsonText.trim())
                        if (success) {
                            android.widget.Toast.makeText(context, "✓ Başarıyla yüklendi", android.widget.Toast.LENGTH_SHORT).show()
                            showImportDialog = false
                        } else {
                            android.widget.Toast.makeText(context, "✕ Geçersiz JSON formatı", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }
                }) {
                    Text("✓ Yükle / Import")
                }
            },
            dismissButton = {
                TextButton(onClick = { showImportDialog = false }) {
                    Text(L10n.t(lang, "infoClose"), color = colors.ink)
                }
            },
            title = {
                Text(L10n.t(lang, "impBtn"), color = colors.ink, fontWeight = FontWeight.Bold)
            },
            // A dialog of the platform's default width never settles its text field under Robolectric.
            properties = DialogProperties(usePlatformDefaultWidth = false),
            text = {
                Column {
                    Text("JSON verisini yapıştırın / Paste backup JSON:", color = colors.ink, fontSize = 13.sp)
                    Spacer(modifier = Modifier.height(8.dp))
                    OutlinedTextField(
                        value = importJsonText,
                        onValueChange = { importJsonText = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(180.dp)
                    )
                }
            }
        )
    }

    // The actual wipe happens only here, on confirmation. The dialog is then closed and a toast
    // shown. Cancel or an outside tap just clears the flag.
    if (showWipeConfirmDialog) {
        AlertDialog(
            onDismissRequest = { showWipeConfirmDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        repository.wipeData()
                        showWipeConfirmDialog = false
                        android.widget.Toast.makeText(context, "✓ Sıfırlandı", android.widget.Toast.LENGTH_SHORT).show()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = colors.pink)
                ) {
                    Text("Sıfırla / Reset")
                }
            },
            dismissButton = {
                TextButton(onClick = { showWipeConfirmDialog = false }) {
                    Text("İptal / Cancel", color = colors.ink)
                }
            },
            title = {
                Text("Tüm veriler silinecek / Reset all", color = colors.pink, fontWeight = FontWeight.Bold)
            },
            text = {
                Text("Tüm verileriniz silinecek, emin misiniz? / Are you sure you want to reset all data?", color = colors.ink)
            }
        )
    }

    // The box scrolls the whole page vertically and centers the content column at the top. The
    // column is capped at 680dp wide, so on wide screens it sits in the middle with margins on
    // both sides.
    Box(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .widthIn(max = 680.dp)
            .padding(horizontal = 14.dp, vertical = 12.dp)
        ) {
            // General Settings (Site Ayarları)
            AppCard(title = L10n.t(lang, "setTitle")) {
                Text(L10n.t(lang, "appNameLbl"), color = colors.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Spacer(modifier = Modifier.height(4.dp))
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    OutlinedButton(
                        onClick = { appNameMenuExpanded = true },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        // Weight 1 makes the name take the remaining space in the button's row,
                        // pushing the arrow to the end.
                        Text(settings.appName, modifier = Modifier.weight(1f), color = colors.accent, fontWeight = FontWeight.Bold)
                        Text("▼", color = colors.mut, fontSize = 12.sp)
                    }
                    DropdownMenu(
                        expanded = appNameMenuExpanded,
                        onDismissRequest = { appNameMenuExpanded = false },
                        modifier = Modifier.background(colors.paper)
                    ) {
                        // This falls back to the "tr" name list when the current language has
                        // none. If "tr" is also missing, the `!!` throws.
                        val namesList = L10n.NAMES[lang] ?: L10n.NAMES["tr"]!!
                        namesList.forEach { name ->
                            DropdownMenuItem(
                                text = { Text(name, color = colors.ink) },
                                onClick = {
                                    repository.updateSettings { s ->
                                        s.appName = name
                                        // Both fields are changed in one `updateSettings` call, so
                                        // the name and the flag are stored together in a single
                                        // update.
                                        s.customName = true
                                    }
                                    appNameMenuExpanded = false
                                }
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))
                Text(L10n.t(lang, "goalLbl"), color = colors.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    OutlinedTextField(
                        value = kazaGoalStr,
                        onValueChange = { kazaGoalStr = it },
                        modifier = Modifier.weight(1f),
                        singleLine = true
                    )
                    // Any text that does not parse as an Int is saved as 0. For example, "abc", ""
                    // and " 40" (with a leading space) all become 0, while "-5" is stored as -5.
                    // The confirmation toast appears whatever value was saved.
                    AnimatedButton(
                        onClick = {
                            val goal = kazaGoalStr.toIntOrNull() ?: 0
                            repository.updateSettings { s -> s.kazaGoal = goal }
                            android.widget.Toast.makeText(context, "✓ Hedef kaydedildi", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    ) {
                        Text(L10n.t(lang, "saveBtn"), fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Site Tasarımı / Design Palette Settings
            AppCard(title = L10n.t(lang, "designTitle")) {
                Text(L10n.t(lang, "paletteLbl"), color = colors.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Spacer(modifier = Modifier.height(8.dp))
                
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // A chip counts as selected when its key equals the stored palette. Tapping it
                    // stores that key, and the state flow then recomposes the page with the new
                    // highlight.
                    palettes.forEach { (key, label) ->
                        AppChip(
                            text = label,
                            isSelected = settings.palette == key,
                            onClick = {
                                repository.updateSettings { s -> s.palette = key }
                            }
                        )
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                // Custom inputs
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    OutlinedTextField(
                        value = customHexA,
                        onValueChange = { customHexA = it },
                        modifier = Modifier.weight(1f),
                        label = { Text(L10n.t(lang, "hexMain"), fontSize = 11.sp) }
                    )
                    OutlinedTextField(
                        value = customHexBg,
                        onValueChange = { customHexBg = it },
                        modifier = Modifier.weight(1f),
                        label = { Text(L10n.t(lang, "hexBg"), fontSize = 11.sp) }
                    )
                    // After trimming and removing every '#', both values must be 6 or 8 hex
                    // digits, e.g. " #1A2B3C" becomes "1A2B3C" and is stored as "#1A2B3C". If
                    // either fails, nothing is saved and the current palette stays.
                    AnimatedButton(
                        onClick = {
                            val cleanA = customHexA.trim().replace("#", "")
                            val cleanBg = customHexBg.trim().replace("#", "")
                            val valid = listOf(6, 8)
                            val hex = Regex("[0-9a-fA-F]+")
                            if (cleanA.length in valid && cleanBg.length in valid && hex.matches(cleanA) && hex.matches(cleanBg)) {
                                // The custom palette is selected and its colors are stored in one
                                // update, with "#" put back in front of each cleaned value. The
                                // new stored colors change the `remember` keys above, so the
                                // fields re-sync to the stored form.
                                repository.updateSettings { s ->
                                    s.palette = "custom"
                                    s.custom = com.example.data.model.CustomColorPalette("#$cleanA", "#$cleanBg")
                                }
                            } else {
                                // This message is shown when either field has the wrong length or
                                // contains non-hex characters. Neither color is saved in that
                                // case.
                                android.widget.Toast.makeText(context, "Lütfen geçerli hex girin: #RRGGBB", android.widget.Toast.LENGTH_SHORT).show()
                            }
                        }
                    ) {
                        Text("🎨 ${L10n.t(lang, "applyBtn")}", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Backup Export / Import / Wipe
            AppCard(title = "💾 ${L10n.t(lang, "backupTitle")} (Telefon Hafızası & Dosya)") {
                // Localized phone file export
                Text(
                    text = "Yedekleme dosyanızı telefonunuzun Download klasörüne doğrudan kaydedebilir ve dilediğiniz zaman yükleyebilirsiniz.",
                    color = colors.ink,
                    fontSize = 12.sp
                )
                Spacer(modifier = Modifier.height(10.dp))
                
                // `saveBackupToDownloads` returns a Boolean paired with a message. The message is
                // shown in both toasts: as the saved location detail on success and as the reason
                // on failure.
                AnimatedButton(
                    onClick = {
                        val pair = repository.saveBackupToDownloads(context)
                        val success = pair.first
                        val resultMsg = pair.second
                        if (success) {
                            android.widget.Toast.makeText(context, "✓ Yedek Download klasörüne kaydedildi:\n$resultMsg", android.widget.Toast.LENGTH_LONG).show()
                        } else {
                            android.widget.Toast.makeText(context, "❌ Kaydedilemedi: $resultMsg", android.widget.Toast.LENGTH_LONG).show()
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("📥 Yedeği Cihazın Download Dosyasına Kaydet (Manuel İndir)")
                }
                
                Spacer(modifier = Modifier.height(8.dp))
                
                AnimatedButton(
                    onClick = {
                        filePickerLauncher.launch(arrayOf("application/json", "text/*", "*/*"))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    true
                ) {
                    Text("📤 Yedek Dosyasını (.json) Seçerek Yükle")
                }

                Spacer(modifier = Modifier.height(12.dp))
                HorizontalDivider(color = colors.line)
                Spacer(modifier = Modifier.height(12.dp))

                // The left button copies the exported JSON to the clipboard and then opens a share
                // chooser. The right button clears the paste buffer before opening the import
                // dialog.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Export/Share fallback
                    AnimatedButton(
                        onClick = {
                            val json = repository.exportJson()
                            val clipboard = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                            val clip = android.content.ClipData.newPlainText("Amel Defterim Backup", json)
                            clipboard.setPrimaryClip(clip)
                            
                            // Share intent fallback
                            val sendIntent: Intent = Intent().apply {
                                // The JSON is copied to the clipboard before the chooser opens, so
                                // it is still available if the user cancels sharing. The success
                                // toast is shown right after `startActivity`, whether or not
                                // anything is actually shared.
                                action = Intent.ACTION_SEND
                                putExtra(Intent.EXTRA_TEXT, json)
                                // The JSON is sent as plain text in the extra, and this type only
                                // labels it for apps offered in the chooser.
                                type = "application/json"
                            }
                            val shareIntent = Intent.createChooser(sendIntent, "Yedeği Paylaş / Gönder")
                            context.startActivity(shareIntent)
                            android.widget.Toast.makeText(context, "✓ Yedek panoya kopyalandı ve paylaşıldı", android.widget.Toast.LENGTH_SHORT).show()
                        },
                        modifier = Modifier.weight(1f),
                        true
                    ) {
                        Text("📤 ${L10n.t(lang, "expBtn")}", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }

                    // Import
                    AnimatedButton(
                        onClick = {
                            importJsonText = ""
                            showImportDialog = true
                        },
                        modifier = Modifier.weight(1f),
                        true
                    ) {
                        Text("📋 İçe Aktar / Import", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))
                // This button only raises the confirmation dialog and wipes nothing by itself. The
                // transparent fill with a pink border styles it as an outlined button.
                Button(
                    onClick = { showWipeConfirmDialog = true },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = androidx.compose.ui.graphics.Color.Transparent
                    ),
                    border = BorderStroke(1.5.dp, colors.pink)
                ) {
                    Text(L10n.t(lang, "wipeBtn"), color = colors.pink, fontWeight = FontWeight.Bold)
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // QR CODE & INSTALLATION GUIDE SECTION
            AppCard(title = "📲 ${L10n.t(appState.settings.lang, "qrTitle")} & QR ile Kur") {
                // Address encoded in the installation QR code
                val appUrl = "https://app-preview.example"
                // The guide receives the address declared just above together with the current
                // language. The card title reads the language from `appState` directly, which is
                // the same value as `lang`.
                com.example.ui.components.QrInstallationGuide(
                    appUrl = appUrl,
                    lang = lang
                )
            }

            // This adds 70dp of blank space below the last card at the end of the scrollable
            // column.
            Spacer(modifier = Modifier.height(70.dp))
        }
    }
}
