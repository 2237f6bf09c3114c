/*
 * Stores the varargs array itself, so a caller passing an array shares it.
 */
package timeline;

public final class TimelineEntry {
    public final long[] timestamps;

    public TimelineEntry(long... timestamps) {
        this.timestamps = timestamps;
    }
}
