/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.types;

public class UnsignedIntegerTwoBytes {
	private final long value;

	public UnsignedIntegerTwoBytes(long value) {
		if (value < 0 || value > 0xFFFFL) throw new NumberFormatException("Value out of range: " + value);
		this.value = value;
	}

	public UnsignedIntegerTwoBytes(String s) {
		// Negative text throws here; Cling assumes zero.
		this(Long.parseLong(s.trim()));
	}

	public Long getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UnsignedIntegerTwoBytes && ((UnsignedIntegerTwoBytes) o).value == value;
	}

	@Override
	public int hashCode() {
		return (int) value;
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
