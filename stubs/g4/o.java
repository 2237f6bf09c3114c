// Stand-in for the JSON library's object constructor.
package g4;

public interface o {
    Object h();
}
