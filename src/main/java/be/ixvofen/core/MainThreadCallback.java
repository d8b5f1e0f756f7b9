package be.ixvofen.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An OkHttp callback that hands its outcome to the main thread: {@link #onSuccess} with the body of a successful
 * response, {@link #onFail} when the call failed or the server answered with an error status.
 */
public abstract class MainThreadCallback implements Callback {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFail(Exception e);

    public abstract void onSuccess(String body);

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        mainHandler.post(() -> onFail(e));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        try (ResponseBody responseBody = response.body()) {
            final String body = responseBody != null ? responseBody.string() : "";
            if (response.isSuccessful()) {
                mainHandler.post(() -> onSuccess(body));
            } else {
                final IOException error = new IOException("HTTP " + response.code() + " for " + call.request().url().encodedPath());
                mainHandler.post(() -> onFail(error));
            }
        } catch (IOException e) {
            mainHandler.post(() -> onFail(e));
        }
    }
}
