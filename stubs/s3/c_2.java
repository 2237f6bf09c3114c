// Stand-in for the component framework's factory: builds a component from a container.
package s3;

public interface c_2 {
    Object create(b_2 container);
}
