/*
 * Shows a category's stories one per page in a swipeable pager, with favorite, copy, share and
 * next/previous buttons that act on the page on screen. The story ids, titles and descriptions
 * come from the launching intent as three arrays and are read by pager position, so index i of
 * each belongs to page i. The pager has one page per description, and each page renders its
 * description as HTML in its own WebView. A separate WebView loads the first description as a URL
 * through StoryWebViewClient, which shows and hides the progress bar. Favorite state lives in
 * FavoriteStore, and the button icon is refreshed when the selected page changes and when the
 * button is pressed.
 */
package com.welreria.googleshopping.allfun;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welreria.googleshopping.R;
import com.welreria.googleshopping.database.FavoriteItem;
import com.welreria.googleshopping.database.FavoriteStore;
import com.welreria.googleshopping.model.StoryItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Full_Story_Activity extends Activity {
    /**
     * Parallel to storyTitles and storyDescriptions: the same index in each array refers to the
     * same story and the same pager page.
     */
    String[] storyIds;
    String[] storyTitles;
    WebView storyWebView;
    String[] storyDescriptions;
    ViewPager viewPager;
    WebView pageWebView;
    ProgressBar loadingBar;
    String categoryTitle;
    Button backButton;
    Button favAddButton;
    Button shareButton;
    public FavoriteStore favoriteStore;
    String currentStoryId, currentStoryTitle, currentStoryDescription;
    ArrayList<StoryItem> storyItems;
    /**
     * Never assigned in this class, so it keeps its default of 0 and selects the first story in
     * onCreate.
     */
    int storyIndex;
    WebView contentWebView;
    /**
     * Pager position captured on the last favorite click.
     */
    private int selectedPosition = 0;
    Button nextButton, prevButton;
    private AdView adView;
    private StoryItem currentItem;
    Button copyButton;
    // clipboard
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    /**
     * The result is not clamped. On page 0 an offset of -1 yields -1, which callers test for to
     * hide the previous button.
     */
    private int offsetPosition(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    /**
     * Shows a filled icon when the store's first match equals the page's id and an outlined icon
     * when the store returns nothing; otherwise the icon is left unchanged. favoriteStore must
     * already be set.
     */
    public void updateFavoriteIcon() {
        final int position = viewPager.getCurrentItem();
        String storyId = storyIds[position];
        List<FavoriteItem> curFavorite = favoriteStore.getFavorites(storyId);
        if (curFavorite.size() == 0) {
            favAddButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp));
        } else {
            String favId = curFavorite.get(0).getId();
            if (favId.equals(storyId)) {
                favAddButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
            } else {
                return;
            }
        }
    }

    //favorite data add
    public void addFavorite(int position) {
        // Copies the story at this position into the current* fields and stores it as one
        // favorite. The icon is set to filled without reading the store again.
        currentStoryId = storyIds[position];
        currentStoryTitle = storyTitles[position];
        currentStoryDescription = storyDescriptions[position];

        favoriteStore.addFavorite(new FavoriteItem(currentStoryId, currentStoryTitle, currentStoryDescription));
        Toast.makeText(getApplicationContext(), "Add to favorite", Toast.LENGTH_SHORT).show();
        favAddButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
    }

    // favorite data remove
    public void removeFavorite(int position) {
        currentStoryId = storyIds[position];
        // Removal needs only the id, so the one-argument FavoriteItem is used.
        favoriteStore.removeFavorite(new FavoriteItem(currentStoryId));
        Toast.makeText(getApplicationContext(), "Remove favorite", Toast.LENGTH_SHORT).show();
        favAddButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp));
    }


    //onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_story_activity);
        // Load ads into Banner Ads start
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        backButton = (Button) findViewById(R.id.btn_backicondetails);
        favAddButton = (Button) findViewById(R.id.btn_favadd);
        shareButton = (Button) findViewById(R.id.btn_share);
        storyWebView = (WebView) findViewById(R.id.webViewstory);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar1);
        Intent intent = getIntent();
        storyIds = intent.getStringArrayExtra("StoryId");
        storyTitles = intent.getStringArrayExtra("StoryTitle");
        storyDescriptions = intent.getStringArrayExtra("StoryDes");
        categoryTitle = intent.getStringExtra("CatTit");
        storyItems = new ArrayList<StoryItem>();
        // Loops over the description count and reads ids and titles at the same index, so a
        // shorter id or title array throws here.
        for (int i = 0; i < storyDescriptions.length; i++) {
            StoryItem item = new StoryItem();
            item.setId(storyIds[i]);
            item.setTitle(storyTitles[i]);
            item.setUrl(storyDescriptions[i]);
            storyItems.add(item);
        }
        // storyIndex is 0, so this takes the first story; an empty array from the intent makes
        // this get throw.
        currentItem = storyItems.get(storyIndex);
        Integer.parseInt(currentItem.getId());

        String url = storyDescriptions[storyIndex];
        storyWebView.setWebViewClient(new StoryWebViewClient());
        storyWebView.getSettings().setJavaScriptEnabled(true);
        // The first description string is loaded as a URL; StoryWebViewClient keeps further links
        // in this view.
        storyWebView.loadUrl(url);
        viewPager = (ViewPager) findViewById(R.id.story_viewepager);
        StoryPagerAdapter adapter = new StoryPagerAdapter();
        viewPager.setAdapter(adapter);

        // categoryname setup
        TextView categoryNameView = (TextView) findViewById(R.id.catntitle);
        categoryNameView.setText(categoryTitle);

        // Finds the first id that contains the text "0" (newStoryPosition starts at 0) and opens
        // the pager at that index. This runs before the change listener is attached, so no
        // page-selected callback fires for it.
        int newStoryPosition = 0;
        boolean foundStory = false;
        for (int i = 0; i < storyIds.length; i++) {
            if (storyIds[i].contains(String.valueOf(newStoryPosition))) {
                foundStory = true;
                newStoryPosition = i;
                break;
            }
        }
        if (foundStory) {
            viewPager.setCurrentItem(newStoryPosition);
        }
        // Must be created before updateFavoriteIcon, which queries it.
        favoriteStore = new FavoriteStore(this);
        updateFavoriteIcon();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The listener uses prevButton and nextButton, which are only looked up further down in
        // onCreate. It is registered after the initial setCurrentItem, so it first fires on a
        // later page change.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Applies the same icon rule as updateFavoriteIcon, using the pager's current item
                // rather than the callback argument.
                int currentPosition = viewPager.getCurrentItem();
                currentStoryId = storyIds[currentPosition];
                List<FavoriteItem> curFavorite = favoriteStore.getFavorites(currentStoryId);
                if (curFavorite.size() == 0) {
                    favAddButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp));
                } else {
                    String favId = curFavorite.get(0).getId();
                    if (favId.equals(currentStoryId)) {
                        favAddButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
                    }
                }
                // Hidden on page 0, where offsetPosition(-1) is -1.
                if (offsetPosition(-1) == -1) {
                    prevButton.setVisibility(View.INVISIBLE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }

                int storiesCount = storyDescriptions.length;
                // With 5 stories the last index is 4: pages 0 to 3 show the next button and page 4
                // hides it.
                if (viewPager.getCurrentItem() < storiesCount - 1) {
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        favAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adds a favorite when the store has no entry for the id, removes it when the
                // first entry has the same id, and otherwise does nothing.
                selectedPosition = viewPager.getCurrentItem();
                currentStoryId = storyIds[selectedPosition];
                List<FavoriteItem> currentfav = favoriteStore.getFavorites(currentStoryId);
                if (currentfav.size() == 0) {
                    addFavorite(selectedPosition);
                } else {
                    String favId = currentfav.get(0).getId();
                    if (favId.equals(currentStoryId)) {
                        removeFavorite(selectedPosition);
                    }
                }
            }
        });
        contentWebView = (WebView) findViewById(R.id.webView1);

        nextButton = (Button) findViewById(R.id.btn_next);
        prevButton = (Button) findViewById(R.id.btn_prev);
        copyButton = (Button) findViewById(R.id.btn_copy);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currPosition = viewPager.getCurrentItem();
                // Turns <br> into a newline and </br> into a space, then appends a footer with the
                // app name and a store link built from the package name. The share button builds
                // the same text.
                String textToCopy = storyDescriptions[currPosition]
                        .replaceAll("<br>", "\n")
                        .replaceAll("</br>", " ");
                textToCopy += "\n\nShared from " + getApplicationContext().getString(R.string.app_name) + ", \n Download App \n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

                clipData = ClipData.newPlainText("text", textToCopy);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT).show();
            }

        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currPosition = viewPager.getCurrentItem();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        storyDescriptions[currPosition]
                                .replaceAll("<br>", "\n")
                                .replaceAll("</br>", " ")
                                + "\n\nShared from " + getApplicationContext().getString(R.string.app_name) + ", \n Download App \n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                shareIntent.setType("text/plain");
                // Hands the plain text to an app that handles ACTION_SEND.
                startActivity(shareIntent);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Scrolls one page forward; onPageSelected then updates the icon and both buttons.
                viewPager.setCurrentItem(offsetPosition(1), true);
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                viewPager.setCurrentItem(offsetPosition(-1), true);
            }
        });

        // if position is first then disable previous button start
        if (offsetPosition(-1) == -1) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

    }

    //onCreate ends

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens AboutActivity, then lets the base class handle the item as well.
        if (item.getItemId() == R.id.About) {
            startActivity(new Intent(getApplicationContext(), AboutActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    // Pager adapter
    private class StoryPagerAdapter extends PagerAdapter {
        /**
         * The outer activity, used only to obtain its layout inflater.
         */
        Activity activity = Full_Story_Activity.this;
        private LayoutInflater inflater;

        public StoryPagerAdapter() {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return storyDescriptions.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated unattached because the page is added to the container at the end of this
            // method.
            View pageLayout = inflater.inflate(R.layout.show_activity, container, false);
            assert pageLayout != null;
            // Reassigned for each page built, so the field refers to the most recently built page,
            // not necessarily the one on screen.
            pageWebView = (WebView) pageLayout.findViewById(R.id.webView1);

            pageWebView.getSettings().setBuiltInZoomControls(true);
            pageWebView.setBackgroundColor(Color.TRANSPARENT);
            pageWebView.getSettings().setDefaultTextEncodingName("UTF-8");

            // swallow long clicks so no text selection starts
            pageWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            pageWebView.setLongClickable(false);

            // Wraps the raw description in a page with black, centered text in a font bundled in
            // the app's assets. The description is inserted as is, so any markup it contains, such
            // as <br>, is rendered.
            String data = "<html><head><style type=\"text/css\">body{color:" + "  #000000;}@font-face {font-family: Ananda Lipi Bold Cn Bt;src: url(\"file:///android_asset/font/Ananda Lipi Bold Cn Bt.ttf\")}body {font-family: Ananda Lipi Bold Cn Bt;font-size: medium;text-align: center;vertical-align: middle;}" + "</style></head>"

                    + "<body backgroung=bg.png><center >" + "<font size=5>" + storyDescriptions[position] + "</font>" + "</center></body></html>";

            // No base URL is given; the text is passed as UTF-8 HTML.
            pageWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

            container.addView(pageLayout, 0);

            // The inflated layout is itself the page key, which is why isViewFromObject compares
            // the view with the key directly.
            return pageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    public class StoryWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadingBar.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "Loading Please Wait..", Toast.LENGTH_SHORT).show();
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            storyWebView.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress bar shown in shouldOverrideUrlLoading.
            super.onPageFinished(view, url);
            loadingBar.setVisibility(View.GONE);
        }
    }
}
