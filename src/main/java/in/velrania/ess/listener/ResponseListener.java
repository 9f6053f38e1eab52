package in.velrania.ess.listener;

import in.velrania.ess.Utils.Const;

import org.json.JSONObject;

/**
 * Delivers a response as raw text, a result status, an Integer and the parsed JSON.
 */
public interface ResponseListener {
    void onResponse(String sResponse, Const.API_RESULT success, Integer post, JSONObject response);
}
