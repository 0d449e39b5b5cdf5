/*
 * Empty abstract base for value sources that adds nothing to ValueSource.
 */
package app.cache.value;

public abstract class AbstractValueSource<Value> implements ValueSource<Value> {
}
