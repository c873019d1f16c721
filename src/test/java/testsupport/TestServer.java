package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import app.base.task.ChatApi;
import server.ChatServer;

/** Starts the chat server stand-in from its seed on a free port and points ChatApi at it. */
public final class TestServer {
    private TestServer() {
    }

    public static ChatServer start() throws Exception {
        ChatServer server = new ChatServer(0, Paths.get("stubs/server/seed.json"));
        System.setProperty(ChatApi.BASE_URL_PROPERTY, "http://localhost:" + server.getPort());
        return server;
    }

    /** Signs in as the seed's account, whose password is "ACCOUNT-pass". */
    public static void signIn(String account) {
        if (!ChatApi.login(account, account + "-pass", "test-device").isSuccess())
            throw new AssertionError("sign-in failed for " + account);
    }

    /** Waits for the task's background work, then runs its result on the main looper. */
    public static void finish(AsyncTask<?, ?, ?> task) throws Exception {
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
