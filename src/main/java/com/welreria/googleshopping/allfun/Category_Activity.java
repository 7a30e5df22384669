/*
 * Parses category entries from an XML asset into a grid, shows banner and interstitial ads, and
 * runs a self-scrolling horizontal strip of image buttons that each open a web link. A Timer posts
 * a 15-pixel scroll step to the UI thread every 30 ms. A tap stops that timer and plays a grow
 * animation that opens the link. A delayed handler message then plays the shrink-back that
 * re-enables taps, while a separate 1.5 s timer restarts scrolling. The clickable flag, click_btn
 * and three Timer/TimerTask pairs are shared by these callbacks, and onDestroy cancels the timers;
 * loading the XML also opens the first category's story list.
 */
package com.welreria.googleshopping.allfun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreria.googleshopping.R;
import com.welreria.googleshopping.adapter.CategoryAdapter;
import com.welreria.googleshopping.model.Category;
import com.welreria.googleshopping.parser.CategoryXmlHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Category_Activity extends Activity {

    /**
     * Filled from the parsed XML asset; grid positions index straight into this list.
     */
    ArrayList<Category> categories;
    GridView gridView;
    CategoryAdapter categoryAdapter;
    private Category selectedCategory;
    Button favoriteButton;
    Button moreAppsButton;
    /**
     * Strip button tapped last; the grow, poll and shrink steps all act on it, and its tag picks
     * the entry in link.
     */
    private Button click_btn = null;
    private Timer clickresettimer = null;
    private TimerTask clickresettimertask;
    /**
     * Gate for strip taps: cleared when the grow animation starts and set again only when the
     * shrink-back ends, so taps in between do nothing.
     */
    private Boolean clickable = true;
    /**
     * Indexed by a strip button's tag, so its order must match names.
     */
    private String[] link = {"https://amzn.to/LINK_ID_1", "https://amzn.to/LINK_ID_2", "https://www.coupondunia.in/referral/REFERRAL_CODE", "https://amzn.to/LINK_ID_3", "https://amzn.to/LINK_ID_4"};
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Drawable resource names for the strip buttons, looked up by name at runtime; one button is
     * made per entry.
     */
    private String[] names = {"n1", "n2", "n3", "n4", "n5"};
    /**
     * Built while the activity is constructed on the main thread and given no Looper argument, so
     * handleMessage runs on the UI thread even though the message comes from a Timer thread; that
     * is why the shrink is started here and not in the TimerTask.
     */
    private Handler pollAnimationHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only a button still marked selected gets the 500 ms shrink.
            if (Category_Activity.this.click_btn.isSelected()) {
                Category_Activity.this.click_btn.startAnimation(Category_Activity.this.createReverseScaleAnimation(500));
            }
        }
    };
    private LinearLayout scrollLayout;
    private HorizontalScrollView scrollView;
    /**
     * Offset at which do_scrolling wraps back to the start; 0 until the first layout pass sets it.
     */
    private int scrollWidth;
    private Timer scrollerTimer = null;
    private TimerTask scrollerTimerTask;
    private int scrollx = 0;
    private TextView topText;

    /**
     * Null-tolerant helpers for onDestroy, since any of the timers may never have been created.
     */
    private void clear_timer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void clear_timer_task(TimerTask timertask) {
        if (timertask != null) {
            timertask.cancel();
        }
    }

    /**
     * Parses category.xml from the app's assets with a SAX reader, letting CategoryXmlHandler
     * collect Category objects, then binds them to the grid; a parse error is only logged and
     * leaves categories unchanged.
     */
    private void loadXmlFromAssets() {
        try {
            Log.w("AndroidParseXMLActivity", "Start");
            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            CategoryXmlHandler handler = new CategoryXmlHandler();
            xr.setContentHandler(handler);
            xr.parse(new InputSource(getAssets().open("category.xml")));
            this.categories = handler.getCategories();
        } catch (Exception e) {
            Log.w("AndroidParseXMLActivity", e);
        }
        this.categoryAdapter = new CategoryAdapter(this, R.layout.category_item, this.categories);
        this.gridView.setAdapter(this.categoryAdapter);
        // Opens the first category right away and closes this screen
        this.selectedCategory = this.categories.get(0);
        // Same extras, "id" and "iname", as the grid tap sends, so the story list receives one
        // format from both paths.
        String id = this.selectedCategory.getId().toString();
        String catTitle = this.selectedCategory.getName().toString();
        Intent intent = new Intent(getApplicationContext(), StoryList_Activity.class);
        intent.putExtra("id", id);
        intent.putExtra("iname", catTitle);
        startActivity(intent);
        // Because this runs from onCreate, the activity is finished during its own creation, and
        // onDestroy cancels whatever timers exist by then.
        finish();
    }

    private void initViews() {
        this.scrollView = (HorizontalScrollView) findViewById(R.id.list_header_offer_cat);
        this.scrollLayout = (LinearLayout) findViewById(R.id.listViewOfferCat);
        this.topText = (TextView) findViewById(R.id.horizontal_textview_id_cat);
        this.scrollView.setHorizontalScrollBarEnabled(false);
        addButtons();
        // The strip's measured width is 0 until the first layout pass, so the limit is read inside
        // this listener; it removes itself first so the limit is computed and scrolling started
        // once, not on every later layout.
        this.scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Category_Activity.this.scrollLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Category_Activity.this.update_scroll_limit();
                Category_Activity.this.start_Scrolling();
            }
        });
    }

    /**
     * Shrinks from 1.2x back to 1.0x around the view centre.
     * On finishing it clears the top text and re-enables banner clicks.
     */
    public Animation createReverseScaleAnimation(int duration) {
        Animation shrink = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(duration);
        shrink.setFillAfter(true);
        shrink.setInterpolator(new AccelerateInterpolator());
        shrink.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                Category_Activity.this.topText.setText("");
                Category_Activity.this.clickable = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        return shrink;
    }

    public void update_scroll_limit() {
        // Example: if the strip measures 3600 pixels, as five 720-pixel buttons side by side
        // would, the limit is 3600 - 705 = 2895.
        this.scrollWidth = this.scrollLayout.getMeasuredWidth() - 705;
    }

    /**
     * The null check on scrollerTimer keeps repeated calls, after layout and from each click-reset
     * task, from stacking a second scroller; stop_Scrolling nulls the field so the next call
     * builds a fresh Timer, since a cancelled Timer cannot be scheduled again.
     */
    public void start_Scrolling() {
        if (this.scrollerTimer == null) {
            this.scrollerTimer = new Timer();
            // The TimerTask runs on the Timer's own thread, so each tick hands do_scrolling to the
            // UI thread, where view methods must be called.
            final Runnable scrollRunnable = new Runnable() {
                public void run() {
                    Category_Activity.this.do_scrolling();
                }
            };
            if (this.scrollerTimerTask != null) {
                this.scrollerTimerTask.cancel();
                this.scrollerTimerTask = null;
            }
            this.scrollerTimerTask = new TimerTask() {
                public void run() {
                    Category_Activity.this.runOnUiThread(scrollRunnable);
                }
            };
            // First tick after 1 ms, then every 30 ms; at 15 pixels a tick that is roughly 500
            // pixels per second.
            this.scrollerTimer.schedule(this.scrollerTimerTask, 1, 30);
        }
    }

    /**
     * Steps 15 pixels past the view's current offset and wraps at the limit: with a limit of 2895,
     * an offset of 2880 gives 2895, which resets to 0. Reading getScrollX each tick also picks up
     * any manual drag.
     */
    public void do_scrolling() {
        this.scrollx = this.scrollView.getScrollX() + 15;
        if (this.scrollx >= this.scrollWidth) {
            this.scrollx = 0;
        }
        this.scrollView.scrollTo(this.scrollx, 0);
    }

    public void addButtons() {
        for (int x = 0; x < this.names.length; x++) {
            Button btn = new Button(this);
            // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws,
            // so every entry in names must match a drawable resource.
            btn.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(this.names[x], "drawable", getPackageName())));
            btn.setTag(x);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Category_Activity.this.clickable) {
                        // A reset timer from an earlier tap is cancelled so only the newest tap
                        // decides when scrolling restarts.
                        if (Category_Activity.this.clickresettimer != null) {
                            Category_Activity.this.clickresettimer.cancel();
                            Category_Activity.this.clickresettimer = null;
                        }
                        Category_Activity.this.click_btn = (Button) v;
                        // Scrolling stops so the tapped button stays in place while it animates.
                        Category_Activity.this.stop_Scrolling();
                        Category_Activity.this.click_btn.startAnimation(Category_Activity.this.createScaleAnimation());
                        // Marks the button so the delayed poll in pollAnimationHandler knows to
                        // shrink it.
                        Category_Activity.this.click_btn.setSelected(true);
                        Category_Activity.this.clickresettimer = new Timer();
                        if (Category_Activity.this.clickresettimertask != null) {
                            Category_Activity.this.clickresettimertask.cancel();
                            Category_Activity.this.clickresettimertask = null;
                        }
                        Category_Activity.this.clickresettimertask = new TimerTask() {
                            public void run() {
                                Category_Activity.this.start_Scrolling();
                            }
                        };
                        // After 1.5 s scrolling resumes; start_Scrolling is called on this timer
                        // thread but only creates a Timer, and the scroll steps themselves still
                        // go through runOnUiThread.
                        Category_Activity.this.clickresettimer.schedule(Category_Activity.this.clickresettimertask, 1500);
                    }
                }
            });
            // Size is in pixels, 720 by 256, with 25-pixel top and bottom margins; the 720 width
            // feeds the strip's measured width and so the scroll limit.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(720, 256);
            layoutParams.setMargins(0, 25, 0, 25);
            btn.setLayoutParams(layoutParams);
            this.scrollLayout.addView(btn);
        }
    }

    /**
     * Grows the tapped button from 1.0x to 1.2x around its centre over 500 ms and, with
     * fill-after, holds the enlarged size until the shrink replaces it.
     */
    public Animation createScaleAnimation() {
        Animation grow = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(500);
        grow.setFillAfter(true);
        grow.setInterpolator(new AccelerateInterpolator());
        grow.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Opens link[tag] in an external viewer. Clearing clickable here blocks further
                // clicks until the shrink-back ends.
                Category_Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Category_Activity.this.link[(Integer) Category_Activity.this.click_btn.getTag()])));
                Category_Activity.this.clickable = false;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Schedules the shrink-back 750 ms after the grow ends, replacing any pending poll;
            // the task only posts a message because it runs off the UI thread. From a tap: grow
            // runs 0–500 ms, shrink runs about 1250–1750 ms, and scrolling resumes at 1500 ms.
            public void onAnimationEnd(Animation animation) {
                if (Category_Activity.this.pollAnimationTimer != null) {
                    Category_Activity.this.pollAnimationTimer.cancel();
                    Category_Activity.this.pollAnimationTimer = null;
                }
                Category_Activity.this.pollAnimationTimer = new Timer();
                if (Category_Activity.this.pollAnimationTimerTask != null) {
                    Category_Activity.this.pollAnimationTimerTask.cancel();
                    Category_Activity.this.pollAnimationTimerTask = null;
                }
                Category_Activity.this.pollAnimationTimerTask = new TimerTask() {
                    public void run() {
                        Category_Activity.this.pollAnimationHandler.sendEmptyMessage(0);
                    }
                };
                Category_Activity.this.pollAnimationTimer.schedule(Category_Activity.this.pollAnimationTimerTask, 750);
            }
        });
        return grow;
    }

    /**
     * Shared with the grow-animation listener above and cancelled in onDestroy.
     */
    private Timer pollAnimationTimer = null;
    private TimerTask pollAnimationTimerTask;

    /**
     * Cancelling discards the pending scroll task; nulling the field lets start_Scrolling's null
     * check build a new Timer.
     */
    public void stop_Scrolling() {
        if (this.scrollerTimer != null) {
            this.scrollerTimer.cancel();
            this.scrollerTimer = null;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activty);
        // Title feature, layout and views come first because initViews and loadXmlFromAssets below
        // use the views found here.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        this.mAdView = (AdView) findViewById(R.id.adView);
        this.mAdView.loadAd(new AdRequest.Builder().build());
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_publisher_interstitial_id));
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        this.gridView = (GridView) findViewById(R.id.main_gridview);
        this.favoriteButton = (Button) findViewById(R.id.btn_favo);
        this.moreAppsButton = (Button) findViewById(R.id.btn_moreapp);
        initViews();
        loadXmlFromAssets();
        this.favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Category_Activity.this.startActivity(new Intent(Category_Activity.this.getApplicationContext(), Favorite_Activity.class));
            }
        });
        this.moreAppsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Publisher"));
                Category_Activity.this.startActivity(viewIntent);
            }
        });
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // The interstitial shows only if it has finished loading; the story list opens
                // either way with the category's id and name as extras.
                if (Category_Activity.this.mInterstitialAd.isLoaded()) {
                    Category_Activity.this.mInterstitialAd.show();
                }
                Category_Activity.this.selectedCategory = Category_Activity.this.categories.get(position);
                String categoryId = Category_Activity.this.selectedCategory.getId().toString();
                String catTitle = Category_Activity.this.selectedCategory.getName().toString();
                Intent intent = new Intent(Category_Activity.this.getApplicationContext(), StoryList_Activity.class);
                intent.putExtra("id", categoryId);
                intent.putExtra("iname", catTitle);
                Category_Activity.this.startActivity(intent);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Tasks are cancelled, then their timers, and every field is nulled, so no further scroll,
     * reset or poll ticks are scheduled once the activity is gone.
     */
    public void onDestroy() {
        clear_timer_task(this.clickresettimertask);
        clear_timer_task(this.scrollerTimerTask);
        clear_timer_task(this.pollAnimationTimerTask);
        clear_timer(this.scrollerTimer);
        clear_timer(this.clickresettimer);
        clear_timer(this.pollAnimationTimer);
        this.clickresettimertask = null;
        this.scrollerTimerTask = null;
        this.pollAnimationTimerTask = null;
        this.scrollerTimer = null;
        this.clickresettimer = null;
        this.pollAnimationTimer = null;
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a quit/rate dialog and returns true to consume the key.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setIcon(R.drawable.appicon);
        alertDialog.setMessage("Are You Sure You Want To Quit?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Category_Activity.this.finish();
            }
        });
        alertDialog.setNegativeButton("Rate App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String appPackageName = Category_Activity.this.getPackageName();
                try {
                    // Tries the store app's market scheme first; if no app handles it,
                    // ActivityNotFoundException leads to the store's web page instead.
                    Category_Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    Category_Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        alertDialog.show();
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // About opens the about screen; the item still goes to super, whose result is returned.
        if (item.getItemId() == R.id.About) {
            startActivity(new Intent(getApplicationContext(), AboutActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
    }
}
