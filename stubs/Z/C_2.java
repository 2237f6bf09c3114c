// Stand-in for the media player's timed metadata: a value handed to listeners and trackers, no members called.
package Z;

public final class C_2 {}
