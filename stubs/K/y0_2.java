// Stand-in for the data store's final state, once it is closed.
package K;

public final class y0_2 extends x0_2 {
}
