/*
 * Process-wide reporter that posts named events as JSON to a counting endpoint. init must run
 * before getInstance, which throws otherwise. log builds a body from the token, the platform and
 * the parameter, then sends it asynchronously with OkHttp. A successful response records the
 * parameter in the default shared preferences, and log(param, true) reads that record to skip
 * parameters already sent.
 */
package be.ixvofen.core.stats;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class StatsService {

    private static final String TAG = "Acme StatsUtil";

    private static final String STATS_API_URL = "https://stats.analytics.example/v1";
    /** The system property with the counter's address, read at each log; by default STATS_API_URL. */
    public static final String SETTING_STATS_API_URL = "ixvofen.statsApiUrl";
    /**
     * Shared-preference keys are this prefix plus the parameter, one boolean per parameter.
     */
    private static final String STATS_PREF_PREFIX = "IxvoFenStats:";

    private Application app;
    private String appToken;

    /**
     * Held statically; init replaces it when called with a different Application.
     */
    private static StatsService INSTANCE;

    private StatsService(Application context, String appToken) {
        this.app = context;
        this.appToken = appToken;
    }

    public static void init(Application context, String clientId) {

        if (INSTANCE != null && INSTANCE.app == context) { // once per application (a test's new one starts afresh)
            throw new RuntimeException("Can't run init more than once");
        }
        INSTANCE = new StatsService(context, clientId);
    }

    public static StatsService getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("Please run init call once first");
        }
        return INSTANCE;
    }

    /**
     * Always sends, yet a success still records the parameter, so later onceEver calls for it are
     * skipped.
     */
    public void log(String param) {
        log(param, false);
    }

    public void log(final String param, boolean onceEver) {

        // Only the stored flag is checked, and it is written when a response arrives, so two calls
        // made before that response both send.
        if(onceEver && PreferenceManager.getDefaultSharedPreferences(app).getBoolean(STATS_PREF_PREFIX + param, false)) return;

        try {

            JSONObject json = new JSONObject();
            json.put("app_token", appToken);
            json.put("platform", "Android");
            json.put("parameter", param);

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json.toString());
            // The address is read from the system property on each call and has "/log" appended,
            // so changing the property affects later calls without another init.
            Request request = new Request.Builder()
                    .url(System.getProperty(SETTING_STATS_API_URL, STATS_API_URL) + "/log")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();

            OkHttpClient okHttpClient = new OkHttpClient();
            // enqueue returns at once and OkHttp runs the callbacks on a background thread, so the
            // caller never waits and the outcome is only logged.
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                    Log.d(TAG, "Acme StatsService log '" + param + "' failed");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Only a successful status records the parameter; failed responses and network
                    // errors leave the flag unset, so a later onceEver call tries again.
                    if (response.isSuccessful()) {

                        PreferenceManager.getDefaultSharedPreferences(app).edit()
                                .putBoolean(STATS_PREF_PREFIX + param, true)
                                .apply();

                        Log.d(TAG, "Acme StatsService log '" + param + "' success");
                    } else {

                        Log.d(TAG, "Acme StatsService log '" + param + "' failed");
                    }
                }
            });

        } catch (Exception e) {

            // Errors while building the JSON or the request, such as an invalid URL from the
            // property, are printed and dropped, and the caller never sees them.
            e.printStackTrace();
        }
    }
}
