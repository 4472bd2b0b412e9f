package app.ui.prop;

/**
 * A {@link PropertyBinding} for integer values that forwards boxed values to a
 * primitive int setter.
 * 
 * @param <T> The object type
 */
public abstract class IntegerPropertyBinding<T> extends PropertyBinding<T, Integer> {

	public IntegerPropertyBinding(String name) {
		super(Integer.class, name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setValue(T object, Integer value) {
		// A null value fails on unboxing, so callers must pass a non-null Integer.
		setIntValue(object, value.intValue());
	}

	/**
	 * Sets the primitive int value on the object.
	 */
	abstract public void setIntValue(T object, int intValue);

}
