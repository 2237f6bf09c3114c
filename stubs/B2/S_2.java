// Stand-in for a library helper under a shortened name (B2.S_2): a, the clamp that
// JlOtaProgressTracker applies to an overall progress value, keeping it within 0..1.
package B2;

public final class S_2 {
    private S_2() {}

    public static double a(double value) {
        return value < 0.0 ? 0.0 : (value > 1.0 ? 1.0 : value);
    }
}
