/*
 * Gives the same statistics as the double list, over ints. each and reduce walk indices 0 to
 * size()-1 through get, and stats and sum build on them. stats makes two passes, first for min,
 * max and sum, then for squared deviations from the mean. main prints ten seeded random ints and
 * their figures, then the figures for 1 to 100.
 */
package primitive.collection;

import java.util.Random;

public class IntStatList extends IntList {
   
   public static void main(String[] args) {
      IntStatList dsl = random(10);
      dsl.each(new IntFunction() {
         @Override
         public void apply(int i) {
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
   
   static IntStatList random(int count) {
      // Seed 0 repeats the same ints, drawn over the whole int range, on each run.
      Random rand = new Random(0);
      IntStatList dsl = new IntStatList();
      for (int i=0; i!=count; ++i) {
         dsl.add(rand.nextInt());
      }
      return dsl;
   }
   
   public void each(IntFunction f) {
      for(int i=0; i != size(); ++i) {
         int val = get(i);
         f.apply(val);
      }
   }
   
   public int reduce(int acc, IntFunction f) {
      for (int i=0; i != size(); ++i) {
         acc = f.accumulate(acc, get(i));
      }
      return acc;
   }
   
   class IntStats {
      /**
       * Sum is a long, so the random ints from main do not overflow it.
       */
      public int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
      public long sum;
      public double avg, var, stdd;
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
   
   public IntStats stats() {
      IntStats res = new IntStats();
      each(new IntFunction() {
         @Override
         public void apply(int i) {
            if(i < res.min) res.min = i;
            if(i > res.max) res.max = i;
            res.sum+=i; 
         }
      });
      
      res.n = size();
      // Casting n to double avoids integer division. For 1 to 100, a sum of 5050 gives avg 50.5;
      // an empty list gives NaN.
      res.avg = res.sum/(double)res.n;
      
      each(new IntFunction() {
         @Override
         public void apply(int i) {
            double s = Math.pow(res.avg - i, 2);
            res.var += s; 
         }
      });
      // This is the population variance. For 1 to 100 the squared deviations total 83325, so var
      // is 833.25 and stdd is about 28.87.
      res.var /= (double)res.n;
      res.stdd = Math.pow(res.var, 0.5);
      
      return res;
   }
   
   /**
    * Reduces from 0 with int addition, so it returns an int, while stats keeps its sum in a long.
    */
   public int sum() {
      return reduce(0, new IntFunction() {
         public int accumulate(int acc, int val) {
            return acc + val;
         }
      });
   }
   
}
