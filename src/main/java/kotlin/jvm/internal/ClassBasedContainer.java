/*
 * A declaration container whose contents are described by the Java Class it returns.
 */
package kotlin.jvm.internal;

public interface ClassBasedContainer extends kotlin.reflect.KDeclarationContainer {
    Class getJavaClass();
}
