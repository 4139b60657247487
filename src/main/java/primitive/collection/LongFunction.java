/*
 * Callback base for longs: apply does nothing and accumulate returns 0 unless overridden.
 */
package primitive.collection;

public abstract class LongFunction {
   public void apply(long val) {
      // default apply
   }
   
   public long accumulate(long acc, long val) {
      return 0;
   }
}
