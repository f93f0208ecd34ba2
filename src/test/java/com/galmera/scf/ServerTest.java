package com.galmera.scf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.rpc.RpcRequest;
import com.galmera.rpc.config.Config;
import com.galmera.rpc.feedback.FeedbackRpcRequest;
import com.galmera.rpc.http.RpcHttpChannel;
import com.galmera.scf.preference.PreferenceMgr;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.Properties;

import standin.RpcServer;

/** Feedback and the update check, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * Reads the same application preferences that the launch stores the update check's results in,
     * so tests can both check and rewind them.
     */
    private final PreferenceMgr prefs = new PreferenceMgr(RuntimeEnvironment.getApplication());

    /**
     * Opens the feedback screen through menu position 2, fills both fields and presses submit. The
     * activity is returned so a test can reach its task.
     */
    private static FeedBack submit(String content, String email) {
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class,
                MainScreenTest.menu(MainScreenTest.launch(), 2)).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText(content);
        ((EditText) feedback.findViewById(R.id.email)).setText(email);
        feedback.findViewById(R.id.submit).performClick();
        return feedback;
    }

    @Test
    public void feedbackIsPostedWithTheDeviceDetailsBehindAProgressDialog() throws Exception {
        // An empty version table: this server is only here to answer the feedback.
        RpcServer server = new RpcServer(new Properties());
        try {
            // Padded content, to check that only the trimmed text is sent.
            submit("  Works well  ", "me@example.org");
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals("Submitting…", shadowOf(progress).getMessage());
            StartApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Thank you, your feedback was sent.", ShadowToast.getTextOfLatestToast());
            assertFalse(progress.isShowing());
            FeedbackRpcRequest sent = server.feedbacks.get(0);
            assertEquals("scf", sent.appId);
            assertEquals("me@example.org", sent.email);
            // The text is followed by the OS version, the device model and the software version,
            // with three commas joining each part.
            assertEquals("Works well,,,OS version: " + Build.VERSION.RELEASE + ",,,Device model: "
                    + Build.MODEL + ",,,SW version: 1.0", sent.content);
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackNeedsContentAndReportsAnUnreachableServer() throws Exception {
        // Blank content is refused before any request is made: a toast, and no progress dialog.
        submit(" ", "me@example.org");
        assertEquals("Please write your feedback first.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // No server this time, so the post fails; an empty email is still accepted. The count of 2
        // includes the first toast.
        submit("Works well", "");
        StartApp.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Network error, please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledFeedbackShowsNoResult() throws Exception {
        // A server that takes the request and never answers, until it goes away after the cancel.
        ServerSocket silent = new ServerSocket(8080, 50, InetAddress.getByName("127.0.0.1"));
        FeedBack feedback = submit("Works well", "");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Presses Cancel on the progress dialog; idle runs the dismissal on the main looper.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        // Closing the socket makes the waiting request fail, so the task can finish. Because the
        // submit was cancelled, that failure must show no toast.
        silent.close();
        // The task is read from the private field _submitTask so the test can wait until it is
        // done.
        ProgressableTask task = ReflectionHelpers.getField(feedback, "_submitTask");
        StartApp.await(task::isDone);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static int checks() {
        // Counts update checks by their log message, across every launch in the test.
        return (int) ShadowLog.getLogs().stream().filter(l -> l.msg.equals("checkUpdateFromServer"))
                .count();
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void newerVersionIsStoredAndRemindedOnTheNextLaunch() throws Exception {
        // The table in stubs/versions.properties gives scf a higher code, which the wait below
        // expects to be stored as 2. Finding a newer version leaves the last check time at 0.
        RpcServer server = new RpcServer(RpcServer.loadVersions("stubs/versions.properties"));
        try {
            MainScreenTest.launch();
            StartApp.await(() -> prefs.getLatestVersionCode() == 2);
        } finally {
            server.stop();
        }
        assertEquals("http://serveraddress:8080/download/scf-2.apk", prefs.getApkDownloadLink());
        assertEquals(0, prefs.getLastCheckTime());

        // The next launch shows a reminder built from the stored change log and link. Its positive
        // button opens the market search for the app's own package.
        CallFakeActivity main = MainScreenTest.launch();
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A newer version is available", shadowOf(reminder).getTitle());
        String message = ((TextView) reminder.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.startsWith(prefs.getChangeLog()));
        assertTrue(message.endsWith(prefs.getApkDownloadLink()));
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://search?q=pname:com.galmera.scf",
                shadowOf(main).getNextStartedActivity().getDataString());

        // reminded at most every three days
        MainScreenTest.launch();
        assertSame(reminder, ShadowAlertDialog.getLatestAlertDialog());
        prefs.setLastPopNewVersionTime(System.currentTimeMillis() - PreferenceMgr.POP_NEW_VERSION_INTERVAL - 1);
        MainScreenTest.launch();
        assertNotSame(reminder, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newestVersionStoresTheCheckTimeAndTheNextCheckWaitsSixDays() throws Exception {
        Properties versions = new Properties();
        // The latest code is 1. The test expects the server to find the app already at the newest
        // version, so only the check time gets stored.
        versions.setProperty("scf.code", "1");
        RpcServer server = new RpcServer(versions);
        try {
            MainScreenTest.launch();
            StartApp.await(() -> prefs.getLastCheckTime() > 0);
        } finally {
            server.stop();
        }
        assertEquals(0, prefs.getLatestVersionCode());
        // Within the interval, the second launch makes no check and the count stays 1. Rewinding
        // the last check time past CHECK_VERSION_INTERVAL brings on the next check.
        MainScreenTest.launch();
        assertEquals(1, checks());
        prefs.setLastCheckTime(System.currentTimeMillis() - PreferenceMgr.CHECK_VERSION_INTERVAL - 1);
        MainScreenTest.launch();
        assertEquals(2, checks());
    }

    @Test
    public void unreachableServerStoresNothingSoTheNextLaunchAsksAgain() throws Exception {
        // No server runs, so the check logs RPC_ERROR and stores neither the check time nor a
        // version. The second launch therefore checks again, and the count reaches 2.
        MainScreenTest.launch();
        StartApp.await(() -> logged("RPC_ERROR"));
        assertEquals(0, prefs.getLastCheckTime());
        assertEquals(0, prefs.getLatestVersionCode());
        MainScreenTest.launch();
        assertEquals(2, checks());
    }

    /**
     * A request type that RpcServer.answer does not handle, so even the matching path
     * /services/unknown gets 404.
     */
    static class UnknownRequest extends RpcRequest {
        @Override
        public String getServiceName() {
            return "unknown";
        }
    }

    @Test
    public void answerOtherThanAnOkResponseIsAnError() throws Exception {
        RpcServer server = new RpcServer(new Properties());
        try {
            new RpcHttpChannel(new Config()).invokeBlockingRPC(new UnknownRequest());
            fail();
        } catch (IOException e) {
            // The channel turns a non-200 status into an IOException that carries the code and the
            // reason.
            assertEquals("HTTP Response code: 404 - Not Found", e.getMessage());
        } finally {
            server.stop();
        }

        // an OK answer holding some other object is refused before that object is made
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        other.createContext("/", exchange -> {
            // A length of 0 sends the body chunked, with no length given in advance.
            exchange.sendResponseHeaders(200, 0);
            try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
                // Any path is answered with 200 and a serialized Date instead of an RpcResponse.
                out.writeObject(new Date(0));
            }
        });
        other.start();
        try {
            new RpcHttpChannel(new Config()).invokeBlockingRPC(new UnknownRequest());
            fail();
        } catch (InvalidClassException e) {
            // InvalidClassException names the refused class in its classname field.
            assertEquals("java.util.Date", e.classname);
        } finally {
            other.stop(0);
        }
    }
}
