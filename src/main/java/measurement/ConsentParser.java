/*
 * Turns a stored code back into its ConsentStatus by scanning every constant, so '1' gives GRANTED
 * and the result is never null.
 */
package measurement;

public final class ConsentParser {
    private ConsentParser() {
    }

    /** The status stored under this code; an unknown code is UNINITIALIZED. */
    public static ConsentStatus fromCode(char code) {
        for (ConsentStatus status : ConsentStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }
        return ConsentStatus.UNINITIALIZED;
    }
}
