package com.jz11.myapplication;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.jz11.client.R;
import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.net.ResultCallback;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ApiErrorsTest extends AppTest {

    /** Records the error a request ends with. */
    private static class Failure extends ResultCallback<Object> {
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
    public void offlineTheHomeRetriesOnceOnline() throws Exception {
        setNetwork(-1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View state = ((View) activity.findViewById(R.id.view_home_top_bg).getParent()).findViewById(R.id.el_layout);
        assertEquals(Arrays.asList("加载失败，点击重试"), texts(state));

        setNetwork(ConnectivityManager.TYPE_WIFI);
        withText(state, "加载失败，点击重试").performClick();
        ListView list = activity.findViewById(R.id.lv_home_list_view);
        waitUntil(() -> list.getChildCount() > 0 && !state.isShown());
    }
}
