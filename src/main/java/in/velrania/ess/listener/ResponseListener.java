package in.velrania.ess.listener;

import in.velrania.ess.Utils.Const;

import org.json.JSONObject;

/**
 * Delivers the API method of a response, its result status, its response code and the parsed JSON.
 */
public interface ResponseListener {
    void onResponse(String method, Const.API_RESULT result, Integer responseCode, JSONObject response);
}
