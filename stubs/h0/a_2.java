// Stand-in for the analytics event time: passed to constructors, no members called.
package h0;

public final class a_2 {}
