/*
 * Adds statistics and callback iteration to a list of doubles. each and reduce walk indices 0 to
 * size()-1 through get, and stats and sum are built on them. stats makes two passes: the first
 * finds min, max and sum, the second adds up squared deviations from the mean, so the mean is set
 * between them.
 */
package primitive.collection;

import java.util.Random;

public class DoubleStatList extends DoubleList {
   
   public static void main(String[] args) {
      DoubleStatList dsl = random(10);
      dsl.each(new DoubleFunction() {
         @Override
         public void apply(double i) {
            print(i);
         }
      });
      print(dsl.stats());
      print(dsl.sum());
      
      
      IntStatList isl = new IntStatList();
      for (int i=1; i < 101; ++i) {
         isl.add(i);
      }
      print(isl.stats());
      print(isl.sum());
   }
   
   private static void print(Object p){
      System.out.println(p);
   }
   
   static DoubleStatList random(int count) {
      // The fixed seed 0 gives the same values, each in [0, 1), on every run.
      Random rand = new Random(0);
      DoubleStatList dsl = new DoubleStatList();
      for (int i=0; i!=count; ++i) {
         dsl.add(rand.nextDouble());
      }
      return dsl;
   }
   
   public void each(DoubleFunction f) {
      for(int i=0; i != size(); ++i) {
         double val = get(i);
         f.apply(val);
      }
   }
   
   /**
    * Threads acc through accumulate in index order and returns the final value; an empty list
    * returns acc unchanged.
    */
   public double reduce(double acc, DoubleFunction f) {
      for (int i=0; i != size(); ++i) {
         acc = f.accumulate(acc, get(i));
      }
      return acc;
   }
   
   class DoubleStats {
      /**
       * min and max start at the extreme doubles so the first element replaces both; an empty list
       * keeps these starting values.
       */
      public double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum, avg, var, stdd;
      public int n;
      
      public String toString() {
         return "n    = "+n+"\n"
                + "min  = "+min+"\n"
                + "max  = "+max+"\n"
                + "sum  = "+sum+"\n"
                + "avg  = "+avg+"\n"
                + "stdd = "+stdd+"\n"
                + "var  = "+var+"\n";
      }
   }
   
   public DoubleStats stats() {
      DoubleStats res = new DoubleStats();
      each(new DoubleFunction() {
         @Override
         public void apply(double i) {
            if(i < res.min) res.min = i;
            if(i > res.max) res.max = i;
            res.sum+=i; 
         }
      });
      
      res.n = size();
      // For an empty list, 0.0/0 gives NaN, which then carries into var and stdd.
      res.avg = res.sum/res.n;
      
      each(new DoubleFunction() {
         @Override
         public void apply(double i) {
            double s = Math.pow(res.avg - i, 2);
            res.var += s; 
         }
      });
      // Dividing by n, not n - 1, makes var the population variance; stdd is its square root.
      res.var /= res.n;
      res.stdd = Math.pow(res.var, 0.5);
      
      return res;
   }
   
   public double sum() {
      return reduce(0.0, new DoubleFunction() {
         public double accumulate(double acc, double val) {
            return acc + val;
         }
      });
   }
   
}
