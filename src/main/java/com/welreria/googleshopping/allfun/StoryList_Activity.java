/*
 * Shows the stories of one category in a searchable grid, with banner and interstitial ads and a
 * self-scrolling strip of offer image buttons above the grid. onCreate reads the category id and
 * name from the launching Intent, builds the offer strip, then parses an XML asset named after the
 * id into StoryItem objects. Their fields are copied into four parallel arrays, and the search box
 * filters those arrays by title prefix. The strip uses three java.util.Timer objects: one scrolls
 * every 30 ms, one resumes scrolling after a click, and one starts the shrink half of a click's
 * grow-and-shrink animation. A clickable flag blocks further offer clicks until that animation
 * pair ends, and onDestroy cancels every timer and task.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreria.googleshopping.R;
import com.welreria.googleshopping.adapter.StoryAdapter;
import com.welreria.googleshopping.model.StoryItem;
import com.welreria.googleshopping.parser.CategoryItemXmlHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StoryList_Activity extends Activity {
	StoryAdapter adapter;
	GridView gridView;
	/**
	 * Backing list of the grid adapter; the search listener clears and refills this same list, so
	 * grid positions always index into it.
	 */
	ArrayList<StoryItem> items;
	/**
	 * Growing lists the arrays below are rebuilt from while the asset is read; index i in each
	 * list describes the same story.
	 */
	ArrayList<String> idList,titleList,urlList,subtitleList;
	EditText searchField;
	/**
	 * Length of the search text, used as the prefix length compared against each title.
	 */
	int searchLength = 0;
	Button backButton, shareButton, rateButton;
	String categoryId, categoryName;
	/**
	 * Parallel snapshots of the lists above, kept as the unfiltered source the search rebuilds
	 * items from; start as zero-length arrays in onCreate.
	 */
	String[] ids,titles,urls,subtitles;
	private StoryItem selectedItem;
	private AdView adView;
	String storyUrl;
	private InterstitialAd interstitialAd;
	
	//banner
	private HorizontalScrollView offerScroll;
	private LinearLayout offerLayout;
	private TextView offerText;
	/**
	 * Scroll position at which the strip wraps back to the start; set once after the first layout.
	 */
	private int scrollLimit;
	private int scrollOffset = 0;
	/**
	 * Offer button most recently clicked; its tag indexes offerUrls, and the pulse handler reads
	 * it later.
	 */
	private Button selectedButton = null;
	private Timer scrollTimer = null;
	private Timer resumeTimer = null;
	private Timer pulseTimer = null;
	private TimerTask scrollTask;
	private TimerTask clickResumeTask;
	private TimerTask pulseTask;
	
	/**
	 * Null-tolerant helper for onDestroy, since a timer may never have been created.
	 */
	private void cancelTimer(Timer timer){
		if(timer != null) timer.cancel();
	}
	
	private void cancelTask(TimerTask task){
		if(task != null)task.cancel();
	}
	
	private void loadCategoryItems(){
		
		try {
			Log.w("AndroidParseXMLActivity", "Start");
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			CategoryItemXmlHandler handler = new CategoryItemXmlHandler();
			xr.setContentHandler(handler);
			
	        // A null categoryId yields "categoryitem_null.xml"; a missing asset is logged and
	        // leaves the list empty.
	        String catItemFileName = "categoryitem_" + categoryId + ".xml";
	        // try-with-resources closes the asset stream even when parsing throws; any failure
	        // drops into the catch below with an empty list.
	        try (InputStream catItemStream = getAssets().open(catItemFileName)) {
				xr.parse(new InputSource(catItemStream));
	        }
			items = handler.getItems();
		}   catch (Exception e) {
			Log.w("AndroidParseXMLActivity", e);
			items = new ArrayList<StoryItem>();
		}

		// Each pass appends one story to the four lists and re-copies each list into its array.
		// Passing the current, shorter array makes toArray allocate a new one, so after n stories
		// each array has exactly n entries.
		for (int counter=0; counter < items.size(); counter++) {
			selectedItem = items.get(counter);
			idList.add(selectedItem.getId());
			ids = idList.toArray(ids);
			
			titleList.add(selectedItem.getTitle());
			titles = titleList.toArray(titles);

			urlList.add(selectedItem.getUrl());
			urls = urlList.toArray(urls);

			subtitleList.add(selectedItem.getSubtitle());
			subtitles = subtitleList.toArray(subtitles);


		}
		// The adapter gets the items list itself, not a copy, so later changes to items are what
		// the grid shows once a new adapter is set.
		adapter = new StoryAdapter(this, R.layout.storylist_item, items);
		gridView.setAdapter(adapter);
		if (!items.isEmpty()) {
			selectedItem = items.get(0);
			Integer.parseInt(selectedItem.getId());
		}
	    
        searchField.addTextChangedListener(new TextWatcher() {
		              
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int cnt) {
				
				searchLength = searchField.getText().length();
				
				// Safe to clear because the full data still lives in the parallel arrays; deleting
				// characters therefore brings dropped stories back.
				items.clear();
				
				// keep the titles that start with the typed text, ignoring case
				for (int counter=0; counter < titles.length; counter++) {
					
					
					// The length check comes first so subSequence never runs past the end of a
					// shorter title. Example: typing "ab" keeps "Abc", since "Ab" equals "ab"
					// ignoring case, and skips "A", whose length 1 is below 2.
					if ( (searchLength <= titles[counter].length() && searchField.getText().toString().
							equalsIgnoreCase((String) (titles[counter].subSequence(0, searchLength))))  ) 
					{
						StoryItem stItem = new StoryItem();
					
						stItem.setId(ids[counter]);
						stItem.setTitle(titles[counter]);
						stItem.setUrl(urls[counter]);
						stItem.setSubtitle(subtitles[counter]);
						
						items.add(stItem);
					}
				}
				// A fresh adapter is set after each keystroke so the grid redraws from the
				// refilled list.
				adapter = new StoryAdapter(StoryList_Activity.this, R.layout.storylist_item, items);
				gridView.setAdapter(adapter);
			} 

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				 
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	//banner
	
	
	private void initOfferBar() {
		
		// Finds the strip views and hides the scroll bar, since the strip moves by itself.
		offerScroll = (HorizontalScrollView)this.findViewById(R.id.list_header_offer);
		offerLayout = (LinearLayout)this.findViewById(R.id.listViewOffer);
		offerText = (TextView)findViewById(R.id.horizontal_textview_id);
		offerScroll.setHorizontalScrollBarEnabled(false);
		
		addOfferButtons();
		
		// The listener removes itself on the first call, so the limit is computed once, after
		// layout has measured the row of buttons; before layout the measured width would still be
		// zero.
		offerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
            	offerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            	computeScrollLimit();
            	startAutoScroll();
            }
         }); 
	}
	
	/**
	 * Scales from 120% back to 100% around the view's center. fillAfter keeps the final size, and
	 * the end callback clears offerText and re-enables offer clicks.
	 */
	public Animation createShrinkAnimation(int duration) {
		Animation ret = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ret.setDuration(duration);
		ret.setFillAfter(true);
		ret.setInterpolator(new AccelerateInterpolator());
		ret.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim) {}
			public void onAnimationEnd(Animation anim) {
				offerText.setText("");
				clickable = true;
			}
			public void onAnimationRepeat(Animation anim) {}
		});
		return ret;
	}
	
	public void computeScrollLimit() {
		// Example: five 720-pixel buttons measure 3600 wide, giving a limit of 3600 - 705 = 2895.
		scrollLimit = offerLayout.getMeasuredWidth() - 705;
	}
	
	public void startAutoScroll() {
		// The null check stops repeated calls from stacking timers. stopAutoScroll nulls the field
		// because a cancelled Timer cannot be scheduled again, so the next start needs a new one.
		if(scrollTimer == null) {
			scrollTimer = new Timer();
			
			final Runnable scrollRunnable = new Runnable() {
				public void run() {
					scrollStep();
				}
			};
			if(scrollTask != null){
				scrollTask.cancel();
				scrollTask = null;
			}
			// The task runs on the timer's own thread, so it hands each step to the UI thread,
			// where views may be touched.
			scrollTask = new TimerTask() {
				public void run() {
					//call Runnable
					StoryList_Activity.this.runOnUiThread(scrollRunnable);
				}
			};
			// First step after 1 ms, then every 30 ms; at 15 pixels a step that is 500 pixels per
			// second.
			scrollTimer.schedule(scrollTask, 1, 30);
		}
	}
	
	public void scrollStep() {  
		// Advances from the view's actual scroll position, so manual drags are picked up. Example
		// with limit 2895: scrollX 2885 gives 2900, which is not below the limit, so the strip
		// jumps back to 0.
		scrollOffset = offerScroll.getScrollX() + 15;
		if(scrollOffset < scrollLimit)
			offerScroll.scrollTo(scrollOffset, 0);
		else {
			scrollOffset = 0;
			offerScroll.scrollTo(scrollOffset, 0);
		}
	}
	
	public void addOfferButtons(){		
		for (int i=0; i < offerImages.length; i++) {
			Button button = new Button(this);
			// Looks up each drawable by its resource name. The button's tag i is the same index
			// into offerUrls, so the two arrays must stay the same length and order.
			int imageResource = getResources().getIdentifier( offerImages[i], "drawable", getPackageName());
			button.setBackgroundDrawable(getResources().getDrawable(imageResource));        
			button.setTag(i);
			button.setOnClickListener(new View.OnClickListener() {
					  public void onClick(View view) {    
						// Clicks are ignored from the start of the grow animation until the shrink
						// ends. A click stops scrolling, runs the grow, and schedules scrolling to
						// restart 1500 ms later.
						if (clickable) {
							if (resumeTimer != null) {
								resumeTimer.cancel(); 
								resumeTimer = null; 
							}
							selectedButton = (Button)view;
							stopAutoScroll();
							selectedButton.startAnimation(createGrowAnimation());
							selectedButton.setSelected(true); 
							// Any earlier resume timer was cancelled above, so each click restarts
							// the full 1500 ms wait.
							resumeTimer = new Timer();
								if(clickResumeTask != null) {
									clickResumeTask.cancel();
									clickResumeTask = null;
								}
								clickResumeTask = new TimerTask() {
									public void run() {
										startAutoScroll();
									}
								};
								resumeTimer.schedule(clickResumeTask, 1500);
								}
							}  
						  });		
			// Each offer button is a fixed 720 by 256 pixels with 25-pixel margins above and
			// below.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(720, 256);
			params.setMargins(0, 25, 0, 25);
			button.setLayoutParams(params);
			offerLayout.addView(button);
		}
	}
	
	public Animation createGrowAnimation() {
		// Scales up to 120% around the center over 500 ms. Its start opens the clicked offer's URL
		// in a viewer and locks clicks.
		Animation ret = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ret.setDuration(500);
		ret.setFillAfter(true);
		ret.setInterpolator(new AccelerateInterpolator());
		ret.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim) {
				// The tag set in addOfferButtons picks the URL, so the page opens as soon as the
				// growth begins.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offerUrls[(Integer)selectedButton.getTag()]));
				startActivity(intent);
				clickable = false;
			}
			public void onAnimationEnd(Animation anim) {
				if (pulseTimer != null) {
					pulseTimer.cancel(); 
					pulseTimer = null; 
					}
				// 750 ms after the grow ends, the task posts to pulseHandler to begin the shrink.
				// Any pending pulse is cancelled first so only one shrink is queued.
				pulseTimer = new Timer();
				if(pulseTask != null) {
					pulseTask.cancel();
					pulseTask = null;
				}
				pulseTask = new TimerTask() {
					public void run() {
						pulseHandler.sendEmptyMessage(0);
					}
				};
				pulseTimer.schedule(pulseTask, 750);
			}
			public void onAnimationRepeat(Animation anim) {}
		});
		return ret;
	}
	
	/**
	 * Cancels and drops the timer; the scroll task dies with it, and startAutoScroll will build a
	 * new pair.
	 */
	public void stopAutoScroll() {
		if(scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may start a
	 * view animation sent from the timer thread.
	 */
	private Handler pulseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(selectedButton.isSelected())
				selectedButton.startAnimation(createShrinkAnimation(500));
		}
	};
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
	
	
	private Boolean clickable = true;
	/**
	 * Indexed by each offer button's tag; must line up with offerImages.
	 */
	private String[] offerUrls = {"https://amzn.to/2QxRKu8", 
    			"https://amzn.to/2QxbYUZ", 
    			"https://www.coupondunia.in/referral/REFERRAL_CODE",
    			"https://amzn.to/2PHym90",
    			"https://amzn.to/2QxSnE0"};
	private String[] offerImages = {"n1", "n2", "n3", "n4", "n5"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Must come before setContentView, which is why it precedes super.onCreate and layout
		// inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.storylist_activity);
		// Keeps the keyboard hidden at launch even though the search field asks for focus below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		MobileAds.initialize(this, getString(R.string.admob_app_id));
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_publisher_interstitial_id));
		// Starts loading the interstitial early so it can be ready when a story is tapped.
		interstitialAd.loadAd(new AdRequest.Builder().build());
		
        adView = (AdView) this.findViewById(R.id.adView);
        // Create the AdRequest and load the AdView with the request
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
        
        gridView = (GridView) findViewById(R.id.listView1);
        searchField = (EditText) findViewById(R.id.edit_search);        
        searchField.requestFocusFromTouch();
        backButton = (Button) findViewById(R.id.btn_backiconlist);
        shareButton = (Button) findViewById(R.id.btn_share);        
        rateButton = (Button) findViewById(R.id.btn_rate);
		idList = new ArrayList<String>();
		titleList = new ArrayList<String>();
		urlList = new ArrayList<String>();
		subtitleList = new ArrayList<String>();        
        
        // Zero-length arrays give loadCategoryItems a non-null argument for toArray and leave
        // search with nothing to scan if the asset fails.
        ids = new String[idList.size()];
        titles = new String[titleList.size()];
        urls = new String[urlList.size()];
        subtitles = new String[subtitleList.size()];
        
		Intent intent = getIntent();
		// Read before loadCategoryItems, whose asset file name is built from categoryId.
		categoryId = intent.getStringExtra("id");
		categoryName = intent.getStringExtra("iname");
		
		
		initOfferBar();
        loadCategoryItems();
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Calls onBackPressed directly, so this button closes the screen without the quit
            	// dialog that the hardware back key shows through onKeyDown.
            	onBackPressed();
            }
        });
        
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {            	
            	Intent share = new Intent();
            	share.setAction(Intent.ACTION_SEND);
                // Shares the app's store listing, built from the package name, as plain text
                // through the system share chooser.
                String str = "\n https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName();                
                share.putExtra(Intent.EXTRA_TEXT, str);
                share.setType("text/plain");
                startActivity(share);
            }
        });
        
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	String appPackage = getPackageName(); 
                try {
                    // Tries the store app's URI scheme first and falls back to the web page when
                    // no app can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appPackage)));
                } 
                catch (android.content.ActivityNotFoundException anfe) {
                     startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+appPackage)));
                }
            }
        });
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				// position indexes the current, possibly filtered, items list that the adapter
				// shows.
				selectedItem = items.get(position);
				
				Integer.parseInt(selectedItem.getId());			
				storyUrl = selectedItem.getUrl();
				
				 // The interstitial is shown only if loaded, but the story screen opens either
				 // way.
				 if (interstitialAd.isLoaded()) {
			            interstitialAd.show();

			        } else {
			            Log.d("TAG", "The interstitial wasn't loaded yet.");
			        }
				
				
				Intent displayStoryActivity = new Intent(StoryList_Activity.this,
						Disp_Page.class);
				// Passes the story URL and category title to the display activity under the keys
				// it reads.
				displayStoryActivity.putExtra("UrlStory", storyUrl);				
				displayStoryActivity.putExtra("CatTit", categoryName);
				startActivity(displayStoryActivity);
				
				
				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
	@Override
	public void onDestroy() {
		
		// Cancelling every task and timer keeps scroll, resume and pulse callbacks from reaching
		// views after the activity is gone.
		cancelTask(clickResumeTask);
		cancelTask(scrollTask);
		cancelTask(pulseTask);
		cancelTimer(scrollTimer);
		cancelTimer(resumeTimer);
		cancelTimer(pulseTimer);
		clickResumeTask = null;
		scrollTask = null;
		pulseTask = null;
		scrollTimer = null;
		resumeTimer = null;
		pulseTimer = null;	
		
		super.onDestroy();
		
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {
	        // Consumes the back key by returning true, so the default back action never runs;
	        // leaving happens only through Yes, which calls finish.
	        if (keyCode == KeyEvent.KEYCODE_BACK) 
	        {
	        	AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	        	builder.setTitle(getString(R.string.app_name));
	    		builder.setIcon(R.drawable.appicon);
	        	builder.setMessage("Are You Sure You Want To Quit?");
	        	
	        	builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	        	{
	        	public void onClick(DialogInterface dialog, int which) {
	             finish();         	
	        	}
	        	});
	        	// The negative slot is used as a rate shortcut, using the same store-then-web
	        	// fallback as the rate button.
	        	builder.setNegativeButton("Rate App", new DialogInterface.OnClickListener() 
	        	{
	        	public void onClick(DialogInterface dialog, int which) 
	        	{
	        		String appPackage = getPackageName(); 
	                try {
	                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appPackage)));
	                } 
	                catch (android.content.ActivityNotFoundException anfe) {
	                     startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+appPackage)));
	                }
	            }
	        	});
	        	
	        	builder.show();
	            return true;    
	         }

	        return super.onKeyDown(keyCode, event);
	    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the About item is handled here; every selection still goes to the superclass.
		if(item.getItemId()==R.id.About){
			Intent intent = new Intent(getApplicationContext(),
					AboutActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

}
