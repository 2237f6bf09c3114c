// Stand-in for the media player's media metadata: a value handed to listeners and trackers, no members called.
package Z;

public final class A_2 {}
