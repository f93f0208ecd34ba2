/*
 * Tests the main screen's fields, menu grid, ad view and promo row, the Setting and About
 * activities reached from the menu, and IconSelectorAdapter on its own. launch and menu are shared
 * with the other test classes. launch opens the activity the manifest names for launching, and
 * menu clicks one grid item and returns the intent that click started. Under Robolectric a started
 * activity is not run by itself, so each test builds it from that intent before checking it.
 */
package com.galmera.scf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.galmera.scf.adapter.IconSelectorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The main screen, Settings, About, the promo entry, the icon adapter. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Resolves the launch intent from the installed package and asserts it names CallFakeActivity,
     * so a manifest change fails here rather than in every caller. setup takes the activity
     * through create, start and resume.
     */
    static CallFakeActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galmera.scf");
        assertEquals(CallFakeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(CallFakeActivity.class, launch).setup().get();
    }

    /** Clicks the main screen's menu item at the position and returns what it started. */
    static Intent menu(Activity main, int position) {
        GridView grid = main.findViewById(R.id.menu_grid);
        // The item's position doubles as its id; the positions are 0 Go, 1 Setting, 2 Feedback and
        // 3 About.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mainScreenShowsFieldsMenuAdAndOnePromo() {
        CallFakeActivity main = launch();
        assertNotNull(main.findViewById(R.id.address));
        assertEquals("From contact", ((TextView) main.findViewById(R.id.from_contact)).getText());
        assertEquals("Set timer", ((TextView) main.findViewById(R.id.set_timer)).getText());
        assertEquals("Cancel timer", ((TextView) main.findViewById(R.id.cancel)).getText());
        GridView grid = main.findViewById(R.id.menu_grid);
        assertEquals(4, grid.getChildCount());
        String[] labels = { "Go", "Setting", "Feedback", "About" };
        int[] icons = { R.drawable.go, R.drawable.setting, R.drawable.feedback, R.drawable.about_green };
        for (int i = 0; i < 4; i++) {
            View item = grid.getChildAt(i);
            assertEquals(labels[i], ((TextView) item.findViewById(R.id.menu_text)).getText());
            ImageView icon = item.findViewById(R.id.menu_icon);
            // Compares the resource the drawable was loaded from, not the image itself.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertTrue(main.findViewById(R.id.ad) instanceof AdView);
        // Only one promo row is shown at a time.
        assertEquals(1, ((ListView) main.findViewById(R.id.ad_list_view)).getCount());
    }

    @Test
    public void promoRowOpensMarketSearchForItsPackage() {
        CallFakeActivity main = launch();
        ListView promo = main.findViewById(R.id.ad_list_view);
        // Which promo the row shows is not fixed, so the title is read and mapped to its package
        // through the two parallel lists. For example, Super To Do List is index 1, which gives
        // com.galmera.list. A title missing from the list makes indexOf return -1, and get then
        // throws and fails the test.
        String title = ((TextView) promo.getChildAt(0).findViewById(R.id.product_title)).getText()
                .toString();
        promo.performItemClick(promo.getChildAt(0), 0, 0);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        List<String> titles = Arrays.asList("Super Private Conversation", "Super To Do List",
                "Another app of ours (ssf)", "Super SMS Quick deleter", "Another app of ours (aqd)");
        List<String> packages = Arrays.asList("spc", "list", "ssf", "sqd", "aqd");
        assertEquals("market://search?q=pname:com.galmera." + packages.get(titles.indexOf(title)),
                market.getDataString());
    }

    @Test
    public void settingShowsRingtoneAndVibrateUnderTheKeysTheCallReads() {
        Intent intent = menu(launch(), 1);
        assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
        PreferenceActivity setting = Robolectric.buildActivity(Setting.class, intent).setup().get();
        // Without the isfirst extra, the title stays Setting.
        assertEquals("Setting", setting.getTitle());
        // Looked up by key: if a key is renamed, findPreference returns null and the test fails on
        // getTitle.
        assertEquals("Ringtone", setting.findPreference("scf_incoming_ringtone").getTitle());
        assertEquals("Vibrate", setting.findPreference("scf_incoming_vibrate").getTitle());

        intent.putExtra("isfirst", true);
        // A new activity is built from the changed intent; the extra turns the title into the
        // welcome text.
        setting = Robolectric.buildActivity(Setting.class, intent).setup().get();
        assertEquals("Welcome! Set up the fake call first", setting.getTitle());
    }

    @Test
    public void aboutListsProductsOpensMarketAndClosesOnOk() {
        Intent intent = menu(launch(), 3);
        About about = Robolectric.buildActivity(About.class, intent).setup().get();
        assertEquals("Fake Incoming Call 1.0", about.getTitle());
        ListView products = about.findViewById(R.id.product_list_view);
        // There are three products; position 2 is the one that opens the search for
        // com.galmera.sqd.
        assertEquals(3, products.getCount());
        products.performItemClick(products.getChildAt(2), 2, 2);
        assertEquals("market://search?q=pname:com.galmera.sqd",
                shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.ok).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void iconSelectorAdapterShowsOneImagePerDrawable() {
        int[] ids = { R.drawable.logo_spc, R.drawable.logo_sqd };
        IconSelectorAdapter adapter = new IconSelectorAdapter(ids, RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getCount());
        ImageView first = (ImageView) adapter.getView(0, null, null);
        assertEquals(R.drawable.logo_spc, shadowOf(first.getDrawable()).getCreatedFromResId());
        // Passing the first view back as the one to reuse must return that same ImageView, now
        // showing the second drawable.
        ImageView reused = (ImageView) adapter.getView(1, first, null);
        assertSame(first, reused);
        assertEquals(R.drawable.logo_sqd, shadowOf(reused.getDrawable()).getCreatedFromResId());
    }
}
