// Part of the stand-in for the app's backend server: placeholder pictures made in code (airline
// logos, hotel and plan images as plain solid shapes in PNG) and the e-ticket as a one-page PDF.
package standin

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater

object Art {
    private val airlineColors = mapOf(
        "6E" to 0x1A237E, // deep blue
        "AI" to 0xC62828, // red
        "SG" to 0xEF6C00, // orange
        "UK" to 0x6A1B9A  // purple
    )

    private fun colorFor(key: String): Int {
        airlineColors[key.uppercase()]?.let { return it }
        val h = key.hashCode()
        // mid-tone colours, readable behind white
        val r = 60 + (h and 0x7F)
        val g = 60 + ((h shr 8) and 0x7F)
        val b = 60 + ((h shr 16) and 0x7F)
        return (r shl 16) or (g shl 8) or b
    }

    /** Airline logo: a coloured square with a white disc, the colour telling the airlines apart. */
    fun logoPng(code: String): ByteArray = png(64, 64, colorFor(code), disc = true)

    /**
     * GET /images/...: a plain picture for hotels, rooms and insurance plans. A path part of six hex
     * digits sets its colour; otherwise the colour comes from the path.
     */
    fun imagePng(parts: List<String>): ByteArray {
        val hex = parts.firstOrNull { it.length == 6 && it.all { c -> c.isDigit() || c.lowercaseChar() in 'a'..'f' } }
        val color = hex?.toInt(16) ?: colorFor(parts.joinToString("/"))
        return png(160, 100, color, disc = false)
    }

    private fun png(w: Int, h: Int, color: Int, disc: Boolean): ByteArray {
        val raw = ByteArrayOutputStream()
        val cx = w / 2.0
        val cy = h / 2.0
        val rad = minOf(w, h) * 0.3
        for (y in 0 until h) {
            raw.write(0) // filter: none
            for (x in 0 until w) {
                val inDisc = disc && (x - cx) * (x - cx) + (y - cy) * (y - cy) <= rad * rad
                val band = !disc && y >= h * 3 / 4
                val c = when {
                    inDisc -> 0xFFFFFF
                    band -> darker(color)
                    else -> color
                }
                raw.write((c shr 16) and 0xFF); raw.write((c shr 8) and 0xFF); raw.write(c and 0xFF)
            }
        }
        val deflater = Deflater()
        deflater.setInput(raw.toByteArray())
        deflater.finish()
        val z = ByteArrayOutputStream()
        val buf = ByteArray(8192)
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf))
        deflater.end()

        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val ihdr = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(w); writeInt(h); write(8); write(2); write(0); write(0); write(0) } }
        chunk(out, "IHDR", ihdr.toByteArray())
        chunk(out, "IDAT", z.toByteArray())
        chunk(out, "IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun darker(c: Int): Int {
        val r = ((c shr 16) and 0xFF) * 3 / 4
        val g = ((c shr 8) and 0xFF) * 3 / 4
        val b = (c and 0xFF) * 3 / 4
        return (r shl 16) or (g shl 8) or b
    }

    private fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        val d = DataOutputStream(out)
        d.writeInt(data.size)
        val t = type.toByteArray(Charsets.US_ASCII)
        d.write(t)
        d.write(data)
        val crc = CRC32()
        crc.update(t)
        crc.update(data)
        d.writeInt(crc.value.toInt())
    }

    /** A one-page PDF (Helvetica) with a title and lines of text. */
    fun pdf(title: String, lines: List<String>): ByteArray {
        fun clean(s: String) = s.map { if (it.code in 32..126) it else '?' }.joinToString("")
            .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
        val content = StringBuilder()
        content.append("BT /F1 16 Tf 40 800 Td (").append(clean(title)).append(") Tj ET\n")
        var y = 770
        for (l in lines) {
            content.append("BT /F1 10 Tf 40 ").append(y).append(" Td (").append(clean(l)).append(") Tj ET\n")
            y -= 14
            if (y < 40) break
        }
        val stream = content.toString().toByteArray(Charsets.US_ASCII)
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val out = ByteArrayOutputStream()
        fun w(s: String) = out.write(s.toByteArray(Charsets.US_ASCII))
        val offsets = mutableListOf<Int>()
        w("%PDF-1.4\n")
        objects.forEachIndexed { i, o ->
            offsets += out.size()
            w("${i + 1} 0 obj\n$o\nendobj\n")
        }
        offsets += out.size()
        w("5 0 obj\n<< /Length ${stream.size} >>\nstream\n")
        out.write(stream)
        w("endstream\nendobj\n")
        val xref = out.size()
        w("xref\n0 6\n0000000000 65535 f \n")
        for (o in offsets) w(String.format("%010d 00000 n \n", o))
        w("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toByteArray()
    }
}
