/*
 * Base for mutable one-argument property references that look up their getter through the
 * reflected form. computeReflected registers the reference and then returns the reference itself
 * as that form.
 */
package kotlin.jvm.internal;

public abstract class FunctionReferenceBase extends PropertyReference implements kotlin.reflect.KMutableProperty1 {

    public FunctionReferenceBase(Object receiver, Class jClass, String name, String signature, int flags) {
        super(receiver, jClass, name, signature, flags);
    }

    @Override
    public final void getGetter() {
        ((FunctionReferenceBase) getReflected()).getGetter();
    }

    @Override
    public final Object invoke(Object it) {
        ((FunctionReferenceImpl) this).getGetter();
        throw null;
    }

    @Override
    protected final kotlin.reflect.KCallable computeReflected() {
        Reflection.registerFunctionReference(this);
        return this;
    }
}
