/*
 * Creates Retrofit service proxies that share one base URL and a Gson converter. The Retrofit
 * builder, OkHttp client builder and Retrofit instance are static. The first createService call
 * adds a basic-level logging interceptor, builds the client and rebuilds Retrofit, and every later
 * call reuses that instance.
 */
package in.velrania.ess.ui;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static final String BASE_URL = "https://ess.example/esswebapi/";

    private static Retrofit.Builder builder = new Retrofit.Builder()
                                                .baseUrl(BASE_URL)
                                                .addConverterFactory(GsonConverterFactory.create());

    /**
     * This first instance has no custom client; createService replaces it on its first call.
     */
    private static Retrofit retrofit = builder.build();
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
                                                                .setLevel(HttpLoggingInterceptor.Level.BASIC);

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();


    public static <S> S createService(Class<S> serviceClass) {
        // The interceptor is one static instance, so this check adds it and rebuilds Retrofit only
        // once.
        if (!httpClient.interceptors().contains(loggingInterceptor)) {
            httpClient.addInterceptor(loggingInterceptor);
            builder.client(httpClient.build());
            retrofit = builder.build();
        }
        return retrofit.create(serviceClass);
    }
}
