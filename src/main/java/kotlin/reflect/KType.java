/*
 * A reflected type that can carry annotations and declares no members of its own.
 */
package kotlin.reflect;

public interface KType extends KAnnotatedElement {
}
