// Stand-in for the user agent publisher type: a component key, no members called.
package X3;

public interface c_2 {}
