/*
 * Base for all site requests. url() builds the ajax endpoint with service and action, get and post
 * wrap it in a request, and enqueue adds the cookie, runs the call on okhttp's threads and unwraps
 * the reply. Every outcome (network error, parse error, bad state or success) ends in exactly one
 * callback posted to the main looper. Subclasses add their own actions through the same protected
 * helpers, and the client, handler and Gson are shared by all instances.
 */
package cn.calsaza.nativeui.server.client;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.calsaza.business.API;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基础请求实现: every call goes to {base}/include/ajax.php?service=S&amp;action=A with the cookie
 * string this factory was made with. The reply is {"state":100,"info":...}; info is parsed into the
 * callback's type, any other state fails with the server's text. Callbacks run on the main thread.
 */
public class HNClientFactory {

    /**
     * One client for the whole app, so all factories share its connection pool and threads.
     */
    protected static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * okhttp delivers on its own threads, so results are posted through this handler to the main
     * looper.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /**
     * Fixed for the life of the factory; a new cookie needs a new factory.
     */
    protected final String cookie;

    public HNClientFactory(String cookie) {
        this.cookie = cookie;
    }

    protected HttpUrl.Builder url(String service, String action) {
        // The base url is read again for each request; addQueryParameter encodes the values it
        // adds.
        return HttpUrl.get(API.getInstance().getBaseUrl() + "/include/ajax.php").newBuilder()
                .addQueryParameter("service", service)
                .addQueryParameter("action", action);
    }

    protected static Type listOf(Class<?> item) {
        // Gson needs the element type at runtime, e.g. listOf(FuncResp.class) gives
        // List<FuncResp>.
        return TypeToken.getParameterized(List.class, item).getType();
    }

    protected <T> void get(HttpUrl.Builder url, Type type, HNCallback<T, HNError> callback) {
        enqueue(new Request.Builder().url(url.build()), type, callback);
    }

    protected <T> void post(HttpUrl.Builder url, RequestBody body, Type type, HNCallback<T, HNError> callback) {
        enqueue(new Request.Builder().url(url.build()).post(body), type, callback);
    }

    /**
     * The cookie holds UTF-8 (the city's name), so it is sent as it is.
     */
    private <T> void enqueue(Request.Builder request, Type type, HNCallback<T, HNError> callback) {
        // headers() replaces the request's header set, which holds nothing yet at this point.
        if (!TextUtils.isEmpty(cookie)) {
            request.headers(new Headers.Builder().addUnsafeNonAscii("Cookie", cookie).build());
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null; String.valueOf then gives the text "null".
                fail(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result;
                // try-with-resources closes the response on every path, including the early return
                // for a bad state.
                try (Response r = response) {
                    // A body that is not a JSON object, or a reply without state, throws here and
                    // ends in the catch with code -1.
                    JsonObject reply = JsonParser.parseString(r.body().string()).getAsJsonObject();
                    int state = reply.get("state").getAsInt();
                    JsonElement info = reply.get("info");
                    // Callers asking for a JsonObject get the full reply whatever the state, so a
                    // state other than 100 is not a failure for them.
                    if (type == JsonObject.class) {
                        // The caller reads the state itself.
                        result = GSON.fromJson(reply, type);
                    } else if (state != 100) {
                        // info goes out as plain text when it is a primitive and as its JSON text
                        // otherwise, e.g. {"state":200,"info":"x"} fails with 200 and "x".
                        fail(callback, state, info == null || info.isJsonNull() ? ""
                                : info.isJsonPrimitive() ? info.getAsString() : info.toString());
                        return;
                    } else {
                        // Void callers get null without info being parsed; other callers get info
                        // parsed into the requested type.
                        result = type == Void.class ? null : GSON.fromJson(info, type);
                    }
                } catch (Exception e) {
                    // Any exception while reading or parsing, including a Gson type mismatch,
                    // becomes code -1 with the exception's message.
                    fail(callback, -1, String.valueOf(e.getMessage()));
                    return;
                }
                // Success is posted only after the try block has closed the response, so the
                // callback never runs while the body is still open.
                MAIN.post(() -> callback.onSuccess(result));
            }
        });
    }

    private static <T> void fail(HNCallback<T, HNError> callback, int code, String msg) {
        // Failures are posted to the main thread too, so callers may touch views in either
        // callback.
        MAIN.post(() -> callback.onFail(new HNError(code, msg)));
    }

    /**
     * 首页功能模块
     */
    public void getAllFuncInfoList(HNCallback<List<FuncResp>, HNError> callback) {
        get(url("siteConfig", "siteModule"), listOf(FuncResp.class), callback);
    }

    /**
     * The whole reply: state 100 when a city has that domain.
     */
    public void verifyCityDomain(String domain, HNCallback<JsonObject, HNError> callback) {
        get(url("siteConfig", "verifyCityDomain").addQueryParameter("domain", domain), JsonObject.class, callback);
    }

    /**
     * Each item of the info array is parsed into a SiteCityResp.
     */
    public void getSiteCityList(HNCallback<List<SiteCityResp>, HNError> callback) {
        get(url("siteConfig", "siteCity"), listOf(SiteCityResp.class), callback);
    }

    /**
     * info is parsed as a single object rather than a list.
     */
    public void getMultiLanguageText(HNCallback<MultiLanguageTextResp, HNError> callback) {
        get(url("siteConfig", "lang"), MultiLanguageTextResp.class, callback);
    }

    /**
     * This is the same type that AppInfoUtils stores, so the reply can be saved there as it is.
     */
    public void getConfigCurrency(HNCallback<ConfigCurrencyRealm, HNError> callback) {
        get(url("siteConfig", "currency"), ConfigCurrencyRealm.class, callback);
    }
}
