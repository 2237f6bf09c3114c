// Stand-in for the event store's function: what is done with a database or a cursor.
package b2;

public interface g_2 {
    Object a(Object input);
}
