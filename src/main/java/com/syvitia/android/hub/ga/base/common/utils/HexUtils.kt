package com.syvitia.android.hub.ga.base.common.utils

import com.syvitia.android.hub.ga.base.common.utils.AppLogHolder.AppLogger.logVerbose

/**
 * hex encoding helpers
 */
object HexUtils {
    /**
     * Uppercase digits, so a byte 0x0a encodes as "0A".
     */
    val hexDigits: ByteArray =
        "0123456789ABCDEF".toByteArray(Charsets.UTF_8)

    /**
     * this can convert binary data to hex representation
     * @param bytes byte data
     * @return hex data
     */
    public fun bytesToHex(bytes: ByteArray): String? {
        // Two hex chars per byte; an empty array gives an empty string, never null.
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masks to 0..255 so negative bytes index correctly, e.g. byte -1 becomes 255 and
            // encodes as "FF".
            var v: Int = bytes[j].toInt() and 0xFF
            // Logs once per byte, so large arrays produce one verbose line per byte.
            logVerbose( "v:$v")
            // The high nibble comes first: 0x3C gives '3' then 'C'.
            hexChars[j * 2] = hexDigits[v ushr 4].toChar()
            hexChars[j * 2 + 1] = hexDigits[v and 0x0F].toChar()
        }
        return String(hexChars)
    }
}
