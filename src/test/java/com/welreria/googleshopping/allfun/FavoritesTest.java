/*
 * Exercises the favorites screen and the story pager against a real FavoriteStore in the
 * Robolectric app context, which starts each test empty. The three parallel arrays are the
 * fixture: one index across ids, titles and descriptions describes one favorite. They are both
 * stored and passed as intent extras.
 */
package com.welreria.googleshopping.allfun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.googleshopping.R;
import com.welreria.googleshopping.database.FavoriteItem;
import com.welreria.googleshopping.database.FavoriteStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String[] ids = {"1", "2", "3"};
    private final String[] titles = {"Blue Kettle", "Red Mixer", "Black Toaster"};
    /**
     * The second description holds a br tag so the share text can be checked for its change to a
     * newline.
     */
    private final String[] descriptions = {"https://example.com/kettle", "Line one<br>Line two", "https://example.com/toaster"};

    private static String titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Titles are joined with commas so a whole ordering or filter result is compared in
            // one assertion; an empty adapter gives an empty string.
            titles.append(titles.length() == 0 ? "" : ",").append(((FavoriteItem) adapter.getItem(i)).getTitle());
        }
        return titles.toString();
    }

    private static int iconOf(View button) {
        // The shadow records which drawable resource a background was created from, so icon swaps
        // compare as resource ids.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void emptyStoreShowsNoFavourites() {
        Favorite_Activity activity = Robolectric.buildActivity(Favorite_Activity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_no_fav).getVisibility());
        // With nothing stored, no adapter is set, nothing is started and the screen stays open.
        assertNull(((ListView) activity.findViewById(R.id.listView_fav)).getAdapter());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedFavouritesAreListedFilteredAndForwardedToTheFirst() {
        FavoriteStore store = new FavoriteStore(context);
        for (int i = 0; i < ids.length; i++) {
            store.addFavorite(new FavoriteItem(ids[i], titles[i], descriptions[i]));
        }
        Favorite_Activity activity = Robolectric.buildActivity(Favorite_Activity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView_fav);
        assertEquals(View.GONE, activity.findViewById(R.id.text_no_fav).getVisibility());
        assertEquals("Blue Kettle,Red Mixer,Black Toaster", titles(list));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Red Mixer", ((TextView) row.findViewById(R.id.item_title)).getText().toString());

        // With entries present, the favorites screen at once forwards all three arrays to the
        // pager at position 1 and finishes itself.
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(Full_Story_Activity.class.getName(), forward.getComponent().getClassName());
        assertEquals(1, forward.getIntExtra("POSITION", -1));
        assertArrayEquals(ids, forward.getStringArrayExtra("StoryId"));
        assertArrayEquals(titles, forward.getStringArrayExtra("StoryTitle"));
        assertArrayEquals(descriptions, forward.getStringArrayExtra("StoryDes"));
        assertTrue(activity.isFinishing());

        EditText search = (EditText) activity.findViewById(R.id.edit_search);
        // Filtering ignores case. bl keeps Blue Kettle and Black Toaster and drops Red Mixer, and
        // clearing the field restores insertion order.
        search.setText("bl");
        assertEquals("Blue Kettle,Black Toaster", titles(list));
        search.setText("");
        assertEquals("Blue Kettle,Red Mixer,Black Toaster", titles(list));
    }

    @Test
    public void pagerShowsEachStoryTogglesTheFavouriteCopiesSharesAndMoves() {
        // Only story 1 is stored, so the heart starts filled on page 0 and shows empty on page 1.
        new FavoriteStore(context).addFavorite(new FavoriteItem(ids[0], titles[0], descriptions[0]));
        Intent intent = new Intent(context, Full_Story_Activity.class)
                .putExtra("StoryId", ids).putExtra("StoryTitle", titles).putExtra("StoryDes", descriptions);
        Full_Story_Activity activity = Robolectric.buildActivity(Full_Story_Activity.class, intent).setup().get();
        WebView top = (WebView) activity.findViewById(R.id.webViewstory);
        // The top web view loads the description as a URL, while the pager child checked below has
        // it embedded in HTML data.
        assertEquals(descriptions[0], shadowOf(top).getLastLoadedUrl());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.story_viewepager);
        assertEquals(3, pager.getAdapter().getCount());
        WebView page = (WebView) pager.getChildAt(pager.getChildCount() - 1);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(descriptions[0]));

        View heart = activity.findViewById(R.id.btn_favadd);
        View prev = activity.findViewById(R.id.btn_prev);
        View next = activity.findViewById(R.id.btn_next);
        assertEquals(R.drawable.ic_favorite_white_24dp, iconOf(heart));
        // Prev is hidden on the first page and next on the last, so each end shows only the way
        // back.
        assertEquals(View.INVISIBLE, prev.getVisibility());
        // Each heart click flips the stored state and the icon with it. The first click removes
        // story 1's row, and the second adds it back with its title.
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_border_white_24dp, iconOf(heart));
        assertEquals(0, new FavoriteStore(context).getFavorites(ids[0]).size());
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_white_24dp, iconOf(heart));
        assertEquals(titles[0], new FavoriteStore(context).getFavorites(ids[0]).get(0).getTitle());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, prev.getVisibility());
        // After moving to page 1, the heart reflects that story, which was never stored.
        assertEquals(R.drawable.ic_favorite_border_white_24dp, iconOf(heart));
        // The br in description 1 becomes a newline, followed by a blank line, the share note and
        // the store link. Copy and share must produce the same string.
        String shared = "Line one\nLine two\n\nShared from Google Shopping, \n Download App \n "
                + "https://play.google.com/store/apps/details?id=com.welreria.googleshopping";
        activity.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        assertEquals(shared, share.getStringExtra(Intent.EXTRA_TEXT));

        // Page 2 is the last page, so next hides; prev then steps back to page 1 and shows next
        // again.
        next.performClick();
        assertEquals(View.INVISIBLE, next.getVisibility());
        prev.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
    }
}
