/*
 * Lists the stories saved in FavoriteStore, filters them by title prefix, and opens one in
 * Full_Story_Activity. onCreate binds the stored favorites to the list, or shows the no-favorites
 * text when there are none. Each onResume reloads them and rebuilds the parallel storyIds,
 * storyTitles and storyDescriptions arrays. It then tries to open the first favorite at once and
 * finish. Opening a story, from a row tap or from onResume, sends that story's id parsed as an int
 * as POSITION along with all three arrays; the search watcher rebuilds favorites from the same
 * arrays.
 */
package com.welreria.googleshopping.allfun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.googleshopping.R;
import com.welreria.googleshopping.adapter.StoryListAdapter;
import com.welreria.googleshopping.database.FavoriteItem;
import com.welreria.googleshopping.database.FavoriteStore;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Favorite_Activity extends Activity {
    Button backButton;
    ListView listView;
    EditText searchEdit;
    FavoriteStore favoriteStore;
    TextView noFavText;
    StoryListAdapter storyListAdapter;
    List<FavoriteItem> favorites;
    /**
     * Parallel arrays: index i of each holds the id, title and description of favorites entry i as
     * of the last onResume; opening a story and searching both read them.
     */
    String[] storyIds;
    String[] storyTitles;
    String[] storyDescriptions;
    ArrayList<String> idList;
    ArrayList<String> titleList;
    ArrayList<String> descList;
    int searchLength = 0;
    private AdView mAdView;
    FavoriteItem currentItem;
    TextWatcher searchWatcher;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity);
        // The keyboard stays closed until the search box is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mAdView = (AdView) findViewById(R.id.adView);
        this.mAdView.loadAd(new AdRequest.Builder().build());
        this.idList = new ArrayList<>();
        this.titleList = new ArrayList<>();
        this.descList = new ArrayList<>();
        // Sized from the empty lists, so all three start with length 0 until onResume fills them.
        this.storyIds = new String[this.idList.size()];
        this.storyTitles = new String[this.titleList.size()];
        this.storyDescriptions = new String[this.descList.size()];
        this.favoriteStore = new FavoriteStore(getApplicationContext());
        this.noFavText = (TextView) findViewById(R.id.text_no_fav);
        this.listView = (ListView) findViewById(R.id.listView_fav);
        this.searchEdit = (EditText) findViewById(R.id.edit_search);
        this.backButton = (Button) findViewById(R.id.btn_backiconfav);
        this.favorites = this.favoriteStore.getFavorites();
        // An empty store gets no adapter and the placeholder text; otherwise the adapter wraps the
        // same list object that the search later clears and refills.
        if (this.favorites.size() == 0) {
            this.listView.setAdapter(null);
            this.noFavText.setVisibility(View.VISIBLE);
        } else {
            this.storyListAdapter = new StoryListAdapter(this, R.layout.storylist_item, this.favorites);
            this.listView.setAdapter(this.storyListAdapter);
            this.noFavText.setVisibility(View.GONE);
        }
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Favorite_Activity.this.onBackPressed();
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long itemId) {
                Favorite_Activity.this.currentItem = Favorite_Activity.this.favorites.get(itemPosition);
                // POSITION is the stored id converted to an int, not the row index; a non-numeric
                // id makes parseInt throw NumberFormatException here.
                int position = Integer.parseInt(Favorite_Activity.this.currentItem.getId());
                Log.e("pos", "" + position);
                Intent intent = new Intent(Favorite_Activity.this, Full_Story_Activity.class);
                intent.putExtra("POSITION", position);
                intent.putExtra("StoryId", Favorite_Activity.this.storyIds);
                intent.putExtra("StoryTitle", Favorite_Activity.this.storyTitles);
                intent.putExtra("StoryDes", Favorite_Activity.this.storyDescriptions);
                Favorite_Activity.this.startActivity(intent);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.About) {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so the list matches what the store holds now.
        this.favorites = this.favoriteStore.getFavorites();
        if (this.favorites.size() == 0) {
            this.listView.setAdapter(null);
            this.noFavText.setVisibility(View.VISIBLE);
        } else {
            this.storyListAdapter = new StoryListAdapter(this, R.layout.storylist_item, this.favorites);
            this.listView.setAdapter(this.storyListAdapter);
            this.noFavText.setVisibility(View.GONE);
        }
        this.idList = new ArrayList<>();
        this.titleList = new ArrayList<>();
        this.descList = new ArrayList<>();
        this.storyIds = new String[this.idList.size()];
        this.storyTitles = new String[this.titleList.size()];
        this.storyDescriptions = new String[this.descList.size()];
        // toArray reuses the passed array only when it is large enough and otherwise returns a new
        // one sized to the list, so after the loop each array has exactly favorites.size() entries
        // in list order; three favorites give arrays of length 3.
        for (int i = 0; i < this.favorites.size(); i++) {
            this.currentItem = this.favorites.get(i);
            this.idList.add(this.currentItem.getId());
            this.storyIds = this.idList.toArray(this.storyIds);
            this.titleList.add(this.currentItem.getTitle());
            this.storyTitles = this.titleList.toArray(this.storyTitles);
            this.descList.add(this.currentItem.getDescription());
            this.storyDescriptions = this.descList.toArray(this.storyDescriptions);
        }
        // Opens the first favorite directly; an empty list only logs the failure
        try {
            // A non-numeric id also lands in the catch, so in both failure cases startActivity and
            // finish are skipped and this screen stays open.
            this.currentItem = this.favorites.get(0);
            int position = Integer.parseInt(this.currentItem.getId());
            Log.e("pos", "" + position);
            Intent intent = new Intent(this, Full_Story_Activity.class);
            intent.putExtra("POSITION", position);
            intent.putExtra("StoryId", this.storyIds);
            intent.putExtra("StoryTitle", this.storyTitles);
            intent.putExtra("StoryDes", this.storyDescriptions);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One watcher at a time: the one added on an earlier resume is taken off first.
        this.searchEdit.removeTextChangedListener(this.searchWatcher);
        this.searchWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Filters by case-insensitive title prefix: searchLength is the whole text's length,
            // and a title matches if it is at least that long and its first searchLength
            // characters equal the text. Typing "ca" keeps "Cake" but drops "Bread" and "C";
            // clearing the box gives length 0, which matches every title and restores the full
            // list.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Favorite_Activity.this.searchLength = Favorite_Activity.this.searchEdit.getText().length();
                // favorites is cleared and refilled in place from the arrays, so new FavoriteItem
                // objects replace the ones loaded from the store.
                Favorite_Activity.this.favorites.clear();
                for (int i = 0; i < Favorite_Activity.this.storyTitles.length; i++) {
                    if (Favorite_Activity.this.searchLength <= Favorite_Activity.this.storyTitles[i].length() && Favorite_Activity.this.searchEdit.getText().toString().equalsIgnoreCase((String) Favorite_Activity.this.storyTitles[i].subSequence(0, Favorite_Activity.this.searchLength))) {
                        FavoriteItem item = new FavoriteItem();
                        item.setId(Favorite_Activity.this.storyIds[i]);
                        item.setTitle(Favorite_Activity.this.storyTitles[i]);
                        item.setDescription(Favorite_Activity.this.storyDescriptions[i]);
                        Favorite_Activity.this.favorites.add(item);
                    }
                }
                // A fresh adapter is set on each keystroke rather than the old one being notified.
                Favorite_Activity.this.storyListAdapter = new StoryListAdapter(Favorite_Activity.this, R.layout.storylist_item, Favorite_Activity.this.favorites);
                Favorite_Activity.this.listView.setAdapter(Favorite_Activity.this.storyListAdapter);
            }
        };
        this.searchEdit.addTextChangedListener(this.searchWatcher);
    }
}
