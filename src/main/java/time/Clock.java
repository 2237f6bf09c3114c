package time;

/** The clock of a measurement context; its callers read System's clocks. */
public final class Clock {
}
