// Stand-in for the data store's state, of which o0_2, d_2, a0_2 and y0_2 are the cases.
package K;

public abstract class x0_2 {
}
