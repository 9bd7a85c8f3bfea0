/*
 * Checks how request failures reach the app: an HTTP error status and a truncated body each arrive
 * at ResultCallback.onError with a message. It also checks that a post without params still passes
 * the server's sign check, and that the home page recovers from being offline through its retry
 * view. Each request test points the app elsewhere through api.base.url, which AppTest restores
 * afterwards.
 */
package com.jz11.myapplication;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.jz11.client.R;
import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.net.HttpUtils;
import com.jz11.myapplication.net.ResultCallback;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ApiErrorsTest extends AppTest {

    /** Records the error a request ends with. */
    private static class Failure extends ResultCallback<Object> {
        /**
         * Null until onError runs, which is what each waitUntil polls for.
         */
        String message;

        @Override
        public void onError(String error) {
            message = error;
        }
    }

    @Test
    public void anHttpErrorGivesItsCode() throws Exception {
        // Under this base URL the server has no pages: every call gets HTTP 404.
        System.setProperty("api.base.url", server.baseUrl() + "none/");
        Failure notFound = new Failure();
        ApiClient.getHomeData(notFound);
        waitUntil(() -> notFound.message != null);
        assertEquals("请求数据失败：404", notFound.message);
    }

    @Test
    public void aBodyCutShortGivesANetworkError() throws Exception {
        // Port 0 takes a free port, and a backlog of 1 on loopback is enough for the single
        // request.
        try (ServerSocket cutShort = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cutShort.accept()) {
                    // Takes the whole request, then sends a chunk of 256 bytes that ends after 7.
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    int length = 0;
                    // Reads header lines up to the blank line that ends them, keeping the
                    // Content-Length value.
                    for (String line; !(line = in.readLine()).isEmpty(); ) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    // The request body is read before answering, so the reply comes after the
                    // whole request.
                    in.read(new char[length]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\n{\"code\"".getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            System.setProperty("api.base.url", "http://127.0.0.1:" + cutShort.getLocalPort() + "/");
            Failure failure = new Failure();
            ApiClient.getHomeData(failure);
            waitUntil(() -> failure.message != null);
            // The status was 200, so the message comes from the broken body, not from a status
            // code.
            assertEquals("网络错误", failure.message);
        }
    }

    @Test
    public void aPostWithoutParamsStillCarriesTheCommonFieldsAndSign() throws Exception {
        // A one-element array, so the anonymous callback can store its result.
        String[] answer = new String[1];
        HttpUtils.post(server.baseUrl() + "api/getNowVer", null, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(String content) {
                answer[0] = content;
            }

            @Override
            public void onFailure(int responseCode, Exception exc, String errMsg) {
                // This text is not JSON, so on a failure the parse below throws and the test
                // fails.
                answer[0] = "failure " + responseCode;
            }
        });
        waitUntil(() -> answer[0] != null);
        // The server answers 401 to a post without a valid sign.
        assertEquals(200, new JsonParser().parse(answer[0]).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void offlineTheHomeRetriesOnceOnline() throws Exception {
        // With no active network before the activity starts, the home's first load fails.
        setNetwork(-1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search starts from the home top background's parent so that the home page's
        // el_layout is the one found.
        View state = ((View) activity.findViewById(R.id.view_home_top_bg).getParent()).findViewById(R.id.el_layout);
        assertEquals(Arrays.asList("加载失败，点击重试"), texts(state));

        setNetwork(ConnectivityManager.TYPE_WIFI);
        withText(state, "加载失败，点击重试").performClick();
        ListView list = activity.findViewById(R.id.lv_home_list_view);
        // Passes once the list has rows and the error view is hidden.
        waitUntil(() -> list.getChildCount() > 0 && !state.isShown());
    }
}
