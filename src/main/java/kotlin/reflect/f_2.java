/*
 * Joins g_2 and h_2 into one type and declares no members itself.
 */
package kotlin.reflect;

public interface f_2 extends g_2, h_2 {
}
