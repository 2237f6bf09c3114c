// Stand-in for the transport runtime's event store, as its callers know it.
package b2;

public interface d_2 {}
