package primitive.collection;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

/**
 * Growable int array; pos counts the used slots and everything at or past pos is spare capacity.
 */
public class IntList {
   private int[] underlyingArray;
   private int pos;
   private static final int DEFAULT = 1024;
   private static final double  RESIZE  = 1.8;
   
   public IntList() {
      clear();
   }
   
   /**
    * Skips clear, so underlyingArray has exactly size slots and pos starts at 0; a size of 0 still
    * grows on the first add because resize takes the larger of the need and length times 1.8.
    */
   public IntList(int size) {
      underlyingArray = new int[size];
   }
   
   /**
    * Adopts the passed array without copying, so later writes through set show in the caller's
    * array until a resize replaces it.
    */
   public IntList(int initialArray[]) {
      underlyingArray = initialArray;
      pos = initialArray.length;
   }
   
   /**
    * Grows only when the free slots, length minus pos, are fewer than num2Add.
    */
   private void ensureCapacity(int num2Add) {
      if (underlyingArray.length - pos < num2Add) {
         resize(underlyingArray.length + num2Add);
      }
   }
   
   public static void main(String[] args) {
      Random r = new Random(0);
      {
         long s = System.currentTimeMillis();
         IntList l = new IntList();
         for (int i = 0; i!= 250000; ++i) {
            l.add((int)r.nextInt());
         }
         // Appends the list's own contents, doubling it to 500000 elements.
         l.addAll(l.toArray());
         print("ok...: " + l.size() + " in: " + (System.currentTimeMillis() - s));
      }
      {
         long s = System.currentTimeMillis();
         List l = new ArrayList();
         for (int i = 0; i!= 250000; ++i) {
            int rnd = (int)r.nextInt();
            l.add(new Integer(rnd));
         }
         l.addAll(l);
         print("ok...: " + l.size() + " in: " + (System.currentTimeMillis() - s));
      }
   }
   
   private int max( int a, int b){
      return a <= b? b : a;
   }
   
   private static void print(Object p){
      System.out.println(p);
   }
   
   private void resize(int size){
      // Grows to at least length times 1.8, so repeated adds stay amortised; from 1024 the next
      // length is 1843 unless more is requested.
      int tmp[] = new int[max(size, (int)(underlyingArray.length*RESIZE))];
      // Copies only the first pos slots, since later slots hold no elements.
      System.arraycopy(underlyingArray, 0, tmp, 0, pos);
      underlyingArray = tmp;
   }
   
   // ================ list methods implemented below ================= //
   
   /***********************************************************************
    * Inserts the specified element at the specified position in this list.
    * @param index
    * @param element
    **********************************************************************/
   public void add( int index, int element) {
      if(index < 0 || index > size()){
         throw new IndexOutOfBoundsException();
      }
      ensureCapacity(1);
      System.arraycopy(underlyingArray, index, underlyingArray, index + 1, pos - index);
      underlyingArray[index] = element;
      ++pos;
   }
   

   /***********************************************************************
    * Appends the specified element to the end of this list.
    * @param e
    *********************************************************************/
   public boolean add(int e) {
      ensureCapacity(1);
      underlyingArray[pos++] = e;
      return true;
   }
   
   /***********************************************************************
    * Inserts all of the elements in the specified collection into this list,
    * starting at the specified position.
    * @param index
    * @param l
    **********************************************************************/
   public boolean addAll(int index, IntList l) {
      if(index < 0 || index > size()){
         throw new IndexOutOfBoundsException();
      }
      // A copy first, so addAll(i, this) inserts the original elements.
      int[] a = l.toArray();
      ensureCapacity(a.length);
      System.arraycopy(underlyingArray, index, underlyingArray, index + a.length, pos - index);
      System.arraycopy(a, 0, underlyingArray, index, a.length);
      pos += a.length;
      return 0 != a.length;
   }

   /***********************************************************************
   * Appends all of the elements in the specified collection to the end of this list,
   * in the order that they are returned by the specified collection's iterator.
   * @param l
   **********************************************************************/
   public boolean addAll(IntList l) {
      ensureCapacity(l.size());
      // Copies from l's backing array rather than l.toArray; l.size() is read before pos changes,
      // so addAll(this) copies the original elements once.
      System.arraycopy(l.underlyingArray, 0, underlyingArray, this.size(), l.size());
      pos += l.size();
      return true;
   }
   
   /***********************************************************************
       * Insert all elements of the given array
       * @param array
       **********************************************************************/
      public boolean addAll( int[] array) {
         return addAll(array, 0, array.length);
      }

   /***********************************************************************
    * Appends length elements of the given array, starting at offset,
    * to the end of this list.
    * @param array
    **********************************************************************/
   public boolean addAll( int[] array, int offset, int length) {
      // Reserves space before the copy; a bad offset or length throws from arraycopy, leaving pos
      // unchanged.
      ensureCapacity(length);
      System.arraycopy(array, offset, underlyingArray, this.size(), length);
      pos += length;
      return true;
   }


   /**********************************************************************
    * Removes all of the elements from this list (optional operation).
    **********************************************************************/
   public void clear() {
      // Keeps a backing array already 1024 long and replaces any other, so clear also shrinks a
      // grown list.
      if(null == underlyingArray || DEFAULT != underlyingArray.length){
         underlyingArray = new int[DEFAULT];
      }
      pos=0;
   }

   /**********************************************************************
    * Returns true if this list contains the specified element.
    * @param e
    **********************************************************************/
   public boolean contains(int e) {
      return -1 != indexOf(e);
   }


   /***********************************************************************
    * Returns true if this list contains all of the elements of the specified collection.
    * @param l
    **********************************************************************/
   public boolean containsAll(IntList l) {
      for(int i = 0; i != l.size(); ++i)
         if(!contains(l.get(i))) return false;
      return true;
   }

   /**********************************************************************
   * Returns the element at the specified position in this list.
   * @param index
   **********************************************************************/
   public int get(int index) {
      // Checks only the upper bound; a negative index throws from the array access itself.
      if(index >= size()) throw new ArrayIndexOutOfBoundsException();
      return underlyingArray[index];
   }

   /**********************************************************************
   * Returns the index of the first occurrence of the specified element
   * in this list, or -1 if this list does not contain the element.
   * @param e
   **********************************************************************/   
   public int indexOf(int e) {
      int i = 0;
      for(; i != size(); ++i) 
         if(e == underlyingArray[i]) return i;
      i = -1;
      return i;
   }

   /**********************************************************************
   * Returns true if this list contains no elements.
   **********************************************************************/
   public boolean isEmpty() {
      return 0 == size();
   }
   
   /***********************************************************************
   * Returns an iterator over the elements in this list in proper sequence.
   **********************************************************************/
   public Iterator iterator(){
      return new Iterator(this);
   }


   /**********************************************************************
   * Returns an iterator over the elements in this list in proper sequence.
   **********************************************************************/
   public Iterator iterator(int index){
      return new Iterator(this, index);
   }

   /***********************************************************************
    * Returns the index of the last occurrence of the specified element in
    *  this list, or -1 if this list does not contain the element.
   * @param e
    **********************************************************************/
   public int lastIndexOf(int e) {
      // Scans from the end so the highest matching index is returned first; an empty list starts
      // at -1 and returns -1 at once.
      int i = size()-1;
      for(; i != -1; --i) 
         if(e == underlyingArray[i]) return i;
      i = -1;
      return i;
   }

   /**********************************************************************
   * Removes the first occurrence of the specified element from this 
   * list.
   * @param e
   **********************************************************************/
   public boolean remove(int e) {
      int i = indexOf(e);
      if(-1 == i) return false;
      removeIdx(i);
      return true;
   }

   /**********************************************************************
   * Removes from this list all of its elements that are contained in the 
   * specified collection.
   * @param l
   **********************************************************************/
   public boolean removeAll(IntList l) {
      int n = 0;
      for(int i = 0; i != size(); ++i)
         if(!l.contains(underlyingArray[i])) underlyingArray[n++] = underlyingArray[i];
      boolean changed = n != pos;
      pos = n;
      return changed;
   }

   /**********************************************************************
   * Removes the element at the specified position in this list.
   * @param index
   **********************************************************************/
   public int removeIdx(int index) {
      if(index < 0 || index >= size()){
         throw new IndexOutOfBoundsException();
      }
      int r = underlyingArray[index];
      System.arraycopy(underlyingArray, index + 1, underlyingArray, index, pos - index - 1);
      --pos;
      return r;
   }
   
   /**********************************************************************
    * Removes from this list all of the elements that are not contained in
    *  the specified collection.
    * @param l
    **********************************************************************/
   public boolean retainAll(IntList l) {
      int n = 0;
      for(int i = 0; i != size(); ++i)
         if(l.contains(underlyingArray[i])) underlyingArray[n++] = underlyingArray[i];
      boolean changed = n != pos;
      pos = n;
      return changed;
   }

   /***********************************************************************
    * Replaces the element at the specified position in this list with the specified element.
    * @param index
    * @param element
    **********************************************************************/
   public int set(int index, int element) {
      if(index < 0 || index>= size()){
         throw new IndexOutOfBoundsException();
      }
      // Bounds are already checked, so get cannot throw here.
      int r = get(index);
      underlyingArray[index] = element;
      return r;
   }

   /***********************************************************************
    * Returns the number of elements in this list.
    **********************************************************************/
   public int size() {
      return pos;
   }

   /**********************************************************************
   * Returns a copy of the portion of this list between the specified fromIndex, inclusive, and toIndex, exclusive.
   * @param fromIndex
   * @param toIndex
   **********************************************************************/
   public IntList subList(int fromIndex, int toIndex) {
      // toIndex equal to fromIndex is allowed and gives an empty list.
      if(fromIndex < 0  || toIndex > size() || fromIndex > toIndex){
         throw new IndexOutOfBoundsException();
      }
      int[] a = new int[toIndex-fromIndex];
      System.arraycopy(this.underlyingArray, fromIndex, a, 0, a.length);
      // Result wraps the fresh copy, so it shares nothing with this list.
      return new IntList(a);
   }

   /***********************************************************************
    * Returns an array containing all of the elements in this list 
    * in proper sequence (from first to last element).
    **********************************************************************/
   public int[] toArray() {
      // Sized to pos, so spare capacity is never returned.
      int[] r = new int[pos];
      System.arraycopy(underlyingArray, 0, r, 0, r.length);
      return r;
   }
   // ================ iterator implemented below ================= //
   class Iterator { 
      private IntList list;
      /**
       * Shadows the outer list's pos; this is the cursor, and the one-argument constructor starts
       * it at 0.
       */
      private int      pos;
      /** The index the last next returned, or -1 before next and after remove. */
      private int      last = -1;
      
      public Iterator( IntList l){
         list = l;
      }

      public Iterator( IntList l, int index){
         // index equal to size is allowed, giving an iterator positioned at the end.
         if(index < 0 || index  > l.size() ){
            throw new IndexOutOfBoundsException();
         }
         list = l;
         pos = index;
      }
      
       boolean hasNext(){
         return pos < list.size();
      }

       int next(){
         // Checks against the live size, so elements added after the iterator was created are
         // still visited.
         if(pos >= list.size() || pos < 0) throw new NoSuchElementException();
         last = pos;
         return list.get(pos++);
      }
      
       void remove(){
         // Removes the element the last next returned; once only per next.
         if(last < 0) throw new IllegalStateException();
         list.removeIdx(last);
         pos = last;
         last = -1;
      }
   }
   
   
}
