/*
 * Runs the product list for category 2 under Robolectric, built in setUp from an intent carrying
 * the id and iname extras. It checks listing, search, opening a product in the in-app page, and
 * the toolbar actions. titles reads whatever the grid's adapter holds at that moment, so it
 * reflects the current search filter.
 */
package com.welreria.googleshopping.allfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welreria.googleshopping.R;
import com.welreria.googleshopping.model.StoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoryListActivityTest {
    private StoryList_Activity activity;
    private GridView grid;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra("id", "2").putExtra("iname", "Home and Kitchen");
        activity = Robolectric.buildActivity(StoryList_Activity.class, intent).setup().get();
        grid = (GridView) activity.findViewById(R.id.listView1);
    }

    private String titles() {
        ListAdapter adapter = grid.getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(titles.length() == 0 ? "" : ",").append(((StoryItem) adapter.getItem(i)).getTitle());
        }
        return titles.toString();
    }

    @Test
    public void listsTheCategoryProductsAndSearchKeepsTitlePrefixesIgnoringCase() {
        // The category's three products appear in file order.
        assertEquals("Coffee Makers,Cookware,Blenders", titles());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("Blenders", ((TextView) cell.findViewById(R.id.item_title)).getText().toString());
        assertEquals("Countertop and hand blenders", ((TextView) cell.findViewById(R.id.item_subtitle)).getText().toString());

        EditText search = (EditText) activity.findViewById(R.id.edit_search);
        // Search keeps titles that start with the typed text, ignoring case. co keeps Coffee
        // Makers and Cookware, COOK keeps only Cookware, and text longer than any title keeps
        // nothing.
        search.setText("co");
        assertEquals("Coffee Makers,Cookware", titles());
        search.setText("COOK");
        assertEquals("Cookware", titles());
        search.setText("Cookware and more");
        assertEquals("", titles());
        // Clearing the field brings back every product in its original order.
        search.setText("");
        assertEquals("Coffee Makers,Cookware,Blenders", titles());
    }

    @Test
    public void aCategoryWithNoProductFileShowsAnEmptyList() {
        // Without an id extra there is no product file to read, yet the grid still gets an
        // adapter, an empty one.
        StoryList_Activity noCategory = Robolectric.buildActivity(StoryList_Activity.class, new Intent()).setup().get();
        assertEquals(0, ((GridView) noCategory.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void tappedProductOpensItsPageInTheWebView() {
        // A null view is enough because the position, here 1 for Cookware, selects the product;
        // its url travels under the UrlStory extra.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Disp_Page.class.getName(), open.getComponent().getClassName());
        String url = "https://www.google.com/search?tbm=shop&q=cookware";
        assertEquals(url, open.getStringExtra("UrlStory"));

        Disp_Page page = Robolectric.buildActivity(Disp_Page.class, open).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webViewstorydisp);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The page's WebViewClient returns true and loads the new URL in the same WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
        View progress = page.findViewById(R.id.progressBar1disp);
        // The progress bar stays visible until onPageFinished hides it.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/next");
        assertEquals(View.GONE, progress.getVisibility());

        page.findViewById(R.id.btn_backiconlistdisp).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareRateBackAndQuit() {
        String store = "play.google.com/store/apps/details?id=com.welreria.googleshopping";
        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is a newline, a space and the store link; rate opens the market URI.
        assertEquals("\n https://" + store, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.welreria.googleshopping", shadowOf(activity).getNextStartedActivity().getDataString());

        // Back is consumed and only asks. The screen finishes only after the positive button is
        // pressed and the main looper is idled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure You Want To Quit?", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonGoesBack() {
        // The toolbar back icon finishes the screen at once, without asking.
        activity.findViewById(R.id.btn_backiconlist).performClick();
        assertTrue(activity.isFinishing());
    }
}
