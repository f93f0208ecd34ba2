package com.galmera.scf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmera.scf.fastscroll.FastScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Go's name lookup, and the contact picker with its fast scroll. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Types the number into the address field and clicks menu position 0, Go. Returns the intent
     * that click started, or null when it started nothing.
     */
    private static Intent go(String number) {
        CallFakeActivity main = MainScreenTest.launch();
        ((EditText) main.findViewById(R.id.address)).setText(number);
        return MainScreenTest.menu(main, 0);
    }

    @Test
    public void goOpensTheCallWithTheContactsNameOrTheNumberAsName() {
        StartApp.addContacts("Alice Adams", "5550101");
        Intent call = go("5550101");
        assertEquals(InCallScreen20.class.getName(), call.getComponent().getClassName());
        assertEquals("Alice Adams", call.getStringExtra("name"));
        assertEquals("5550101", call.getStringExtra("number"));

        // A number that no contact has, with spaces around it: the trimmed number becomes the
        // name, and the number extra is left empty.
        call = go(" 5559999 ");
        assertEquals("5559999", call.getStringExtra("name"));
        assertEquals("", call.getStringExtra("number"));
    }

    @Test
    public void goWithAnEmptyFieldOnlyToasts() {
        StartApp.addContacts();
        assertNull(go("  "));
        assertEquals("Please enter a number or pick a contact.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the row from the adapter with no view to reuse, so a row can be read whether or not
     * the list has laid it out.
     */
    private static String row(ListView list, int position, int field) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(field)).getText().toString();
    }

    @Test
    public void pickerListsFiltersAndReturnsTheTappedContact() throws Exception {
        CallFakeActivity main = MainScreenTest.launch();
        // The contacts are added out of order. The empty name sorts first and shows as (Unknown).
        // Bob Brown gets no phone row, yet the list still counts four rows, with his number blank
        // at position 2.
        StartApp.addContacts("Carol Clark", "5550103", "Alice Adams", "5550101", "", "5550100",
                "Bob Brown", null);
        main.findViewById(R.id.from_contact).performClick();
        // The picker is started for a result; the test keeps that intent so it can hand the result
        // back at the end.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ContactFilterList picker = Robolectric.buildActivity(ContactFilterList.class, open).setup()
                .get();
        assertEquals("Select caller", picker.getTitle());
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals(4, list.getCount());
        assertEquals("(Unknown)", row(list, 0, R.id.field_name));
        assertEquals("5550100", row(list, 0, R.id.field_mobile));
        assertEquals("Alice Adams", row(list, 1, R.id.field_name));
        assertEquals("", row(list, 2, R.id.field_mobile));

        EditText filter = picker.findViewById(R.id.name_filter);
        // Of the four names, only Carol Clark contains ar.
        filter.setText("ar");
        StartApp.await(() -> list.getCount() == 1);
        assertEquals("Carol Clark", row(list, 0, R.id.field_name));
        picker.findViewById(R.id.clear).performClick();
        StartApp.await(() -> list.getCount() == 4);

        // Bob Brown has no number: the picker stays open.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertFalse(picker.isFinishing());

        // Position 3 is Carol Clark. The result is passed to the main screen by hand, and the main
        // screen fills the address and the contact name from it.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        assertTrue(picker.isFinishing());
        assertEquals(CallFakeActivity.GET_NUMBER_SUCCESS, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(open, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertEquals("5550103", ((TextView) main.findViewById(R.id.address)).getText().toString());
        assertEquals("Carol Clark", ((TextView) main.findViewById(R.id.contact_name)).getText());
    }

    @Test
    public void fastScrollThumbMovesTheListToTheLettersFirstContact() throws Exception {
        // Two contacts a letter, and one more that the filter leaves out: the thumb must follow
        // the filtered list.
        String[] contacts = new String[26 * 4 + 2];
        // Zed fills the last pair after the loop and has no "contact" in its name, so the filter
        // drops it.
        contacts[26 * 4] = "Zed";
        contacts[26 * 4 + 1] = "5559";
        for (int i = 0; i < 26 * 2; i++) {
            // i / 2 gives two names for each letter: i = 0 and 1 give A contact 0 and A contact 1,
            // and i = 24 gives M contact 24.
            contacts[2 * i] = (char) ('A' + i / 2) + " contact " + i;
            contacts[2 * i + 1] = "555" + i;
        }
        StartApp.addContacts(contacts);
        ContactFilterList picker = Robolectric.buildActivity(ContactFilterList.class).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        EditText filter = picker.findViewById(R.id.name_filter);
        filter.setText("contact");
        StartApp.await(() -> list.getCount() == 52);
        FastScrollView scroll = (FastScrollView) list.getParent();
        // Halfway down the 13th of 26 equal bands, which is the band of M (index 12); M's first
        // contact sits at 12 × 2 = 24 in the filtered list.
        float y = scroll.getHeight() * 12.5f / 26;
        // Pressed on the view's right edge, one pixel in from its width.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                scroll.getWidth() - 1, y, 0));
        // Advances the main looper by a second, so work that the touch posted runs before the
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(24, list.getFirstVisiblePosition());
    }
}
