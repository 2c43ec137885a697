/*
 * Picks a reflection factory once, at class load, and hands out container references and lambda
 * text through it. Each getOrCreate call builds a new reference, so callers depend on equals
 * rather than identity.
 */
package kotlin.jvm.internal;

public abstract class Reflection {

    private static final ReflectionFactory factory;

    static {
        ReflectionFactory impl = null;
        try {
            // Loads the full implementation by name. Any of the listed failures leaves impl null,
            // and the base factory is used instead.
            impl = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
        }
        factory = impl == null ? new ReflectionFactory() : impl;
    }

    public static PackageReference getOrCreateKotlinPackage(Class jClass) {
        factory.getClass();
        return new PackageReference(jClass);
    }

    public static ClassReference getOrCreateKotlinClass(Class jClass) {
        factory.getClass();
        return new ClassReference(jClass);
    }

    public static String renderLambdaToString(Lambda lambda) {
        factory.getClass();
        // Rendering always goes through the static method of the base class, whichever factory was
        // chosen.
        return ReflectionFactory.renderLambdaToString(lambda);
    }

    public static void registerFunction(FunctionReference function) {
        factory.getClass();
    }

    public static void registerFunctionReference(FunctionReferenceBase reference) {
        factory.getClass();
    }

    public static void registerFixedProperty(FixedPropertyReference property) {
        factory.getClass();
    }

    public static String renderType(FunctionBase type) {
        factory.getClass();
        return ReflectionFactory.renderLambdaToString(type);
    }
}
