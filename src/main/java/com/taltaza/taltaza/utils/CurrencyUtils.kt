package com.taltaza.taltaza.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Money amounts for display (the server counts money in fen, 1/100 yuan). */
object CurrencyUtils {

    /** Fen as yuan with two decimals, cut not rounded: 12345 → "123.45", 100 → "1.00". */
    fun formatMoney(fen: Int): String {
        return BigDecimal(fen).divide(BigDecimal(100), 2, RoundingMode.DOWN).toPlainString()
    }

    /** An amount with two decimals, rounded half up (BigDecimal rounding mode 4): 1.005 → "1.01". */
    fun formatHalfUp(amount: Double): String {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString()
    }
}
