package unnamed

/**
 *  无符号数运算方法
 */
inline fun compareUInt(a: Int, b: Int): Int =
    (a xor Int.MIN_VALUE).compareTo(b xor Int.MIN_VALUE)


inline fun divideUInt(a: Int, b: Int): Int =
    (a.toUInt() / b.toUInt()).toInt()


inline fun remainderUInt(a: Int, b: Int): Int =
    (a.toUInt() % b.toUInt()).toInt()


inline fun doubleToUInt(v: Double): Int =
    when {
        v.isNaN() || v <= uintToDouble(0) -> 0
        v >= uintToDouble(-1) -> -1
        v <= Int.MAX_VALUE.toDouble() -> v.toInt()
        else -> (v - Int.MAX_VALUE.toDouble()).toInt() + Int.MAX_VALUE
    }


inline fun divideULong(a: Long, b: Long): Long {
    // A negative divisor is at least 2^63 as an unsigned value, so the quotient can only be 0 or
    // 1.
    if (b < 0L) return if (compareULong(a, b) < 0) 0L else 1L

    if (a >= 0L) {
        return (a / b)
    }

    // Shifting right makes the dividend non-negative for signed division. Doubling back leaves the
    // quotient short by at most one, which is added below.
    val q = (a ushr 1) / b shl 1
    return q + if (compareULong(a - q * b, b) < 0) 0L else 1L
}


inline fun remainderULong(a: Long, b: Long): Long {
    if (b < 0L) return if (compareULong(a, b) < 0) a else a - b

    if (a >= 0L) {
        return (a % b)
    }

    // After the halved quotient, r is below 2*b, so one conditional subtraction finishes it.
    var r = a - ((a ushr 1) / b shl 1) * b
    return r - if (compareULong(r, b) < 0) 0L else b
}


inline fun doubleToULong(v: Double): Long =
    when {
        v.isNaN() || v <= ulongToDouble(0) -> 0
        v >= ulongToDouble(-1) -> -1
        v < Long.MAX_VALUE.toDouble() -> v.toLong()
        else -> (v - Long.MAX_VALUE.toDouble()).toLong() + Long.MIN_VALUE
    }


inline fun ulongToRadixString(a: Long, radix: Int): String =
    if (a >= 0)
        a.toString(radix)
    else {
        val rdx = radix.toLong()
        // This uses the same halving as divideULong, so the result is the quotient's digits
        // followed by the corrected remainder as the single last digit.
        var quotient = ((a ushr 1) / rdx) shl 1
        var remainder = a - quotient * rdx
        if (remainder >= rdx) {
            remainder -= rdx
            quotient += 1
        }
        quotient.toString(radix) + remainder.toString(radix)
    }


inline fun ulongToDecimalString(a: Long): String =
    ulongToRadixString(a, 10)


/** Converts unsigned [Int] value [v] to [Double]. */
inline fun uintToDouble(v: Int): Double =
    ((v and 0x7FFFFFFF).toDouble())  + (((v ushr 31) shl 30).toDouble() * 2)

/** Converts unsigned [Long] value [v] to [Double]. */
inline fun ulongToDouble(v: Long): Double =
    (((v ushr 11)).toDouble()) * 2048.0 +  ((v and 0x7FFL).toDouble())

/**
 * Compares unsigned [Long] value [a] with [Long] value [b].
 * @return value less than zero if [a] is less then [b], value greater than zero if [a] is greater than [b],
 * or zero if [a] is equal to [b].
 */
inline fun compareULong(a: Long, b: Long): Int =
    (a xor Long.MIN_VALUE).compareTo(b xor Long.MIN_VALUE)
