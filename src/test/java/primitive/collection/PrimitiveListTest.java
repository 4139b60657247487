/*
 * Tests that trace one IntList and one LongList through the same steps (insert, bulk add,
 * contains, remove, bulk remove and retain, then iterator removal), checking contents with toArray
 * after each stage. IntStatList is also checked for sums past the int range.
 */
package primitive.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The list methods of IntList and LongList: insert, remove by value and index, against another list, iterator remove; IntStatList's stats. */
public class PrimitiveListTest {
	@Test
	public void intList() {
		IntList l = new IntList(new int[] { 1, 2, 5 }); // full: each insert grows it
		// Inserts before index 2, so {1,2,5} becomes {1,2,4,5}, and the addAll at 2 then gives
		// {1,2,3,3,4,5}.
		l.add(2, 4);
		assertTrue(l.addAll(2, new IntList(new int[] { 3, 3 })));
		assertArrayEquals(new int[] { 1, 2, 3, 3, 4, 5 }, l.toArray());
		// Order is ignored, and 6 is absent, so the second check is false.
		assertTrue(l.containsAll(new IntList(new int[] { 5, 1 })));
		assertFalse(l.containsAll(new IntList(new int[] { 1, 6 })));
		assertTrue(l.remove(3)); // the first 3 only
		assertFalse(l.remove(7));
		// Returns the removed value: after the first 3 goes, {1,2,3,4,5} holds 4 at index 3.
		assertEquals(4, l.removeIdx(3));
		assertArrayEquals(new int[] { 1, 2, 3, 5 }, l.toArray());
		// True when anything was removed; the absent 9 is skipped, which leaves {1,3}.
		assertTrue(l.removeAll(new IntList(new int[] { 2, 5, 9 })));
		assertFalse(l.removeAll(new IntList(new int[] { 9 })));
		l.addAll(new int[] { 4, 6 });
		// {1,3,4,6} loses only 1, so the result is true; the repeat changes nothing and returns
		// false.
		assertTrue(l.retainAll(new IntList(new int[] { 6, 3, 4 })));
		assertFalse(l.retainAll(new IntList(new int[] { 6, 3, 4 })));
		assertArrayEquals(new int[] { 3, 4, 6 }, l.toArray());
		// The two next calls return 3 and then 4, so remove deletes 4 and the following next
		// yields 6.
		IntList.Iterator it = l.iterator();
		it.next();
		it.next();
		it.remove();
		assertEquals(6, it.next());
		it.remove();
		try {
			it.remove(); // once per next
			fail();
		} catch (IllegalStateException e) {
		}
		assertArrayEquals(new int[] { 3 }, l.toArray());

		IntStatList big = new IntStatList(); // stats of ints whose sum leaves the int range
		big.add(Integer.MAX_VALUE);
		big.add(Integer.MAX_VALUE);
		// The sum is 2 × 2147483647 = 4294967294, which is beyond int and so must be held as a
		// long; avg is that sum over 2, exactly MAX_VALUE.
		assertEquals(2L * Integer.MAX_VALUE, big.stats().sum);
		assertEquals(Integer.MAX_VALUE, big.stats().avg, 0);
	}

	@Test
	public void longList() {
		// Repeats the IntList steps with long values and the same expected contents.
		LongList l = new LongList(new long[] { 1, 2, 5 });
		l.add(2, 4);
		assertTrue(l.addAll(2, new LongList(new long[] { 3, 3 })));
		assertArrayEquals(new long[] { 1, 2, 3, 3, 4, 5 }, l.toArray());
		assertTrue(l.containsAll(new LongList(new long[] { 5, 1 })));
		assertFalse(l.containsAll(new LongList(new long[] { 1, 6 })));
		assertTrue(l.remove(3));
		assertFalse(l.remove(7));
		assertEquals(4, l.removeIdx(3));
		assertArrayEquals(new long[] { 1, 2, 3, 5 }, l.toArray());
		assertTrue(l.removeAll(new LongList(new long[] { 2, 5, 9 })));
		assertFalse(l.removeAll(new LongList(new long[] { 9 })));
		l.addAll(new long[] { 4, 6 });
		assertTrue(l.retainAll(new LongList(new long[] { 6, 3, 4 })));
		assertFalse(l.retainAll(new LongList(new long[] { 6, 3, 4 })));
		assertArrayEquals(new long[] { 3, 4, 6 }, l.toArray());
		LongList.Iterator it = l.iterator();
		it.next();
		it.next();
		it.remove();
		assertEquals(6, it.next());
		it.remove();
		try {
			// A second remove with no next in between must throw, as with IntList.
			it.remove();
			fail();
		} catch (IllegalStateException e) {
		}
		assertArrayEquals(new long[] { 3 }, l.toArray());
	}
}
