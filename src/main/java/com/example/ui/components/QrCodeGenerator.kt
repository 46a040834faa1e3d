package com.example.ui.components

/** A self-contained QR-style Version-3 (29x29) matrix generator with finder patterns, timing lines, dark module and data. */
object QrCodeGenerator {
    fun generateQrMatrix(content: String): Array<BooleanArray> {
        val size = 29
        val matrix = Array(size) { BooleanArray(size) }
        val isReserved = Array(size) { BooleanArray(size) }
        
        // Helper to place 7x7 finder pattern
        fun placeFinder(row: Int, col: Int) {
            for (r in 0..6) {
                for (c in 0..6) {
                    val isBorder = r == 0 || r == 6 || c == 0 || c == 6
                    val isCenter = r in 2..4 && c in 2..4
                    matrix[row + r][col + c] = isBorder || isCenter
                    isReserved[row + r][col + c] = true
                }
            }
            // Reserve separator boundary (white color)
            for (r in -1..7) {
                for (c in -1..7) {
                    val nr = row + r
                    val nc = col + c
                    // Finders touch the edges, so separator cells outside the grid are skipped.
                    if (nr in 0 until size && nc in 0 until size) {
                        isReserved[nr][nc] = true
                    }
                }
            }
        }

        // 1. Finder patterns
        placeFinder(0, 0) // Top-Left
        placeFinder(0, size - 7) // Top-Right
        placeFinder(size - 7, 0) // Bottom-Left
        
        // 2. Alignment pattern for Version 3 at (22, 22)
        val ar = 22
        val ac = 22
        for (r in -2..2) {
            for (c in -2..2) {
                val isBorder = r == -2 || r == 2 || c == -2 || c == 2
                val isCenter = (r == 0 && c == 0)
                matrix[ar + r][ac + c] = isBorder || isCenter
                isReserved[ar + r][ac + c] = true
            }
        }

        // 3. Timing patterns
        for (i in 8 until size - 8) {
            matrix[6][i] = i % 2 == 0
            isReserved[6][i] = true
            matrix[i][6] = i % 2 == 0
            isReserved[i][6] = true
        }

        // Dark module
        matrix[size - 8][8] = true
        isReserved[size - 8][8] = true

        // 4. Data filling
        val dataBytes = content.toByteArray(Charsets.UTF_8)
        var bitIndex = 0
        val totalBits = dataBytes.size * 8

        fun getBit(idx: Int): Boolean {
            return if (idx < totalBits) {
                // Masking with 0xFF maps the signed byte to 0..255; e.g. idx 10 reads byte 1 at
                // shift 5.
                val byteVal = dataBytes[idx / 8].toInt() and 0xFF
                val shift = 7 - idx % 8
                ((byteVal shr shift) and 1) == 1
            } else {
                // Filler bits derived from the content hash once the data runs out
                val hash = (content.hashCode() + idx * 37) and Int.MAX_VALUE
                hash % 3 == 0 || hash % 5 == 0
            }
        }

        var col = size - 1
        var goingUp = true
        while (col > 0) {
            // Column 6 holds timing modules, so that pair shifts to 5/4; pairs end at 1/0, keeping
            // col - 1 non-negative.
            if (col == 6) col-- // skip vertical timing column
            val rowRange = if (goingUp) (size - 1 downTo 0) else (0 until size)
            for (row in rowRange) {
                for (c in 0..1) {
                    val currentCol = col - c
                    // Only free modules consume bits; content past the free capacity is never
                    // read, and empty content gives filler only.
                    if (!isReserved[row][currentCol]) {
                        val bit = getBit(bitIndex++)
                        // Checkerboard mask
                        val mask = (row + currentCol) % 2 == 0
                        matrix[row][currentCol] = bit xor mask
                    }
                }
            }
            goingUp = !goingUp
            col -= 2
        }

        return matrix
    }
}
