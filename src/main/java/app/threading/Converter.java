/*
 * Single-method mapping from a Value to a ReturnType.
 */
package app.threading;

public interface Converter<ReturnType, Value> {
    ReturnType convert(Value val);
}
