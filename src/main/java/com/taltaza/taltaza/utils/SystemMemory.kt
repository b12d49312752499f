package com.taltaza.taltaza.utils

import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode

/** The device's memory. */
object SystemMemory {

    /**
     * Total RAM from /proc/meminfo (MemTotal, kB) in GB with two decimals, e.g. "3.62GB";
     * "0GB" when it cannot be read.
     */
    fun getTotalMemory(): String {
        val kb = try {
            File("/proc/meminfo").useLines { lines ->
                lines.firstOrNull { it.startsWith("MemTotal:") }
                    ?.replace(Regex("[^0-9]"), "")
                    ?.toLongOrNull()
            } ?: 0L
        } catch (e: IOException) {
            0L
        }
        val gb = BigDecimal(kb).divide(BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP)
        return gb.stripTrailingZeros().toPlainString() + "GB"
    }
}
