/*
 * Converts this two-string message to and from a two-element list; b() of a(list) gives an equal
 * list when list holds exactly two strings.
 */
package pigeon.messages;

import java.util.ArrayList;

/** A message of tag 135. It travels as its list form, fields in the order a, b, both ways. */
public final class e0_2 {
    public String a;
    public String b;

    public static e0_2 a(ArrayList list) {
        e0_2 value = new e0_2();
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
