/*
 * Checks the iterator over an Object array: the elements come in order, hasNext turns false at the
 * end, next past the end throws NoSuchElementException without moving further, and remove is
 * refused.
 */
package kotlin.jvm.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.NoSuchElementException;

import org.junit.Test;

public class ArrayIteratorTest {
    @Test
    public void iteratesInOrderThenStops() {
        ArrayIterator iterator = new ArrayIterator(new Object[] {"a", "b"});
        assertEquals("a", iterator.next());
        assertTrue(iterator.hasNext());
        assertEquals("b", iterator.next());
        assertFalse(iterator.hasNext());
        // A third next on two elements must fail.
        assertThrows(NoSuchElementException.class, iterator::next);
        // A failed next() leaves the iterator at the end rather than past it.
        assertFalse(iterator.hasNext());
        assertThrows(UnsupportedOperationException.class, iterator::remove);
    }
}
