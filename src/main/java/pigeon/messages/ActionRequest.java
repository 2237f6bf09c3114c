package pigeon.messages;

/** An action request (tag 134): action a and region b, required, and two optional strings. */
public final class ActionRequest {
    public String a;
    public String b;
    public String c;
    public String d;
}
