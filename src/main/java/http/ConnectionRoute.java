package http;

/** A route a connection was made on. */
public final class ConnectionRoute {
}
