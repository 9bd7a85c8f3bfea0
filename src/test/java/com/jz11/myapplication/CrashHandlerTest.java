/*
 * Feeds an uncaught exception to the default handler and checks the result. The process is killed,
 * and one crash log holding device, version and stack details is written to the app's crash
 * directory. The same text is posted to the server's errors list.
 */
package com.jz11.myapplication;

import android.os.Looper;
import android.os.Process;

import com.jz11.myapplication.util.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@Config(shadows = CrashHandlerTest.ShadowKilledProcess.class)
public class CrashHandlerTest extends AppTest {

    /** Thrown where the process would end: CrashHandler kills it, and would then call System.exit. */
    static class ProcessKilled extends RuntimeException {
    }

    /** Records the kill as Robolectric does, then stops the killed thread before System.exit. */
    @Implements(Process.class)
    public static class ShadowKilledProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            ShadowProcess.killProcess(pid);
            // Unwinds the handler here, so the System.exit after killProcess never runs and the
            // test JVM survives.
            throw new ProcessKilled();
        }
    }

    @Test
    public void uncaughtExceptionWritesCrashLogAndPostsItThenKillsTheProcess() throws Exception {
        // Starting the activity first brings the app up before the handler is called.
        Robolectric.buildActivity(MainActivity.class).setup();
        Throwable crash = new IllegalStateException("boom", new NullPointerException("root cause"));
        try {
            // What the runtime does with an exception the main thread does not catch
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), crash);
            // Reached only if the handler returns without killing the process.
            fail("the process lives on");
        } catch (ProcessKilled expected) {
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }

        File[] logs = new File(StorageUtils.getAppDirectory(RuntimeEnvironment.getApplication()), "crash").listFiles();
        // Exactly one log is expected, so the crash directory must start empty for this test.
        assertEquals(1, logs.length);
        // The name is crash-, four digits, five dash-led pairs of digits, a dash and a number,
        // then .log.
        assertTrue(logs[0].getName().matches("crash-\\d{4}(-\\d\\d){5}-\\d+\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("MODEL=") && log.contains("versionName="));
        assertTrue(log.contains("java.lang.IllegalStateException: boom") && log.contains("Caused by: java.lang.NullPointerException: root cause"));

        // The upload arrives after the handler returns, so the test waits for the server to record
        // it.
        waitUntil(() -> !server.errors().isEmpty());
        assertEquals(log, server.errors().get(0).get("crashStr"));
    }
}
