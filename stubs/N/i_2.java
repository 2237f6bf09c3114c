// Stand-in for the helper of int-coded enums: a code (1 to n) is written on the wire as its
// index, b, and c(n) gives the n codes in index order, so c(n)[b(code)] is the code again.
package N;

public final class i_2 {
    private i_2() {
    }

    public static int b(int code) {
        return code - 1;
    }

    public static int[] c(int count) {
        int[] codes = new int[count];
        for (int index = 0; index < count; index++) codes[index] = index + 1;
        return codes;
    }
}
