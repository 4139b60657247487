/*
 * Callback base for ints: apply does nothing and accumulate returns 0 unless overridden.
 */
package primitive.collection;

public abstract class IntFunction {
   public void apply(int val) {
      // default apply
   }
   
   public int accumulate(int acc, int val) {
      return 0;
   }
}
