package pigeon.messages;

/** The type of {@link ChunkBundle#header}; no member of it is used. */
public final class c0_2 {
}
