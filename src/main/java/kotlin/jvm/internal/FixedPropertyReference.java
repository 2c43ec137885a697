/*
 * Describes one property, named "fixed" and owned by the class of a given package reference, as a
 * one-argument property reference that supplies its own reflected form.
 */
package kotlin.jvm.internal;

public final class FixedPropertyReference extends PropertyReference implements kotlin.reflect.KProperty1 {

    public FixedPropertyReference(PackageReference container) {
        super(CallableReference.NO_RECEIVER, container.getJavaClass(), "fixed", "getFixed()Lcom/kakao/adfit/common/util/Time$FixedTime;", 0);
    }

    @Override
    public final void getGetter() {
        ((kotlin.reflect.KProperty1) getReflected()).getGetter();
    }

    @Override
    public final Object invoke(Object it) {
        getGetter();
        throw null;
    }

    @Override
    protected final kotlin.reflect.KCallable computeReflected() {
        // Returns itself as the reflected callable, so when compute yields it, getReflected in
        // PropertyReference sees this and throws KotlinReflectionNotSupportedError.
        Reflection.registerFixedProperty(this);
        return this;
    }
}
