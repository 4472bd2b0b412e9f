package app.ui.prop;

import android.util.Property;

/**
 * A named property of type V held by objects of type T, as used by animators. Values are set
 * through {@link #setValue}.
 * 
 * @param <T> The object type
 * @param <V> The value type
 */
public abstract class PropertyBinding<T, V> extends Property<T, V> {

	public PropertyBinding(Class<V> type, String name) {
		super(type, name);
	}

	/**
	 * Sets the value on the object.
	 */
	abstract public void setValue(T object, V value);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void set(T object, V value) {
		setValue(object, value);
	}

}
