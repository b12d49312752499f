/*
 * Source-retained, documented marker annotation that can be applied only to type usages.
 */
package unnamed

@kotlin.annotation.MustBeDocumented
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.SOURCE)
@kotlin.annotation.Target(allowedTargets = [kotlin.annotation.AnnotationTarget.TYPE])
public annotation class ApiMarker
