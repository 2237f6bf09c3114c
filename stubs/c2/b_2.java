// Stand-in for the synchronization guard's critical section.
package c2;

public interface b_2 {
    Object e();
}
