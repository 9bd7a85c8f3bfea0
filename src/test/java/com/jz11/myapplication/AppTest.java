/*
 * Sets up every app test: a shared API server started once, the app's base URL pointed at it,
 * Wi-Fi, and a snapshot of the server's catalogue restored after each test. Helpers start
 * MainActivity, read texts and rows back from views, switch the network and wait on conditions.
 * waitUntil is the main way tests let background work finish, since it alternates main-looper
 * passes with short sleeps.
 */
package com.jz11.myapplication;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jz11.client.R;
import com.jz11.myapplication.activity.GameActivity;
import com.jz11.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in API server on a free loopback port, the app pointed at it
 * (api.base.url), Wi-Fi connected, and a wait that runs the main looper while background work goes on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started only while null, so later tests reuse the same server and port.
     */
    protected static ApiServer server;
    private JsonObject catalogueCopy;

    @Before
    public void startServerAndWifi() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        // Reset before each test so a network change from an earlier test does not carry over.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // A deep copy, so changes a test makes to the live catalogue do not reach the snapshot.
        catalogueCopy = server.catalogue().deepCopy();
    }

    /** Undoes a test's changes to the server's catalogue and to the base URL. */
    @After
    public void restoreServer() {
        for (String key : catalogueCopy.keySet()) {
            // Only keys present at the start are put back, replacing the test's version; keys a
            // test adds remain.
            server.catalogue().add(key, catalogueCopy.get(key).deepCopy());
        }
        System.setProperty("api.base.url", server.baseUrl());
    }

    /**
     * Starts the app into MainActivity and waits until the home list has loaded and the promoted game
     * has been opened; the starts so far (that one, the permission request) are taken, so the next
     * one recorded comes from the test's own steps.
     */
    protected static MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_home_list_view);
        // peek leaves the GameActivity start recorded, so the condition can be checked again on
        // the next pass.
        waitUntil(() -> list.getAdapter().getCount() > 0 && opensGame(shadowOf(activity).peekNextStartedActivity()));
        // getNextStartedActivity removes each start it returns, so this loop empties the list.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return activity;
    }

    /** True when the intent starts GameActivity. */
    protected static boolean opensGame(Intent intent) {
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(GameActivity.class.getName());
    }

    /** The texts of the text views shown under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // isShown also checks ancestors, so text under a hidden group is skipped. Buttons count
        // too, since they are TextViews.
        if (root.isShown() && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The game names the list's rows show, top to bottom. */
    protected static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        // Only rows laid out on screen are children, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.id_mobile_game_detail_game_name)).getText().toString());
        }
        return names;
    }

    /** The first view shown under root whose text holds this text. */
    protected static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view matches.
        return found.get(0);
    }

    /** Sets the connected network: TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    protected static void setNetwork(int type) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int t : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // -1 equals neither type, so both networks end up disconnected.
            boolean on = t == type;
            shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(
                    on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, t, 0, on,
                    on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(type == -1 ? null : cm.getNetworkInfo(type));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep lets background threads run between looper passes. A condition that
            // is already true returns after a single idle.
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
