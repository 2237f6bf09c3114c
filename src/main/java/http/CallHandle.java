package http;

/** One HTTP call, as a listener factory sees it. */
public interface CallHandle {
}
