// Stand-in for a muxer's track: a value handed on with samples, no members called.
package P2;

public final class G_2 {}
