/*
 * Contract for any object that reports whether it is currently switched on.
 */
package app.tracking.core;

public interface Switchable {
    boolean isEnabled();
}
