package app.scheduler;

/**
 * Represents an immutable value with an observed time moment.
 *
 * @param <T>
 *            the value type
 */
public final class Timestamped<T> {
    private final long timestampMillis;
    private final T value;

    /**
     * Constructs an instance with the given observed value and timestamp.
     * @param timestampMillis the timestamp in milliseconds
     * @param value the value
     */
    public Timestamped(long timestampMillis, T value) {
        this.value = value;
        this.timestampMillis = timestampMillis;
    }

    /**
     * Returns the timestamp in milliseconds
     * @return the timestamp in milliseconds
     */
    public long getTimestampMillis() {
        return timestampMillis;
    }

    /**
     * Returns the observed value
     * @return the value
     */
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Any Timestamped matches regardless of its type argument. Equality needs the same
        // timestamp and equal values, and two null values count as equal.
        if (!(o instanceof Timestamped)) {
            return false;
        }
        final Timestamped<?> rhs = (Timestamped<?>) o;
        if (timestampMillis != rhs.timestampMillis) {
            return false;
        }
        final Object v = value;
        final Object v2 = rhs.value;
        return v == v2 || (v != null && v.equals(v2));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        final long timestamp = timestampMillis;
        final Object v = value;
        // The 64-bit timestamp is folded into an int by XOR-ing its high and low halves. For
        // example, timestamp 1 with a null value gives 31 * (31 + 1) + 0 = 992.
        return prime * (prime + (int) (timestamp ^ (timestamp >>> 32))) + (v == null ? 0 : v.hashCode());
    }

    @Override
    public String toString() {
        return String.format("Timestamped(timestampMillis = %d, value = %s)",
                timestampMillis, value);
    }
}
