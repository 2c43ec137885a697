/*
 * Extends h_2 and l, and adds a single no-argument void method b.
 */
package kotlin.reflect;

import g0.l;

public interface g_2 extends h_2, l {
   void b();
}
