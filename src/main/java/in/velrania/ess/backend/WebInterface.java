package in.velrania.ess.backend;

import android.content.Context;

import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.listener.DataResponseListener;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls to the ESS web API. Requests run on OkHttp's threads; the listener is called there
 * too (LoginAPI moves the results to the UI thread). A timeout reports "SocketTimeoutException".
 */
public class WebInterface {
    /**
     * Reverse-geocoding address; the "lat,long" text is appended. Public and non-final like
     * Const's addresses, so it can point at another server.
     */
    public static String GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";

    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** GET of Const.API_HOST + method; the answer is XML. */
    public static void doGetRequest(String method, Context context, DataResponseListener listener) {
        send(Const.API_HOST + method, null, listener);
    }

    public static void doGetRequest1(String method, Context context, DataResponseListener listener) {
        send(actionUrl(context, method), null, listener);
    }

    public static void doGetMenuRequest(String method, Context context, DataResponseListener listener) {
        send(actionUrl(context, method), null, listener);
    }

    /** method is "lat,long"; the answer is JSON with results[0].formatted_address. */
    public static void doGetAddress(String method, Context context, DataResponseListener listener) {
        send(GEOCODE_URL + method, null, listener);
    }

    public static void doPostRequest(String method, String jsonBody, Context context, DataResponseListener listener) {
        send(actionUrl(context, method), RequestBody.create(jsonBody, JSON), listener);
    }

    private static String actionUrl(Context context, String method) {
        return Pref.getStringValue(context, "BaseURL", "") + Const.URL_ACTION + method;
    }

    private static void send(String url, RequestBody body, final DataResponseListener listener) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            request = (body == null ? builder : builder.post(body)).build();
        } catch (IllegalArgumentException e) {
            listener.onFailure(e.getMessage(), e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e instanceof SocketTimeoutException ? "SocketTimeoutException" : String.valueOf(e.getMessage()), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        listener.onResponse(r.body().string());
                    } else {
                        listener.onFailure("HTTP " + r.code(), new IOException("HTTP " + r.code() + " " + url));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
