package net.evdavex.rest.request;

/**
 * Result of a PostTask: the reply body, or a failure.
 */
public interface RestTaskCallback {
    void onTaskComplete(String response);

    void onTaskNotComplete();
}
