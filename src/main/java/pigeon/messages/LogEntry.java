package pigeon.messages;

import java.util.Map;

/**
 * A log entry (tag 133): timestamp a; level b and category c, int-coded enums (1 to 5, 0 for
 * none) that N.i_2 maps to their wire index; tag d, message e and thread name f, all required;
 * optional g and h.
 */
public final class LogEntry {
    public long a;
    public int b;
    public int c;
    public String d;
    public String e;
    public String f;
    public Map g;
    public String h;
}
