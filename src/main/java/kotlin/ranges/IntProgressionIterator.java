/*
 * Walks an int progression from first toward last in fixed steps, with hasNext precomputed by the
 * constructor from the step's sign. nextInt returns the current value and advances it, clearing
 * hasNext once it has returned the final element.
 */
package kotlin.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
   private final int finalElement;
   private boolean hasNext;
   private final int step;
   private int next;

   public IntProgressionIterator(int first, int last, int step) {
      this.step = step;
      this.finalElement = last;
      boolean hasElements = true;
      if (this.step > 0) {
         if (first > last) {
            hasElements = false;
         }
      } else if (first < last) {
         hasElements = false;
      }

      this.hasNext = hasElements;
      int start;
      if (!this.hasNext) {
         start = this.finalElement;
      } else {
         start = first;
      }

      this.next = start;
   }

   @Override
   public final boolean hasNext() {
      return this.hasNext;
   }

   @Override
   public final int nextInt() {
      int value = this.next;
      // The end is found only by exact equality, so last must be reachable from first in whole
      // steps. For example, 1 to 5 with step 2 yields 1, 3, 5.
      if (value == this.finalElement) {
         if (!this.hasNext) {
            throw new NoSuchElementException();
         }

         this.hasNext = false;
      } else {
         this.next = value + this.step;
      }

      return value;
   }
}
