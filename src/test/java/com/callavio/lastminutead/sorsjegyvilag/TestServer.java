/*
 * Runs the game server as a separate JVM process for the tests, routes the app's HTTP to it and
 * gives tests ways to drive and wait on the app. start must run first: it picks a free port,
 * launches the process, waits until it accepts connections, then sets the proxy properties. signIn
 * walks the real login pages. idle and waitUntil repeatedly drain the main looper and poll
 * settled, which tracks the Volley queue's unfinished requests and the app's progress dialog. http
 * calls the server directly for a test's setup and checks.
 */
package com.callavio.lastminutead.sorsjegyvilag;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.callavio.lastminutead.sorsjegyvilag.activities.LoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;
import com.callavio.lastminutead.sorsjegyvilag.gamepackage.TicketProgressDialog;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts the game server's stand-in (stubs/server/GameServer.java) once for the test run and points
 * the app's HTTP at it through the JVM's proxy settings, so no request leaves this machine.
 */
public final class TestServer {

    /**
     * The running server process, shared by every test in the JVM; non-null means start has
     * already completed its launch.
     */
    private static Process process;

    private TestServer() {
    }

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        int port;
        // Port 0 makes the OS choose a free port; the socket is closed again so the server process
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Uses the java launcher of the JVM running the tests, which runs a single .java source
        // file directly.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/server/GameServer.java", String.valueOf(port))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/game-server.log"))
                .start();
        final Process started = process;
        // No test stops the server, so this hook kills the process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // Polls every 100 ms for up to 60 seconds until a connection succeeds, and rethrows the
        // last connect error early if the process has died.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end || !started.isAlive()) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        // The proxy properties are set only once the server accepts connections, and both schemes
        // point at the same port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** The seeded user of the stand-in. */
    public static final String DEMO_EMAIL = "test@example.com";
    public static final String DEMO_PASSWORD = "Test1234";

    /**
     * Signs in through the app's own login pages (LoginActivity, FragmentLogin, the selector,
     * FragmentSignIn) and returns the MainActivity that the app then starts.
     */
    public static MainActivity signIn(String email, String password) throws Exception {
        // Each click is followed by idle, so the page that the click shows is in place before the
        // next findViewById.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        login.findViewById(R.id.imageButtonMainSignIn).performClick();
        idle();
        login.findViewById(R.id.buttonLoginSelectEmail).performClick();
        idle();
        ((EditText) login.findViewById(R.id.loginName)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.imageButtonSignIn).performClick();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The login answer arrives asynchronously, so this polls until an activity start has been
        // recorded on the application.
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        // started from a fragment, so it is queued as started for a result too
        while (shadowOf(login).getNextStartedActivityForResult() != null) {
        }
        // Robolectric does not launch the started activity, so MainActivity is built here from the
        // captured intent and then settled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** A request straight to the stand-in (a test's setup or check); a POST when it has a body. */
    public static String http(String path, String body, String token) throws IOException {
        // The URL is built on BuildConfig.HOST and relies on the proxy properties from start to
        // reach the local server.
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.HOST + path).openConnection();
        if (token != null) {
            // The token is sent as the whole Authorization value, with no scheme in front of it.
            c.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            // setDoOutput makes HttpURLConnection send a POST; without a body the request stays a
            // GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException on an error status, so a failed server call fails
        // the calling test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs the main looper until the app has settled: every request it queued is answered, and
     * the latest progress dialog (which a page shows from another thread) has landed, so that no
     * answer or post comes after the step that waits or outlives the test.
     */
    public static void idle() {
        waitFor(TestServer::settled);
    }

    /** Runs the main looper until the condition holds and the app has settled (see idle). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        waitFor(() -> settled() && condition.call());
    }

    /**
     * Requests queued on the watched queue that have not finished yet; it is a concurrent set
     * because events may arrive off the main thread.
     */
    private static final Set<Request<?>> IN_FLIGHT = ConcurrentHashMap.newKeySet();
    /**
     * The queue that the listener was last attached to.
     */
    private static RequestQueue watched;

    private static boolean settled() {
        final RequestQueue queue = NetworkUtils.getInstance().getRequestQueue();
        // If NetworkUtils returns a different queue than last time, the listener is attached to it
        // once and the old entries are dropped, so requests of an earlier queue cannot hold the
        // app unsettled.
        if (queue != watched) {
            watched = queue;
            IN_FLIGHT.clear();
            queue.addRequestEventListener((request, event) -> {
                // The queue == watched check ignores queue events from listeners left on earlier
                // queues, while finish events are always honoured, so nothing is left in the set.
                if (queue == watched && event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    IN_FLIGHT.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    IN_FLIGHT.remove(request);
                }
            });
        }
        // A progress dialog still in INITIALIZED has been created but not yet shown, so the post
        // that shows it is still pending and the app is not settled.
        TicketProgressDialog progress = TicketApp.getInstance().progress;
        return IN_FLIGHT.isEmpty()
                && (progress == null || progress.getLifecycle().getCurrentState() != Lifecycle.State.INITIALIZED);
    }

    private static void waitFor(Callable<Boolean> condition) {
        // Each round drains the main looper, checks the condition and sleeps 20 ms so background
        // threads can progress; after 20 seconds the test fails.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for the app");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition and from sleep come out unchecked, so idle
            // needs no throws clause; fail's AssertionError is not an Exception and passes through
            // unwrapped.
            throw new RuntimeException(e);
        }
    }
}
