/*
 * Callback base for floats; subclasses override apply or accumulate as needed.
 */
package primitive.collection;

public abstract class FloatFunction {
   public void apply(float val) {
      // default apply
   }
   
   public float accumulate(float acc, float val) {
      return 0;
   }
}
