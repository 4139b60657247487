/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.types;

public class UnsignedIntegerFourBytes {
	private final long value;

	public UnsignedIntegerFourBytes(long value) {
		if (value < 0 || value > 0xFFFFFFFFL) throw new NumberFormatException("Value out of range: " + value);
		this.value = value;
	}

	public UnsignedIntegerFourBytes(String s) {
		// Negative text throws here; Cling assumes zero.
		this(Long.parseLong(s.trim()));
	}

	public Long getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((UnsignedIntegerFourBytes) o).value == value;
	}

	@Override
	public int hashCode() {
		return (int) (value ^ (value >>> 32));
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
