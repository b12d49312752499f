package unnamed

import java.io.Serializable

/**
 * Represents a triad of values
 * @property first First value
 * @property second Second value
 * @property third Third value
 */
data class Triple<out A, out B, out C>(
    /** 第一个值 */
    val first: A,
    /** 第二个值 */
    val second: B,
    /** 第三个值 */
    val third: C
) : Serializable {

    /**
     * 元组的简单字符串表示：“（$first，$second，$third）”。
     */
     override fun toString(): String = "($first, $second, $third)"
}
