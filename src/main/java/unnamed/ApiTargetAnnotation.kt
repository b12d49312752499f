/*
 * Memberless marker for parameters, functions and properties, kept in binaries, not reflection.
 */
package unnamed

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
@SinceKotlin("1.3")
annotation class ApiTargetAnnotation{
}
