// Stand-in for a media load's event info: passed to constructors, no members called.
package w0;

public final class t_2 {}
