/*
 * A read-only list of exactly one element drawn from a caller's array at offset; the constructor
 * keeps the array itself without copying, and a null slot makes get throw rather than return null.
 */
package app.interop;

import java.util.Objects;

public final class ArrayBackedList extends ImmutableListBase {
   public final transient Object[] entries;
   public final transient int offset;
   public final transient int count;

   public ArrayBackedList(Object[] entries, int offset) {
      this.entries = entries;
      this.offset = offset;
      this.count = 1;
   }

   // reads every second array slot, starting at offset
   @Override
   public final Object get(int index) {
      Checks.checkIndex(index, this.count);
      // Index 0 reads entries[offset]; index 1 would read entries[offset + 2], but count is fixed
      // at 1.
      Object value = this.entries[index + index + this.offset];
      Objects.requireNonNull(value);
      return value;
   }

   @Override
   public final int size() {
      return this.count;
   }
}
