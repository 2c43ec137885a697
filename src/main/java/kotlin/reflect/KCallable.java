/*
 * A reflective view of something callable: invoke it by position or by a parameter map, and read
 * its signature, visibility and modality.
 */
package kotlin.reflect;

import java.util.List;
import java.util.Map;

public interface KCallable extends KAnnotatedElement {
   Object call(Object... args);

   Object callBy(Map args);

   List getParameters();

   KType getReturnType();

   List getTypeParameters();

   KVisibility getVisibility();

   boolean isAbstract();

   boolean isFinal();

   boolean isOpen();
}
