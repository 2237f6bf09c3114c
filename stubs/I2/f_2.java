// Stand-in for the tasks library's completion listener.
package I2;

public interface f_2 {
    void j(k_2 task);
}
