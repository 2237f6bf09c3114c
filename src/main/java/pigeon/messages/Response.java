/*
 * statusCode is a primitive long, so an unset code reads 0.
 */
package pigeon.messages;

/** A response (tag 132): its status code, always set, and six optional strings. */
public final class Response {
    public long statusCode;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
}
