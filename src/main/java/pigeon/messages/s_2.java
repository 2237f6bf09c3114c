/*
 * Plain holder of two nullable strings, without conversion code.
 */
package pigeon.messages;

/** A message of tag 129: two optional strings. */
public final class s_2 {
    public String a;
    public String b;
}
