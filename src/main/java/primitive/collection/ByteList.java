/*
 * Growable primitive byte array starting at 1024 slots. add grows the array by about 1.8 times
 * when it is full. clear only resets the size, and toArray copies the used part.
 * InputStreamBuffer.readLine appends each line into one of these.
 */
package primitive.collection;

import java.util.Arrays;

/**
 * Growable byte array, like IntList: size counts the used slots, the rest is spare capacity.
 */
public class ByteList {
   private byte[] underlyingArray = new byte[1024];
   private int pos;

   public boolean add(byte e) {
      if (pos == underlyingArray.length) {
         // Example: a full 1024-slot array grows to (int)(1024 × 1.8) + 1 = 1844 slots, and the
         // next time to 3320.
         underlyingArray = Arrays.copyOf(underlyingArray, (int) (underlyingArray.length * 1.8) + 1);
      }
      underlyingArray[pos++] = e;
      return true;
   }

   public byte get(int index) {
      if (index < 0 || index >= pos) {
         throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + pos);
      }
      return underlyingArray[index];
   }

   public void clear() {
      // Keeps the array and its old bytes; later adds overwrite them from index 0.
      pos = 0;
   }

   public int size() {
      return pos;
   }

   public byte[] toArray() {
      return Arrays.copyOf(underlyingArray, pos);
   }
}
