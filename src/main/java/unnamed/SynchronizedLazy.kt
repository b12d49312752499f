/*
 * Computes a value once, on first access, using double-checked locking. A volatile read serves the
 * fast path, and a second check under the lock makes the initializer run at most once
 * successfully.
 */
package unnamed

import java.io.Serializable

internal class SynchronizedLazy<out T>(initializer: Initializer<T>, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: Initializer<T>? = initializer
    @Volatile private var _value: Any? = UninitializedValue
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!.invoke()
                    _value = typedValue
                    // Dropping the initializer after success frees whatever it captured. If it
                    // throws, _value stays unset and the next access retries.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serialization stores a SerializedLazy holding value, which forces initialization first.
     */
    private fun writeReplace(): Any = SerializedLazy(value)
}
