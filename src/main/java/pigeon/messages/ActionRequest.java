/*
 * Plain mutable holder; every field is a nullable String set directly.
 */
package pigeon.messages;

/** An action request (tag 134): action and region, required, and two optional strings. */
public final class ActionRequest {
    public String action;
    public String region;
    public String c;
    public String d;
}
