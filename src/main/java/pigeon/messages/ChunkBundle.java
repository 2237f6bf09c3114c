/*
 * Carries a header object and an untyped list of items in public mutable fields.
 */
package pigeon.messages;

import java.util.List;

public final class ChunkBundle {

    public c0_2 header;

    public List items;
}
