// Stand-in for the media player's group of cues: a value handed to listeners, no members called.
package b0;

public final class c_2 {}
