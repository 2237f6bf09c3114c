// Stand-in for a listener set's event: what it does to one listener.
package d0;

public interface t_2 {
    void a(Object listener);
}
