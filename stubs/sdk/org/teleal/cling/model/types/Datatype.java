/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.types;

/** A state variable's value type: turns a value into its string form and back. */
public interface Datatype<V> {
	V valueOf(String s) throws InvalidValueException;

	String getString(V value) throws InvalidValueException;
}
