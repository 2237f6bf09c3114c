// Stand-in for the client metrics' reason an event was dropped, stored as its ordinal.
package X1;

public enum c_2 {
    REASON_UNKNOWN,
    MESSAGE_TOO_OLD;

    public static c_2 a(int code) {
        return code >= 0 && code < values().length ? values()[code] : REASON_UNKNOWN;
    }
}
