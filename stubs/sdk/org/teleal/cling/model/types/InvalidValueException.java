/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.types;

public class InvalidValueException extends RuntimeException {
	public InvalidValueException(String s) {
		super(s);
	}

	public InvalidValueException(String s, Throwable cause) {
		super(s, cause);
	}
}
