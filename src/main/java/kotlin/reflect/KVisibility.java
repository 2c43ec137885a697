/*
 * The four visibility levels that a reflected callable reports through getVisibility.
 */
package kotlin.reflect;

public enum KVisibility {
   PUBLIC,
   PROTECTED,
   INTERNAL,
   PRIVATE
}
