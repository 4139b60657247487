package primitive.collection;

/**
 * Both methods are empty defaults. A subclass overrides the one it uses.
 */
public abstract class DoubleFunction {
   public void apply(double val) {
      // default apply
   }

   /**
    * Default returns 0, like IntFunction.
    */
   public double accumulate(double acc, double val) {
      return 0;
   }
}
