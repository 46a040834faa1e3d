package com.example.ui.components

/** A self-contained QR Version-3 (29x29) matrix generator: finder patterns, timing lines, dark module, format bits and byte-mode data with level L error correction. */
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

        // Format bits: level L (01) and mask 0, BCH-coded and XOR-ed with 0x5412; bit i goes to
        // both copies, beside the top-left finder and split between the other two.
        var bch = 0b01000
        repeat(10) { bch = (bch shl 1) xor ((bch shr 9) * 0x537) }
        val format = ((0b01000 shl 10) or bch) xor 0x5412
        fun placeFormat(row: Int, col: Int, i: Int) {
            matrix[row][col] = (format shr i) and 1 == 1
            isReserved[row][col] = true
        }
        for (i in 0..5) placeFormat(i, 8, i)
        placeFormat(7, 8, 6)
        placeFormat(8, 8, 7)
        placeFormat(8, 7, 8)
        for (i in 9..14) placeFormat(8, 14 - i, i)
        for (i in 0..7) placeFormat(8, size - 1 - i, i)
        for (i in 8..14) placeFormat(size - 15 + i, 8, i)

        // 4. Data filling: byte mode (0100), an 8-bit length, the UTF-8 bytes and a 0000
        // terminator, padded with 0xEC/0x11 to the 55 data codewords of version 3-L (up to 53
        // bytes of content), then its 15 Reed-Solomon codewords over GF(256) mod 0x11D.
        val bits = ArrayList<Boolean>()
        fun append(value: Int, count: Int) {
            for (i in count - 1 downTo 0) bits.add((value shr i) and 1 == 1)
        }
        val text = content.toByteArray(Charsets.UTF_8)
        append(0b0100, 4)
        append(text.size, 8)
        for (b in text) append(b.toInt() and 0xFF, 8)
        append(0, 4)
        var pad = 0xEC
        while (bits.size < 55 * 8) {
            append(pad, 8)
            pad = pad xor 0xEC xor 0x11
        }
        val codewords = IntArray(55) { i -> (0..7).fold(0) { acc, b -> (acc shl 1) or (if (bits[i * 8 + b]) 1 else 0) } }
        fun gfMultiply(x: Int, y: Int): Int {
            var z = 0
            for (i in 7 downTo 0) {
                z = (z shl 1) xor ((z shr 7) * 0x11D)
                if ((y shr i) and 1 == 1) z = z xor x
            }
            return z
        }
        // Generator polynomial (x - 2^0)...(x - 2^14), highest coefficient left out.
        val divisor = IntArray(15).also { it[14] = 1 }
        var root = 1
        repeat(15) {
            for (j in 0 until 15) {
                divisor[j] = gfMultiply(divisor[j], root) xor (if (j + 1 < 15) divisor[j + 1] else 0)
            }
            root = gfMultiply(root, 2)
        }
        val ecc = IntArray(15)
        for (c in codewords) {
            val factor = c xor ecc[0]
            for (j in 0 until 15) ecc[j] = (if (j + 1 < 15) ecc[j + 1] else 0) xor gfMultiply(divisor[j], factor)
        }
        val dataBytes = (codewords + ecc).map { it.toByte() }.toByteArray()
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
                // The 70 codewords leave 7 remainder modules, which readers skip; they take
                // filler bits derived from the content hash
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
                    // read.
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
