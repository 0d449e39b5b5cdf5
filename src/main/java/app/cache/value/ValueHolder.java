package app.cache.value;

/**
 * Unsynchronized holder; value is null until set and setValue never throws.
 */
public class ValueHolder<Value> implements MutableValue<Value> {

    private Value value;

    @Override
    public Value getValue() {
        return this.value;
    }

    @Override
    public void setValue(Value value) {
        this.value = value;
    }
}
