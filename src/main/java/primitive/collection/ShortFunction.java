package primitive.collection;

/**
 * Callback for applying functions to short values
 *
 */
public abstract class ShortFunction {

	/**
	 * Does nothing unless overridden, so subclasses override only what they need.
	 */
	public void apply(short a) {
	}

	public short accumulate(short a, short b) {
		return 0;
	}

}
