/*
 * A callback for one JSON response string, or for a failure with or without an exception.
 */
package in.velrania.ess.listener;

public interface DataResponseListener {
    void onResponse(String json);

    void onFailure(String result);

    void onFailure(String s, Exception e);
}
