// Stand-in for the kind of an update that g0_2.a records.
package Z3;

public enum a0_2 {
    GENERAL
}
