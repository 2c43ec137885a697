/*
 * Joins d_2 and KAnnotatedElement into one type without adding any members.
 */
package kotlin.reflect;

public interface c_2 extends d_2, KAnnotatedElement {
}
