/*
 * Walks an Object array from front to back as a read-only Iterator. A single cursor is advanced by
 * next and compared with the array length by hasNext.
 */
package kotlin.jvm.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ArrayIterator implements Iterator {

    private final Object[] array;
    /**
     * Next position to read, from 0 up to array.length. It equals the length once every element
     * has been returned.
     */
    private int index;

    public ArrayIterator(Object[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return index < array.length;
    }

    @Override
    public final Object next() {
        try {
            return array[index++];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undoes the increment from the failed read, so a repeated call to next past the end
            // still finds the cursor at the length and hasNext stays false.
            index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
