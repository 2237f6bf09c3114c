/*
 * Plain holder; its nested part c is an r_2, which has its own list conversion.
 */
package pigeon.messages;

/** The params of resultSuccess (tag 131): two optional strings and an optional nested part. */
public final class ResultSuccessParams {
    public String a;
    public String b;
    public r_2 c;
}
