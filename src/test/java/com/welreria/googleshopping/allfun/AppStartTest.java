/*
 * Drives the start-up chain under Robolectric in three steps. launch resolves the launcher intent.
 * millisUntilStarted lets the splash run in real time while draining the main looper until the
 * splash starts a screen. followToProductList builds the category screen and then the product list
 * it opens. The started field carries the splash's intent from the wait to the follow-up, so the
 * two are called in that order.
 */
package com.welreria.googleshopping.allfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListAdapter;

import com.welreria.googleshopping.model.StoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and follows it to the first category's product list.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Stays null until the splash starts a screen. JUnit makes a new test instance per method, so
     * it never carries over between tests.
     */
    private Intent started;

    private Intent launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Splash_Activity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Runs what the splash's timer threads post until it starts a screen, and returns the real
     * time taken since {@code start}.
     */
    private long millisUntilStarted(Activity splash, long start) throws InterruptedException {
        // The splash's timers run on real threads, so this loop sleeps in real time and gives up
        // after 20 seconds. If nothing starts, started stays null and the caller fails later.
        while (started == null && System.currentTimeMillis() - start < 20000) {
            Thread.sleep(50);
            // Work posted from those threads lands on the main looper, which Robolectric runs only
            // when the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(splash).getNextStartedActivity();
        }
        return System.currentTimeMillis() - start;
    }

    private StoryList_Activity followToProductList(Intent toCategories) {
        assertEquals(Category_Activity.class.getName(), toCategories.getComponent().getClassName());
        Category_Activity categories = Robolectric.buildActivity(Category_Activity.class, toCategories).setup().get();
        Intent toList = shadowOf(categories).getNextStartedActivity();
        assertEquals(StoryList_Activity.class.getName(), toList.getComponent().getClassName());
        return Robolectric.buildActivity(StoryList_Activity.class, toList).setup().get();
    }

    @Test
    public void offlineStartOpensCategoriesAfterTheCheckThenTheFirstProductList() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash take its offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        long start = System.currentTimeMillis();
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launch()).setup().get();
        // On the offline path the splash is expected to wait at least four seconds, set adHandled
        // and finish itself.
        assertTrue(millisUntilStarted(splash, start) >= 4000);
        assertTrue(splash.adHandled);
        assertTrue(splash.isFinishing());

        StoryList_Activity list = followToProductList(started);
        // The first category opened has id 1 and name Electronics, and its product list holds
        // three items.
        assertEquals("1", list.categoryId);
        assertEquals("Electronics", list.categoryName);
        ListAdapter products = list.gridView.getAdapter();
        assertEquals(3, products.getCount());
        System.out.println("Started: " + list.categoryName);
        for (int i = 0; i < products.getCount(); i++) {
            StoryItem item = (StoryItem) products.getItem(i);
            System.out.println("  " + item.getTitle() + " - " + item.getSubtitle() + " - " + item.getUrl());
        }
    }

    @Test
    public void onlineStartWithNoAdOpensCategoriesThroughTheFallback() throws Exception {
        long start = System.currentTimeMillis();
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launch()).setup().get();
        // With a network but no ad, the test expects a wait of at least six seconds and adHandled
        // left false before the categories open.
        assertTrue(millisUntilStarted(splash, start) >= 6000);
        assertFalse(splash.adHandled);
        assertTrue(splash.isFinishing());
        assertEquals(3, followToProductList(started).gridView.getAdapter().getCount());
    }

    @Test
    public void leavingTheSplashOnlineOrOfflineOpensNothingLater() throws Exception {
        // pause puts the splash in the background, after which neither path may start anything
        // once its delay passes. The 6.5-second sleep covers the online wait and the 4.5-second
        // one covers the offline wait.
        Splash_Activity online = Robolectric.buildActivity(Splash_Activity.class, launch()).setup().pause().get();
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(online).getNextStartedActivity());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash_Activity offline = Robolectric.buildActivity(Splash_Activity.class, launch()).setup().pause().get();
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(offline).getNextStartedActivity());
    }
}
