// Stand-in for the transport runtime's client health metrics store, as its callers know it.
package b2;

public interface c_2 {}
