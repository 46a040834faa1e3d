/*
 * Draws a QR code for a string and builds an install guide around it, with a copy-link button and
 * browser-specific steps. QrCodeView turns the content into a boolean grid once per distinct
 * string and paints each true cell as a small rounded square. The squares are centred in the
 * largest square that fits the canvas. QrInstallationGuide shows a QrCodeView of the app URL, a
 * button that copies that URL to the clipboard, and a row of browser tabs. The tab the user picks
 * is held in one piece of remembered state, which selects the instruction text shown below the
 * row.
 */
package com.example.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.LocalAppColors

/**
 * Renders qrMatrix as a square of equal cells inside a bordered, shadowed surface. The grid is
 * read as matrixSize rows, and each row must have at least matrixSize entries. Cells that are true
 * take codeColor, and false cells let backgroundColor show through.
 */
@Composable
fun QrCodeView(
    content: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    codeColor: Color = Color(0xFF0F5C43)
) {
    // Keyed on content, so the matrix is rebuilt only when the string changes. Recompositions with
    // the same content reuse the cached grid.
    val qrMatrix = remember(content) { QrCodeGenerator.generateQrMatrix(content) }
    val matrixSize = qrMatrix.size

    Surface(
        modifier = modifier
            .border(2.dp, codeColor.copy(alpha = 0.3f), RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        color = backgroundColor,
        shadowElevation = 4.dp
    ) {
        // The 14dp inner padding keeps the drawn cells off the rounded border. For example, a
        // 200dp view leaves a 172dp canvas.
        Box(
            modifier = Modifier
                .padding(14.dp)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Despite its name, cellRadius is the side length of one cell. Dividing the
                // smaller canvas side by the cell count makes the whole grid fit in both
                // directions. For example, a 300×200 px canvas with a 20-cell matrix gives 10 px
                // cells. With an empty matrix the loops below draw nothing.
                val cellRadius = size.minDimension / matrixSize
                // These offsets centre the grid on the longer axis. In the 300×200 example the
                // grid is 200 px wide, so leftOffset is (300−200)/2 = 50 and topOffset is 0.
                val leftOffset = (this.size.width - (matrixSize * cellRadius)) / 2f
                val topOffset = (this.size.height - (matrixSize * cellRadius)) / 2f

                for (row in 0 until matrixSize) {
                    for (col in 0 until matrixSize) {
                        if (qrMatrix[row][col]) {
                            // Each dark cell is a rounded square of side cellRadius. Its corner
                            // radius is 15% of the side, so the rounding scales with the cell
                            // size.
                            drawRoundRect(
                                color = codeColor,
                                topLeft = Offset(
                                    x = leftOffset + (col * cellRadius),
                                    y = topOffset + (row * cellRadius)
                                ),
                                size = Size(
                                    width = cellRadius,
                                    height = cellRadius
                                ),
                                cornerRadius = CornerRadius(cellRadius * 0.15f, cellRadius * 0.15f)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds the install guide in this order: the QR code, the copy button, a heading, the browser
 * tabs, and the instruction panel. The lang parameter is not read by the code shown.
 */
@Composable
fun QrInstallationGuide(
    appUrl: String,
    lang: String,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    // Holds the id of the selected browser tab and starts on "chrome". The ids set here must match
    // the ids in the browsers list and the branches of the when block. An id with no matching
    // branch shows an empty instruction text.
    var selectedBrowserTab by remember { mutableStateOf("chrome") } // chrome, safari, samsung, edge, firefox

    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // QR code
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // Fixed at 200dp so the QR code stays square regardless of the column width.
            QrCodeView(
                content = appUrl,
                modifier = Modifier.size(200.dp),
                backgroundColor = Color.White,
                codeColor = colors.hd1
            )
        }

        Spacer(Modifier.height(8.dp))

        // Copy link button
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // On click, puts appUrl on the system clipboard as a plain-text clip and shows a short
            // toast confirming the copy.
            AnimatedButton(
                onClick = {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Amel Defterim URL", appUrl)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(context, "✓ Uygulama bağlantısı kopyalandı!", Toast.LENGTH_SHORT).show()
                }
            ) {
                Text("🔗 Bağlantıyı Kopyala / Paylaş", fontSize = 13.sp)
            }
        }

        Spacer(Modifier.height(16.dp))

        // Interactive Step-by-Step Browser Specific Instructions
        Text(
            text = "📲 Tarayıcıya Özel Kurulum Rehberi:",
            color = colors.accent,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(Modifier.height(8.dp))

        // Browser Selectors Row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each pair maps a tab id, which is stored in state, to the label shown on its chip.
            val browsers = listOf(
                "chrome" to "Chrome",
                "safari" to "iOS Safari",
                "samsung" to "Samsung",
                "edge" to "Edge",
                "firefox" to "Firefox"
            )

            browsers.forEach { (id, label) ->
                val isSelected = (selectedBrowserTab == id)
                // weight(1f) splits the row width evenly across the five chips. Tapping a chip
                // writes its id into selectedBrowserTab, which recomposes both the chip colours
                // and the instruction panel.
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .clickable { selectedBrowserTab = id },
                    shape = RoundedCornerShape(16.dp),
                    color = if (isSelected) colors.accent else colors.paper,
                    border = BorderStroke(1.dp, colors.line)
                ) {
                    // A selected chip shows white text on the accent colour. The other chips show
                    // ink-coloured text on the paper colour.
                    Text(
                        text = label,
                        modifier = Modifier.padding(vertical = 6.dp),
                        color = if (isSelected) Color.White else colors.ink,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        Spacer(Modifier.height(8.dp))

        // Dynamic Instruction Content Panel
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = colors.chipBg,
            border = BorderStroke(1.dp, colors.line)
        ) {
            // Picks the instruction text for the selected tab id. Steps are separated by newlines
            // so each one starts on its own line, and the else branch yields an empty string.
            val instructions = when (selectedBrowserTab) {
                "chrome" -> {
                    "1. Sağ üstteki üç nokta (⋮) menüsüne dokunun.\n" +
                    "2. \"Uygulamayı Yükle\" veya \"Ana Ekrana Ekle\" seçeneğine basın.\n" +
                    "3. Onaylayın. Uygulama telefonunuzun ana ekranına bağımsız uygulama olarak yüklenir."
                }
                "safari" -> {
                    "1. Alt menü çubuğundaki \"Paylaş\" (kare içinde yukarı ok) butonuna dokunun.\n" +
                    "2. Aşağı kaydırıp \"Ana Ekrana Ekle\" (+) seçeneğine basın.\n" +
                    "3. Sağ üstteki \"Ekle\" butonuna dokunun."
                }
                "firefox" -> {
                    "1. Menü butonuna (⋮) dokunun.\n" +
                    "2. \"Ana Ekrana Ekle\" veya \"Yükle\" seçeneğine dokunun."
                }
                "edge" -> {
                    "1. Alt menüdeki üç nokta (...) simgesine dokunun.\n" +
                    "2. \"Telefona Ekle\" veya \"Ana Ekrana Ekle\" seçeneğini seçin."
                }
                "samsung" -> {
                    "1. Sağ alttaki üç çizgi (≡) menüsüne dokunun.\n" +
                    "2. \"Sayfa Ekle\" > \"Ana Ekran\" veya \"Uygulama Yükle\" seçeneğine basın."
                }
                else -> ""
            }

            // The 18sp line height adds spacing between the numbered steps at the 12sp font size.
            Text(
                text = instructions,
                modifier = Modifier.padding(12.dp),
                color = colors.ink,
                fontSize = 12.sp,
                lineHeight = 18.sp
            )
        }
    }
}
