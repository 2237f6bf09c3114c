package pigeon.messages;

/** An action request (tag 134): action a and region b, required, and two optional strings. */
public final class d0_2 {
    public String a;
    public String b;
    public String c;
    public String d;
}
