/*
 * In-memory holder of one value, null until it is set; getValue and setValue here never throw,
 * though the interfaces allow CacheException.
 */
package app.cache.value;

public class ValueHolder<Value> implements MutableValue<Value> {

    private Value value;

    public ValueHolder() {
    }

    public ValueHolder(final Value value) {
        this.value = value;
    }

    @Override
    public Value getValue() {
        return this.value;
    }

    @Override
    public void setValue(Value value) {
        this.value = value;
    }
}
