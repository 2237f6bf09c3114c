// Stand-in for the data store's state before its first read.
package K;

public final class a0_2 extends x0_2 {
}
