// Stand-in for a consumer: accept takes each value.
package C;

public interface a_2<T> {
    void accept(T value);
}
