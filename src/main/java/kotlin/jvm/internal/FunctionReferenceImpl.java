/*
 * A concrete reference with no bound receiver, owned by the container's Java class and built from
 * a name and a signature.
 */
package kotlin.jvm.internal;

public final class FunctionReferenceImpl extends FunctionReferenceBase {

    public FunctionReferenceImpl(PackageReference container, String name, String signature) {
        super(CallableReference.NO_RECEIVER, container.getJavaClass(), name, signature, 0);
    }
}
