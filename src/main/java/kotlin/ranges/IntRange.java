/*
 * A closed int range with step 1, built on IntProgression and empty whenever first exceeds last.
 * All empty ranges compare equal and hash to -1, and e() returns one shared empty range, 1..0.
 */
package kotlin.ranges;

public final class IntRange extends IntProgression implements ClosedRange {
   private static final IntRange EMPTY = new IntRange(1, 0);

   public static final IntRange e() {
      return EMPTY;
   }

   public final boolean contains(int value) {
      return this.getFirst() <= value && value <= this.getLast();
   }

   @Override
   public final Comparable getEndInclusive() {
      return getLast();
   }

   @Override
   public final Comparable getStart() {
      return getFirst();
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof IntRange) {
         // Two empty ranges count as equal whatever their bounds, so 5..2 equals 1..0. If either
         // range is non-empty, both bounds must match.
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            int first = this.getFirst();
            IntRange otherRange = (IntRange)other;
            if (first != otherRange.getFirst() || this.getLast() != otherRange.getLast()) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // For a non-empty range the hash is first*31 + last, so 2..3 hashes to 65.
      return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
   }

   @Override
   public final boolean isEmpty() {
      return this.getFirst() > this.getLast();
   }

   @Override
   public final String toString() {
      return this.getFirst() + ".." + this.getLast();
   }

   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }
}
