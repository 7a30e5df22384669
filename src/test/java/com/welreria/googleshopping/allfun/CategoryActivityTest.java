/*
 * Checks the category screen under Robolectric. setUp builds it fully, and creating it at once
 * starts the first product list. Each test therefore takes that pending intent off the shadow's
 * queue before reading later ones. nextStarted returns intents in start order, so clicks and reads
 * must alternate in step.
 */
package com.welreria.googleshopping.allfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welreria.googleshopping.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    private Category_Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Category_Activity.class).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridHoldsEveryCategoryAndOpensTheFirstListAtOnce() {
        // The first category is forwarded under the id and iname extras, and the category screen
        // finishes itself.
        Intent first = nextStarted();
        assertEquals(StoryList_Activity.class.getName(), first.getComponent().getClassName());
        assertEquals("1", first.getStringExtra("id"));
        assertEquals("Electronics", first.getStringExtra("iname"));
        assertTrue(activity.isFinishing());

        GridView grid = (GridView) activity.findViewById(R.id.main_gridview);
        // The grid holds two categories. The second cell is built directly through the adapter to
        // check its label.
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Home and Kitchen", ((TextView) cell.findViewById(R.id.category_name)).getText().toString());
        // A tap at position 1 must forward the second category's id and name, the same way the
        // automatic start forwards the first.
        grid.performItemClick(cell, 1, 1);
        Intent tapped = nextStarted();
        assertEquals(StoryList_Activity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("2", tapped.getStringExtra("id"));
        assertEquals("Home and Kitchen", tapped.getStringExtra("iname"));

        // The favorites button opens the favorites screen, and the more-apps button opens a store
        // page through its data URI.
        activity.findViewById(R.id.btn_favo).performClick();
        assertEquals(Favorite_Activity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.btn_moreapp).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Publisher", nextStarted().getDataString());
    }

    @Test
    public void backKeyAsksToQuitAndRateFallsBackToTheWebPageWithoutAStoreApp() {
        nextStarted();
        String webPage = "http://play.google.com/store/apps/details?id=com.welreria.googleshopping";
        // A browser is registered for the web store page only, so the market form has no handler.
        // checkActivities makes starting an unresolvable intent fail, which forces the rate action
        // to fall back to the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // The back key is consumed and answered with a quit dialog instead of closing the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure You Want To Quit?", shadowOf(dialog).getMessage().toString());
        // The negative button rates the app instead of quitting. Idling the main looper lets any
        // posted work run before the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(webPage, nextStarted().getDataString());
    }

    @Test
    public void aboutMenuItemOpensAboutWithTheAppName() {
        nextStarted();
        // RoboMenu stands in for the real options menu, so the menu is created and the About item
        // is selected by hand.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.About));
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Google Shopping", ((TextView) shown.findViewById(R.id.about_name)).getText().toString());
    }
}
