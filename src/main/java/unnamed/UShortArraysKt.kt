/*
 * Builds unsigned short arrays by storing each UShort from init as its Short bit pattern in a
 * backing ShortArray.
 */
package unnamed

@ExperimentalUnsignedTypes
@SinceKotlin("1.3")
@InlineOnly
internal inline fun UShortArray(size: Int, init: (Int) -> UShort): UShortArray {
    return UShortArray(ShortArray(size) { index -> init(index).toShort() })
}

@ExperimentalUnsignedTypes
@SinceKotlin("1.3")
@InlineOnly
internal inline fun ushortArrayOf(vararg elements: UShort): UShortArray = elements
