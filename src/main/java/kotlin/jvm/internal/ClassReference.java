/*
 * Wraps a Java Class as a declaration container, deriving its equality, hash and text from that
 * class alone.
 */
package kotlin.jvm.internal;

public final class ClassReference implements ClassBasedContainer {

    private final Class jClass;

    public ClassReference(Class jClass) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        this.jClass = jClass;
    }

    @Override
    public final Class getJavaClass() {
        return jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two references are equal exactly when they wrap the same Class, so separately created
        // wrappers of one class compare equal.
        return obj instanceof ClassReference && Intrinsics.areEqual(this.jClass, ((ClassReference) obj).jClass);
    }

    @Override
    public final int hashCode() {
        return jClass.hashCode();
    }

    public final String toString() {
        // For example, String.class gives "class java.lang.String (Kotlin reflection is not
        // available)".
        return jClass.toString() + " (Kotlin reflection is not available)";
    }
}
