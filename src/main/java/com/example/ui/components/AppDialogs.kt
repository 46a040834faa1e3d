/*
 * Four footer-menu dialogs share one private frame, FooterDialog. It wraps a Material AlertDialog
 * whose only button is CloseButton. Its text slot is a centred, vertically scrolling column with 8
 * dp between children. Each public dialog passes FooterDialog a title and a content lambda, and
 * FooterDialog renders that lambda inside the column. Both the close button and onDismissRequest
 * call the caller's onDismiss, so the dialog only disappears once the caller stops composing it.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.L10n
import com.example.ui.theme.LocalAppColors

// The dialogs of the footer menu. Each closes through onDismiss, from its close button or from a
// tap outside it.

@Composable
private fun CloseButton(lang: String, onDismiss: () -> Unit) {
    // The label always comes from the "infoClose" key in the given language, whatever dialog holds
    // the button.
    TextButton(onClick = onDismiss) {
        Text(L10n.t(lang, "infoClose"), color = LocalAppColors.current.accent, fontWeight = FontWeight.Bold)
    }
}

/**
 * The content lambda runs inside a Column, so each element it emits becomes one spaced, centred
 * child. The column's own scroll state keeps long content reachable inside the dialog's text area.
 */
@Composable
private fun FooterDialog(title: String, lang: String, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { CloseButton(lang, onDismiss) },
        title = { Text(title, color = LocalAppColors.current.ink, fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) { content() }
        }
    )
}

@Composable
fun InfoGuideDialog(lang: String, onDismiss: () -> Unit) {
    // The info text is one Text with a fixed 13 sp size and 20 sp line height, so the theme's type
    // scale does not change it.
    FooterDialog(L10n.t(lang, "infoTitle"), lang, onDismiss) {
        Text(L10n.t(lang, "infoText"), color = LocalAppColors.current.ink, fontSize = 13.sp, lineHeight = 20.sp)
    }
}

@Composable
fun InstallAppDialog(url: String, lang: String, onDismiss: () -> Unit) {
    // The title reuses the install button's text key rather than a key of its own.
    FooterDialog(L10n.t(lang, "installBtn"), lang, onDismiss) {
        QrInstallationGuide(appUrl = url, lang = lang)
    }
}

@Composable
fun QrCodeModalDialog(url: String, lang: String, onDismiss: () -> Unit) {
    // The colours are read once here because the content lambda uses three of them.
    val colors = LocalAppColors.current
    FooterDialog(L10n.t(lang, "qrTitle"), lang, onDismiss) {
        // The code is drawn at a fixed 200 dp and in the theme's ink colour, so it follows light
        // or dark palettes.
        QrCodeView(content = url, modifier = Modifier.size(200.dp), codeColor = colors.ink)
        // The raw URL is shown under the code, so it can be read or typed where scanning is not
        // possible.
        Text(url, color = colors.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(L10n.t(lang, "qrNote"), color = colors.mut, fontSize = 12.sp, textAlign = TextAlign.Center)
    }
}

@Composable
fun LegalDialog(lang: String, onDismiss: () -> Unit) {
    val colors = LocalAppColors.current
    // This title is a fixed string and does not change with lang, unlike the close button beside
    // it.
    FooterDialog("Impressum & Datenschutz", lang, onDismiss) {
        Text("© 2026 Sample Company", color = colors.ink, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        // The privacy text carries both languages in one string, so every language setting shows
        // the same two-language text.
        Text(
            "Tüm kayıtlar yalnızca bu cihazda, uygulamanın veri dosyasında tutulur; hiçbir yere gönderilmez. " +
                "Yedek, cihazdan ancak siz kaydedip paylaştığınızda çıkar. / All entries stay on this device, in the " +
                "app's data file, and are sent nowhere; a backup leaves the device only when you save or share it.",
            color = colors.ink,
            fontSize = 13.sp
        )
    }
}
