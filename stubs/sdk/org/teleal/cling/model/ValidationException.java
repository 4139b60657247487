/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model;

public class ValidationException extends Exception {
	public ValidationException(String s) {
		super(s);
	}
}
