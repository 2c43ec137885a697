/*
 * Shared equality, hashing and text for property references. References are compared by owner,
 * name, signature and bound receiver, falling back to the reflected form when one exists.
 */
package kotlin.jvm.internal;

public abstract class PropertyReference extends CallableReference implements kotlin.reflect.KProperty {

    public PropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        // Only bit 0 of flags reaches the superclass, as a boolean: 0 or 2 give false, and 1 or 3
        // give true.
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

    @Override
    protected final kotlin.reflect.KProperty getReflected() {
        kotlin.reflect.KCallable reflected = compute();
        // If the reflected form is this reference, there is no separate reflection data, so the
        // reflection-not-supported error is thrown instead of a cast.
        if (reflected != this) {
            return (kotlin.reflect.KProperty) reflected;
        }
        throw new kotlin.jvm.KotlinReflectionNotSupportedError();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyReference) {
            PropertyReference other = (PropertyReference) obj;
            return getOwner().equals(other.getOwner()) &&
                    getName().equals(other.getName()) &&
                    getSignature().equals(other.getSignature()) &&
                    Intrinsics.areEqual(getBoundReceiver(), other.getBoundReceiver());
        }
        if (obj instanceof kotlin.reflect.KProperty) {
            // Property objects of other types are compared against the reflected form of this
            // reference.
            return obj.equals(compute());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equals (owner * 31 + name) * 31 + signature with int wrap-around, using the same fields
        // that equals compares apart from the receiver.
        return getSignature().hashCode() + ((getName().hashCode() + (getOwner().hashCode() * 31)) * 31);
    }

    public final String toString() {
        kotlin.reflect.KCallable reflected = compute();
        return reflected != this ? reflected.toString() : "property " + getName() + " (Kotlin reflection is not available)";
    }
}
