package m0;

/**
 * Declares no members beyond those inherited from KAnnotatedElement.
 */
public interface KType extends KAnnotatedElement {
}
