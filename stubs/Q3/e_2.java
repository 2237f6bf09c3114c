// Stand-in for the heartbeat consumer type: a component key, no members called.
package Q3;

public interface e_2 {}
