/*
 * Pairs a mutable public value with a boolean flag set at construction.
 */
package app.ads;

public class ValueWithFlag<T> {
    public T value;
    public boolean flag;

    public ValueWithFlag(T value, boolean isMatch) {
        this.value = value;
        this.flag = isMatch;
    }
}
