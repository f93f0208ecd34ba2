package com.galmera.scf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContactsProvider;
import standin.RpcServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's start under Robolectric, its host here: registers the contacts stand-in with a few
 * contacts, starts the server stand-in, opens the launcher activity from the manifest and prints
 * what its screen shows. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Registers the contacts stand-in, filled with each name followed by its number. */
    static void addContacts(String... nameAndNumber) {
        // Registers the provider under the contacts authority before inserting, so that the
        // inserts and the app's later queries reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Takes the arguments in pairs; an odd count would throw on the missing number.
        for (int i = 0; i < nameAndNumber.length; i += 2) {
            ContentValues contact = new ContentValues();
            contact.put(Contacts.DISPLAY_NAME, nameAndNumber[i]);
            // The provider returns the insert URI with the new row id appended; that id links the
            // phone row to its contact.
            long id = Long.parseLong(resolver.insert(Contacts.CONTENT_URI, contact)
                    .getLastPathSegment());
            // A null number inserts the contact with no phone row, so it has a name but no number.
            if (nameAndNumber[i + 1] != null) {
                ContentValues phone = new ContentValues();
                phone.put(Phone.CONTACT_ID, id);
                phone.put(Phone.NUMBER, nameAndNumber[i + 1]);
                resolver.insert(Phone.CONTENT_URI, phone);
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after about five seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms real sleep plus 10 ms of looper time, about five
        // seconds. The sleep lets background threads progress, and the idle runs what they posted
        // to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more, so a condition that never held fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void start() throws Exception {
        addContacts("Alice Adams", "5550101", "Bob Brown", "5550102", "Carol Clark", "5550103");
        RpcServer server = new RpcServer(RpcServer.loadVersions("stubs/versions.properties"));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.galmera.scf");
            // The class comes from the manifest's launch intent rather than being named here;
            // asSubclass fails if it is not an Activity.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                    launch).setup().get();
            System.out.println("Started " + activity.getLocalClassName() + ": " + activity.getTitle());
            print(activity.getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews and their subclasses print their text, in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
