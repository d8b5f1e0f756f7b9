/*
 * Talks to a policy server over HTTP: it loads a list of policies or a single policy, records a
 * user's consent or refusal, and requests a data export or account deletion. init creates one
 * shared instance and getInstance returns it, throwing until init has run. Each public call builds
 * a route carrying the default locale or the user's ID and turns it into an authorized GET or POST
 * through newBuilder and a fresh OkHttpClient. It then enqueues the request and reports the
 * outcome to the given listener; a null listener makes the call return without sending anything.
 */
package be.ixvofen.core.policy;

import android.app.Application;

import be.ixvofen.core.MainThreadCallback;
import be.ixvofen.core.Result;
import be.ixvofen.core.policy.model.Policy;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class PolicyService {

  private static String TAG = "IxvoFenCore:" + PolicyService.class.getSimpleName();
  /**
   * This is the base address used when the system property below is unset; routes are appended to
   * it directly and each begins with a slash.
   */
  private static String POLICY_API_URL = "https://policy.vendor.example/api";
  /** The system property with the policy server's address, read at each request; by default POLICY_API_URL. */
  public static final String SETTING_POLICY_API_URL = "ixvofen.policyApiUrl";

  private static PolicyService INSTANCE;

  private Application app;
  private Gson gson;
  private String apiToken;

  public PolicyService(Application app, String apiToken) {
    this.app = app;
    this.apiToken = apiToken;
    // The naming policy maps Java field names to dashed lower-case JSON keys, so a field createdAt
    // is read from created-at, for every response this instance parses.
    this.gson = new GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
        .create();
  }

  /**
   * Initialize Service
   */
  public static void init(Application app, String apiToken) {
    if (INSTANCE != null && INSTANCE.app == app) { // once per application (a test's new one starts afresh)
      throw new RuntimeException("Can't run init more than once");
    } else {
      INSTANCE = new PolicyService(app, apiToken);
    }
  }

  /**
   * Get Instance
   *
   * @return PolicyService
   */
  public static PolicyService getInstance() {
    if (INSTANCE == null) {
      throw new RuntimeException("Please run init call once first");
    } else {
      return INSTANCE;
    }
  }

  /**
   * Get Policies
   */
  public void getPolicies(String userId, boolean all, final PolicyListener listener) {

    if (listener == null) {
      return;
    }
    // With userId 42, all true and locale en_US, the route is
    // /policy?user_id=42&locale=en_US&all=1; the values go into the query as given.
    String url = String.format("/policy?user_id=%s&locale=%s&all=%s", userId, getLocale(), all ? "1" : "0");

    Call call = newGetCall(url);
    call.enqueue(new MainThreadCallback() {
      @Override
      public void onFail(Exception e) {
        listener.onError(e);
      }

      @Override
      public void onSuccess(String body) {
        try {
          // The anonymous TypeToken subclass keeps the generic type, so Gson builds a Result
          // holding an ArrayList of Policy. Parse errors, and a JSON null body that leaves result
          // null, reach onError through the catch.
          Type type = new TypeToken<Result<ArrayList<Policy>>>() {}.getType();
          Result<ArrayList<Policy>> result = gson.fromJson(body, type);
          listener.onPoliciesLoaded(result.getData());
        }
        catch(Exception err) {
          listener.onError(err);
        }

      }
    });
  }

  /**
   * Get Policy
   * get single policy
   */
  public void getPolicy(String uuid, String userId, final PolicyListener listener) {
    if (listener == null) {
      return;
    }

    // A null userId drops the user_id parameter: uuid abc gives /policy/abc?locale=en_US.
    String url = userId == null
        ? String.format("/policy/%s?locale=%s", uuid, getLocale())
        : String.format("/policy/%s?user_id=%s&locale=%s", uuid, userId, getLocale());
    Call call = newGetCall(url);
    call.enqueue(new MainThreadCallback() {
      @Override
      public void onFail(Exception e) {
        listener.onError(e);
      }

      @Override
      public void onSuccess(String body) {
        try {
          Type type = new TypeToken<Result<Policy>>() {}.getType();
          Result<Policy> result = gson.fromJson(body, type);
          // The single result is wrapped in a one-element list so the same onPoliciesLoaded
          // callback serves both lookups.
          ArrayList<Policy> list = new ArrayList<>();
          list.add(result.getData());
          listener.onPoliciesLoaded(list);
        }
        catch(Exception err) {
          listener.onError(err);
        }
      }
    });
  }

  /**
   * Accept or decline Policy
   * post to server each policy check by the user
   */
  public void checkPolicy(String name, String userId, final boolean positive, final PolicyCheckListener listener) {
    if (listener == null) {
      return;
    }
    RequestBody formBody = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("user_id", userId)
        .addFormDataPart("positive", positive ? "1" : "0")
        .build();

    Call call = newPostCall(String.format("/policy/%s/consent", name), formBody);
    call.enqueue(new MainThreadCallback() {

      @Override
      public void onFail(Exception e) {
        listener.onError(e);
      }

      @Override
      public void onSuccess(String body) {
        // The response body is not read; the listener just gets back the positive flag that was
        // sent.
        listener.onPolicyChecked(positive);
      }
    });
  }

  /**
   * Request Data Export
   * Request the policy owner to send data an user has on the platform.
   */
  public void requestDataExport(String userId, final PolicyActionListener listener) {
    requestAction("export", userId, listener);
  }

  /**
   * Request Account Deletion
   * Request the policy owner to delete an user and all data an user has on the platform.
   */
  public void requestAccounDeletion(String userId, final PolicyActionListener listener) {
    requestAction("forget", userId, listener);
  }

  /**
   * Request Action
   */
  private void requestAction(String action, String userId, final PolicyActionListener listener) {
    // A null userId also returns silently, and no listener method is called.
    if (listener == null || userId == null) {
      return;
    }
    RequestBody formBody = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("user_id", userId)
        .build();

    // action becomes the first path segment: export with locale en_US gives /export?locale=en_US.
    Call call = newPostCall(String.format("/%s?locale=%s", action, getLocale()), formBody);
    call.enqueue(new MainThreadCallback() {

      @Override
      public void onFail(Exception e) {
        listener.onError(e);
      }

      @Override
      public void onSuccess(String body) {
        try {
          // This expects a body shaped like {data: {message: ...}}; a missing key or malformed
          // JSON reports null through onPolicyAction rather than onError.
          String data = new JSONObject(body).getJSONObject("data").getString("message");
          listener.onPolicyAction(data);
        }catch (Exception err) {
          listener.onPolicyAction(null);
        }
      }
    });

  }

  /**
   * Get Locale
   */
  private String getLocale() {
    // Locale.toString joins language and country with an underscore, as in en_US, or gives just en
    // when no country is set.
    return Locale.getDefault().toString();
  }

  /**
   * New Builder
   */
  private Request.Builder newBuilder(String route) {
    Request.Builder builder = new Request.Builder();
    // The property is read on every request, so a change takes effect on the next call. The token
    // is sent as the whole Authorization header value, with no scheme prefix added.
    builder.url(System.getProperty(SETTING_POLICY_API_URL, POLICY_API_URL) + route)
        .addHeader("Accept", "application/json")
        .addHeader("Authorization", this.apiToken);
    return builder;
  }

  /**
   * New Get
   */
  private Call newGetCall(String route) {
    Request request = newBuilder(route).get().build();
    return getHttpClient().newCall(request);
  }

  /**
   * New Post
   */
  private Call newPostCall(String route, RequestBody formBody) {
    Request request = newBuilder(route).post(formBody).build();
    return getHttpClient().newCall(request);
  }

  /**
   * Http Client
   * get client with logging interceptor
   */
  private OkHttpClient getHttpClient() {
    // Each request gets a newly built client; BODY level logs the headers and full bodies of
    // requests and responses, including the form fields sent.
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    // keep the API token out of the logs
    interceptor.redactHeader("Authorization");
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.addInterceptor(interceptor);

    return builder.build();
  }
}
