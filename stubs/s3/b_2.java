// Stand-in for the component framework's container, from which factories take what they need.
package s3;

public interface b_2 {}
