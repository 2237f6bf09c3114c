/*
 * Converts this nested part to and from a two-element list, index 0 for a and 1 for b.
 */
package pigeon.messages;

import java.util.ArrayList;

/**
 * The nested part of {@link ResultSuccessParams} (its field c). It travels as its list form,
 * fields in the order a, b, both ways.
 */
public final class r_2 {
    public String a;
    public String b;

    /**
     * A list shorter than two throws IndexOutOfBoundsException, and a non-String element throws
     * ClassCastException.
     */
    public static r_2 a(ArrayList list) {
        r_2 value = new r_2();
        value.a = (String) list.get(0);
        value.b = (String) list.get(1);
        return value;
    }

    public ArrayList b() {
        ArrayList list = new ArrayList(2);
        list.add(this.a);
        list.add(this.b);
        return list;
    }
}
