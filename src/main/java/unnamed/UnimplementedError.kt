package unnamed

/**
 * Indicates that a certain operation is not implemented.
 */
public class UnimplementedError(message: String = "An operation is not implemented."): Error(message)
