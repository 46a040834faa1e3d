/*
 * Provides reusable Compose building blocks that all take their palette from LocalAppColors:
 * cards, buttons, chips, a progress bar, a note field and a canvas bar chart. Each composable
 * reads the theme colours when it is composed and keeps only local animation state, so nothing is
 * shared between them. AnimatedButton and CounterButton drive a remembered target value into
 * animateFloatAsState and apply the animated value through graphicsLayer. TickMark wraps AppChip.
 * BarChartCanvas turns a list of integers into scaled bars, with value and label text drawn
 * through the platform canvas.
 */
package com.example.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.LocalAppColors
import kotlin.math.min

/**
 * The outer vertical padding sits outside the Surface, so stacked cards get a 12dp gap between
 * them, and the full-width fill applies before it.
 */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    title: String? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    val colors = LocalAppColors.current
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        shape = RoundedCornerShape(14.dp),
        color = colors.paper,
        border = BorderStroke(1.dp, colors.line),
        shadowElevation = 2.dp
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header, a 2dp rule and a 12dp gap are added only for a non-null, non-empty
            // title. A null or empty title puts content straight at the top of the padded column.
            if (!title.isNullOrEmpty()) {
                Text(
                    text = title,
                    color = colors.accent,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(2.dp)
                        .background(colors.gold2)
                )
                Spacer(modifier = Modifier.height(12.dp))
            }
            // Content runs inside the same Column, so callers get ColumnScope and their children
            // stack below the optional header.
            content()
        }
    }
}

@Composable
fun AnimatedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isGhost: Boolean = false,
    content: @Composable RowScope.() -> Unit
) {
    val colors = LocalAppColors.current
    // This holds a running target that only ever grows by 360 per click. Because it never resets,
    // each click animates one more full turn from wherever the rotation currently is, and a click
    // during a spin retargets the animation further on.
    var rotationAngle by remember { mutableFloatStateOf(0f) }
    val animatedRotation by animateFloatAsState(
        targetValue = rotationAngle,
        animationSpec = tween(durationMillis = 600),
        label = "rotation"
    )

    // graphicsLayer rotates the drawn button about its vertical axis without changing its measured
    // size. The minimum height of 42dp still applies to layout.
    val btnModifier = modifier
        .graphicsLayer {
            rotationY = animatedRotation
        }
        .defaultMinSize(minHeight = 42.dp)

    val buttonShape = RoundedCornerShape(10.dp)
    val btnColors = ButtonDefaults.buttonColors(
        containerColor = if (isGhost) colors.paper else colors.accent,
        contentColor = if (isGhost) colors.accent else Color.White
    )
    // Only the ghost style gets an outline, in the accent colour, matching its accent text on a
    // paper background.
    val btnBorder = if (isGhost) BorderStroke(1.5.dp, colors.accent) else null
    val btnElevation = ButtonDefaults.buttonElevation(
        defaultElevation = 3.dp,
        pressedElevation = 1.dp
    )

    // The spin is started before the caller's handler runs, so the animation begins even if
    // onClick triggers other work.
    Button(
        onClick = {
            rotationAngle += 360f
            onClick()
        },
        modifier = btnModifier,
        shape = buttonShape,
        colors = btnColors,
        border = btnBorder,
        elevation = btnElevation,
        content = content
    )
}

@Composable
fun CounterButton(
    symbol: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val colors = LocalAppColors.current
    // A click sets scale to 1.25, which animates up over 120ms. The finished listener then sets it
    // back to 1, which animates down. When that second animation finishes, the listener sets 1
    // again, which changes nothing and ends the cycle.
    var scale by remember { mutableFloatStateOf(1f) }
    val animatedScale by animateFloatAsState(
        targetValue = scale,
        animationSpec = tween(120),
        label = "scale",
        finishedListener = {
            scale = 1f
        }
    )

    // The scale is applied before clip, border and background, so the whole circle grows together.
    // clickable comes after clip, so touches and the ripple are bounded by the circle. Scaling
    // does not change the 44dp layout slot.
    Box(
        modifier = modifier
            .size(44.dp)
            .graphicsLayer {
                scaleX = animatedScale
                scaleY = animatedScale
            }
            .clip(CircleShape)
            .border(2.dp, colors.accent, CircleShape)
            .background(colors.paper)
            .clickable {
                scale = 1.25f // Initial bounce scale
                onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = symbol,
            color = colors.accent,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun AppProgressBar(
    progress: Float,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(10.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(colors.rule),
        contentAlignment = Alignment.TopStart
    ) {
        // The fill width is clamped to 0..1 of the track. For example, 1.4 fills the track
        // completely and -0.2 draws nothing. The gradient spans the fill's own width, so it always
        // runs accent to gold whatever the progress.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(colors.accent, colors.gold)
                    )
                )
        )
    }
}

@Composable
fun AppChip(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isGold: Boolean = false
) {
    val colors = LocalAppColors.current
    // A selected chip is filled with gold or accent. An unselected chip is paper with coloured
    // text. The border colour depends only on isGold, not on selection.
    val bg = if (isSelected) {
        if (isGold) colors.gold else colors.accent
    } else {
        colors.paper
    }
    val contentColor = if (isSelected) {
        if (isGold) Color(0xFF20180A) else Color.White
    } else {
        if (isGold) Color(0xFF8A6D1A) else colors.accent
    }
    val chipBorderColor = if (isGold) colors.gold else colors.accent

    // The padding comes before clickable, so the 3dp margin around the chip is outside the touch
    // area.
    Surface(
        modifier = modifier
            .padding(horizontal = 3.dp, vertical = 3.dp)
            .clickable { onClick() },
        shape = RoundedCornerShape(20.dp),
        color = bg,
        border = BorderStroke(1.dp, chipBorderColor),
        shadowElevation = if (isSelected) 3.dp else 1.dp
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = contentColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * A chip whose label starts with a tick box, ticked while selected.
 */
@Composable
fun TickMark(
    selected: Boolean,
    onToggle: () -> Unit,
    label: String,
    modifier: Modifier = Modifier
) {
    // The tick glyph and the selected colouring both come from selected, so they always agree.
    // onToggle gets no new value, so the caller must flip its own state.
    AppChip(text = (if (selected) "☑ " else "☐ ") + label, isSelected = selected, onClick = onToggle, modifier = modifier)
}

@Composable
fun LinedNoteField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    minLines: Int = 5
) {
    val colors = LocalAppColors.current
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, colors.line, RoundedCornerShape(8.dp))
            .background(colors.paper)
            .padding(12.dp)
    ) {
        // The placeholder sits under the text field in the same Box and uses the same size and
        // line height, so it lines up with where typed text starts. It disappears as soon as value
        // is non-empty.
        if (value.isEmpty()) {
            Text(
                text = placeholder,
                color = colors.mut,
                fontSize = 15.sp,
                lineHeight = 26.sp
            )
        }
        // The minimum height is minLines times 26. This matches the 26sp line height at the
        // default font scale, where the default of 5 gives 130dp.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            textStyle = TextStyle(
                color = colors.ink,
                fontSize = 15.sp,
                lineHeight = 26.sp
            ),
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = (minLines * 26).dp)
        )
    }
}

@Composable
fun BarChartCanvas(
    values: List<Int>,
    labels: List<String>,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    // An empty list, or values that are all zero or less, yield 1 here. This avoids division by
    // zero when bars are scaled.
    val maxVal = (values.maxOrNull() ?: 1).coerceAtLeast(1)

    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .padding(vertical = 8.dp)
    ) {
        val width = size.width
        val height = size.height
        val barCount = values.size
        if (barCount == 0) return@Canvas

        // Each bar gets an equal slot across the width and is at most 36dp wide or 70% of its
        // slot. For example, 300px wide with 4 values gives 75px slots. At density 1 the bar is
        // 36px, and bar 1 starts at 75 + (75 - 36) / 2 = 94.5.
        val spacePerBar = width / barCount
        val barWidthPx = min(36.dp.toPx(), spacePerBar * 0.7f)
        val chartHeight = height - 40.dp.toPx() // reserve space for bottom labels

        values.forEachIndexed { index, v ->
            val barHeight = (v.toFloat() / maxVal) * chartHeight
            val xOffset = index * spacePerBar + (spacePerBar - barWidthPx) / 2f
            val yOffset = chartHeight - barHeight + 15.dp.toPx() // leave space below bars

            // Draw the dynamic rounded canvas bar
            drawRoundRect(
                color = colors.accent,
                topLeft = Offset(xOffset, yOffset),
                size = Size(barWidthPx, barHeight.coerceAtLeast(3.dp.toPx())),
                cornerRadius = CornerRadius(4.dp.toPx())
            )

            // Draw the numeric digit value above each bar
            if (v > 0) {
                // The value text is centred over the bar with its baseline 6 pixels above the bar
                // top. It is skipped for zero and negative values.
                drawContext.canvas.nativeCanvas.apply {
                    val paint = android.graphics.Paint().apply {
                        color = colors.ink.hashCode()
                        textSize = 26f
                        textAlign = android.graphics.Paint.Align.CENTER
                        isAntiAlias = true
                        typeface = android.graphics.Typeface.DEFAULT_BOLD
                    }
                    drawText(
                        v.toString(),
                        xOffset + barWidthPx / 2f,
                        yOffset - 6f,
                        paint
                    )
                }
            }

            // Draw the column label underneath each bar
            drawContext.canvas.nativeCanvas.apply {
                val paint = android.graphics.Paint().apply {
                    color = colors.mut.hashCode()
                    textSize = 22f
                    textAlign = android.graphics.Paint.Align.CENTER
                    isAntiAlias = true
                }
                // If labels is shorter than values, the extra bars get an empty label. Extra
                // labels are never drawn. Each label's baseline sits 6 pixels above the canvas
                // bottom.
                val label = if (index in labels.indices) labels[index] else ""
                drawText(
                    label,
                    xOffset + barWidthPx / 2f,
                    height - 6f,
                    paint
                )
            }
        }
    }
}
