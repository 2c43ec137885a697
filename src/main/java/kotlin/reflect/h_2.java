/*
 * Narrows KCallable to a distinct reflective type that adds no extra members.
 */
package kotlin.reflect;

public interface h_2 extends KCallable {
}
