// Stand-in for the media library's utilities: the clamp.
package c0;

public final class D_2 {
    /** value, clamped to [min, max]. */
    public static long k(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
