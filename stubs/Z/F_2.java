// Stand-in for the media player's track selection parameters: a value handed to listeners and trackers, no members called.
package Z;

public final class F_2 {}
