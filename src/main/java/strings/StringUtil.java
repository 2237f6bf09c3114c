/*
 * Appends into the caller's builder, so reuse accumulates: concat("a", "b", sb) twice gives
 * "abab".
 */
package strings;

public final class StringUtil {
    private StringUtil() {
    }

    /** Appends a and b to sb and returns the whole. */
    public static String concat(String a, String b, StringBuilder sb) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
