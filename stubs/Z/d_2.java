// Stand-in for the media player's audio attributes: a value handed to listeners and trackers, no members called.
package Z;

public final class d_2 {}
