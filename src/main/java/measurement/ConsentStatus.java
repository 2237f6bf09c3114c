/*
 * Each constant carries a distinct code char that ConsentParser.fromCode matches against.
 */
package measurement;

/** A consent status and the one-character code it is stored as. */
public enum ConsentStatus {
    UNINITIALIZED('-'),
    DENIED('0'),
    GRANTED('1');

    public final char code;

    ConsentStatus(char code) {
        this.code = code;
    }
}
