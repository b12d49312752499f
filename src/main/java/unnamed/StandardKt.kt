package unnamed

@InlineOnly
public inline fun TODO(): Nothing = throw NotImplementedError()

/**
 * The reason is prefixed, e.g. "x" gives "An operation is not implemented: x".
 */
@InlineOnly
public inline fun TODO(reason: String): Nothing = throw NotImplementedError("An operation is not implemented: $reason")

/**
 * Returns the receiver, not anything the block computes.
 */
@InlineOnly
public inline fun <T> T.apply(block: (T) -> Unit): T { block(this); return this }

@InlineOnly
public inline fun <T, R> T.let(block: (T) -> R): R { return block(this) }

@InlineOnly
public inline fun <T, R> T.run(block: T.() -> R): R { return block() }

@InlineOnly
public inline fun <R> run(block: () -> R): R { return block() }

@SinceKotlin("1.1")
@InlineOnly
public inline fun <T> T.takeIf(predicate: (T) -> Boolean): T? { return if (predicate(this)) this else null; }

@SinceKotlin("1.1")
@InlineOnly
public inline fun <T> T.takeUnless(predicate: (T) -> Boolean): T? { return if (!predicate(this)) this else null; }

@InlineOnly
public inline fun repeat(times: Int, action: (Int) -> Unit) { for (index in 0 until times) action(index) }

@SinceKotlin("1.1")
@InlineOnly
public inline fun <T> T.also(block: (T) -> Unit): T { block(this); return this }

/**
 * Returns the block's result, not the receiver.
 */
@InlineOnly
public inline fun <T, R> with(receiver: T, block: T.() -> R): R { return receiver.block() }
