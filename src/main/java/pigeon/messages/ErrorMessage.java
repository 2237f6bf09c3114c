/*
 * errorCode is a primitive long, so an unset code reads 0.
 */
package pigeon.messages;

/** An error (tag 130): its code, always set, and two optional strings. */
public final class ErrorMessage {
    public long errorCode;
    public String b;
    public String c;
}
