package http;

/** Listens to the events of an HTTP call. */
public class CallListener {
}
