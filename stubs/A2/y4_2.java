// Stand-in for the JSON library's record helper: a value held by the reflection helper, no members called.
package A2;

public final class y4_2 {}
