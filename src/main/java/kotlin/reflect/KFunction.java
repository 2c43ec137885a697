/*
 * Adds function-only modifier flags, such as infix, inline, operator and suspend, to callables.
 */
package kotlin.reflect;

public interface KFunction extends KCallable {
   boolean isExternal();

   boolean isInfix();

   boolean isInline();

   boolean isOperator();

   boolean isSuspend();
}
