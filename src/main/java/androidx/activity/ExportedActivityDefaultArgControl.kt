/*
 * Declares a function-only marker annotation kept in class files but hidden from reflection.
 */
package androidx.activity

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
internal annotation class ExportedActivityDefaultArgControl
