/*
 * timestamp, level and category are primitives, so unset they read 0, which for level and category
 * means none.
 */
package pigeon.messages;

import java.util.Map;

/**
 * A log entry (tag 133): timestamp; level and category, int-coded enums (1 to 5, 0 for none) that
 * N.i_2 maps to their wire index; tag, message and thread name, all required; optional g and h.
 */
public final class LogEntry {
    public long timestamp;
    public int level;
    public int category;
    public String tag;
    public String message;
    public String threadName;
    public Map g;
    public String h;
}
