/*
 * A growable list of primitive long values, kept in an array whose first pos slots hold the
 * elements in order. Each insertion first calls ensureCapacity, which grows the array through
 * resize and copies over only the live prefix. Removals shift later elements left and lower pos,
 * leaving old values past pos unused. The inner Iterator walks a list by index and can remove the
 * element it last returned. main times 250000 random appends plus a doubling addAll against an
 * ArrayList of boxed Integers.
 */
package primitive.collection;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

public class LongList {

	/**
	 * Default capacity of 1024 slots, used by the no-argument constructor and by clear.
	 */
	private static final int DEFAULT = 1 << 10;

	/**
	 * Growth factor: a full default array that needs one more slot grows to max(1025, (int)(1024 *
	 * 1.8)) = 1843 slots.
	 */
	private static final double RESIZE = 1.8;

	private long[] underlyingArray;

	/**
	 * Element count, which is also the index of the next free slot.
	 */
	private int pos;

	public LongList() {
		clear();
	}

	/**
	 * A capacity of 0 still works, since resize grows the array to at least the needed length.
	 */
	public LongList(int iintCapacity) {
		underlyingArray = new long[iintCapacity];
	}

	/**
	 * The given array becomes the backing storage as is, with every entry counted as an element.
	 */
	public LongList(long[] list) {
		underlyingArray = list;
		pos = list.length;
	}

	/**
	 * Grows only when fewer than s slots are free, asking for the current length plus s.
	 */
	private void ensureCapacity(int s) {
		if (underlyingArray.length - pos < s) {
			resize(underlyingArray.length + s);
		}
	}

	public static void main(String[] args) {
		long id = System.currentTimeMillis();
		Random rand = new Random(0);
		{
			LongList list = new LongList();
			for (int i = 0; i != 250000; i++) {
				long v = rand.nextLong();
				list.add(v);
			}
			// Appends a snapshot of the list to itself, so 500000 elements are printed.
			list.addAll(list.toArray());
			long id2 = System.currentTimeMillis(); 
			p("ok...: " + list.size() + " in: " + (id2 - id));
		}

		{
			long id3 = System.currentTimeMillis();
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i != 250000; i++) {
				int v = rand.nextInt();
				list.add(new Integer(v));
			}
			list.addAll(list);
			p("ok...: " + list.size() + " in: " + (System.currentTimeMillis() - id3));
		}

	}

	private int max(int a, int b) {
		if (a <= b) {
			return b;
		}
		return a;
	}

	private static void p(Object a) {
		System.out.println(a);
	}

	private void resize(int atLeast) {
		long[] underlyingArray2;

		// The cast truncates the product, and max makes sure the requested length is always met.
		underlyingArray2 = new long[max(atLeast, (int) (underlyingArray.length * RESIZE))];

		System.arraycopy(underlyingArray, 0, underlyingArray2, 0, pos);

		this.underlyingArray = underlyingArray2;
	}

	public void add(int index, long value) {
		if (index < 0 || index > size()) {
			throw new IndexOutOfBoundsException();
		}
		ensureCapacity(1);
		// Moves the tail up one slot; arraycopy handles the overlapping ranges as if through a
		// temporary copy.
		System.arraycopy(underlyingArray, index, underlyingArray, index + 1, pos - index);
		underlyingArray[index] = value;
		pos++;
	}

	public boolean add(long value) {
		ensureCapacity(1);
		underlyingArray[pos++] = value;
		return true;
	}

	public boolean addAll(int index, LongList c) {
		if (index < 0 || index > size()) {
			throw new IndexOutOfBoundsException();
		}
		// A copy first, so addAll(i, this) inserts the original elements.
		long[] a = c.toArray();
		ensureCapacity(a.length);
		System.arraycopy(underlyingArray, index, underlyingArray, index + a.length, pos - index);
		System.arraycopy(a, 0, underlyingArray, index, a.length);
		pos += a.length;
		// Reports a change only when at least one element was inserted.
		return a.length != 0;
	}

	public boolean addAll(LongList c) {
		ensureCapacity(c.size());
		// Reads c's backing array directly, but only its first c.size() slots.
		System.arraycopy(c.underlyingArray, 0, underlyingArray, size(), c.size());
		pos += c.size();
		return true;
	}

	public boolean addAll(long[] c) {
		return addAll(c, 0, c.length);
	}

	public boolean addAll(long[] c, int off, int len) {
		ensureCapacity(len);
		System.arraycopy(c, off, underlyingArray, size(), len);
		pos += len;
		return true;
	}

	public void clear() {
		// An array of the default size is reused; old values stay in it but lie past pos.
		if (underlyingArray == null || (DEFAULT != underlyingArray.length)) {
			underlyingArray = new long[DEFAULT];
		} // else: keep the existing array of default size
		pos = 0;
	}

	public boolean contains(long a) {
		return indexOf(a) != -1;
	}

	/**
	 * An empty c gives true.
	 */
	public boolean containsAll(LongList c) {
		for (int i = 0; i != c.size(); i++) {
			if (!contains(c.get(i))) {
				return false;
			}
		}
		return true;
	}

	public long get(int index) {
		if (index >= size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return underlyingArray[index];
	}

	public int indexOf(long a) {
		for (int i = 0; i != size(); i++) {
			long v = underlyingArray[i];
			if (a == v) {
				return i;
			}
		}
		return -1;
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public Iterator iterator() {
		return new Iterator(this);
	}

	public Iterator iterator(int index) {
		return new Iterator(this, index);
	}

	public int lastIndexOf(long a) {
		for (int i = size() - 1; i != -1; i--) {
			long v = underlyingArray[i];
			if (a == v) {
				return i;
			}
		}
		return -1;
	}

	public boolean remove(long a) {
		int i = indexOf(a);
		if (i == -1) {
			return false;
		}
		removeIdx(i);
		return true;
	}

	public boolean removeAll(LongList c) {
		int n = 0;
		// Compacts in place with write index n: [1,2,1,3] minus {1} becomes [2,3], n is 2, and the
		// result is true.
		for (int i = 0; i != size(); i++) {
			if (!c.contains(underlyingArray[i])) {
				underlyingArray[n++] = underlyingArray[i];
			}
		}
		boolean changed = n != pos;
		pos = n;
		return changed;
	}

	public long removeIdx(int index) {
		if (index < 0 || index >= size()) {
			throw new IndexOutOfBoundsException();
		}
		long out = underlyingArray[index];
		// Moves the tail down one slot; the old last slot keeps a stale copy past the new pos.
		System.arraycopy(underlyingArray, index + 1, underlyingArray, index, pos - index - 1);
		pos--;
		return out;
	}

	public boolean retainAll(LongList c) {
		int n = 0;
		for (int i = 0; i != size(); i++) {
			// Same compaction as removeAll, but it keeps the elements that c does contain.
			if (c.contains(underlyingArray[i])) {
				underlyingArray[n++] = underlyingArray[i];
			}
		}
		boolean changed = n != pos;
		pos = n;
		return changed;
	}

	public long set(int index, long element) {
		if (index < 0 || index >= size()) {
			throw new IndexOutOfBoundsException();
		}
		long out = get(index);
		underlyingArray[index] = element;

		return out;
	}

	public int size() {
		return pos;
	}

	public LongList subList(int fromIndex, int toIndex) {
		if (fromIndex < 0 || toIndex > size() || fromIndex > toIndex) {
			throw new IndexOutOfBoundsException();
		}
		long[] out = new long[toIndex - fromIndex];
		System.arraycopy(underlyingArray, fromIndex, out, 0, out.length);
		// The new list owns a fresh copy, so changes to it do not reach this list.
		return new LongList(out);
	}

	public long[] toArray() {
		long[] returnee = new long[pos];
		System.arraycopy(underlyingArray, 0, returnee, 0, pos);
		return returnee;
	}

	/**
	 * Keeps its own cursor, separate from the list's pos field.
	 */
	class Iterator {

		private LongList list;

		private int pos;

		// The index the last next returned, or -1 before next and after remove.
		private int last = -1;

		public Iterator(LongList underlying) {
			list = underlying;
		}

		public Iterator(LongList underlying, int pos) {
			if (pos < 0 || pos > underlying.size()) {
				throw new IndexOutOfBoundsException();
			}
			this.list = underlying;
			this.pos = pos;
		}

		boolean hasNext() {
			return pos < list.size();
		}

		long next() {
			if (pos >= list.size() || pos < 0) {
				throw new NoSuchElementException();
			}
			last = pos;
			return list.get(pos++);
		}

		void remove() {
			// Removes the element the last next returned; once only per next.
			if (last < 0) {
				throw new IllegalStateException();
			}
			list.removeIdx(last);
			// Steps back, because the element after the removed one now sits at last and must be
			// returned next.
			pos = last;
			last = -1;
		}
	}

}
