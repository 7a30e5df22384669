/*
 * Shows a splash screen while an interstitial ad loads, then opens Category_Activity by one of
 * several paths. One thread waits 4 seconds and then, on the UI thread, either opens the category
 * screen at once when offline or attaches an ad listener whose callbacks show the ad or move on. A
 * second thread waits 6 seconds and moves on unless adHandled is set or the activity is finishing.
 * adHandled, a null interstitialAd and isFinishing() are the shared signals that the timers and
 * callbacks check before navigating. onPause clears the ad and finishes the splash.
 */
package com.welreria.googleshopping.allfun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.welreria.googleshopping.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Splash_Activity extends Activity {


    InterstitialAd interstitialAd;
    ConnectivityManager connectivityManager;
    /**
     * Last result of isNetworkAvailable, returned unchanged when the check throws.
     */
    boolean connected = false;
    /**
     * Set when the ad is shown, opened, closed, left or failed, or when offline; the fallback
     * thread navigates only while it is still false.
     */
    boolean adHandled = false;


    // this method checks the internet connectivity
    public boolean isNetworkAvailable() {
        try {
            connectivityManager = (ConnectivityManager)
                    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Online only when there is an active network that is both available and connected; a
            // null NetworkInfo means no active network.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected();
            return connected;
        } catch (Exception e) {
            System.out
                    .println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        // Load ads into Interstitial Ads
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_publisher_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load starts now, but its outcome is only handled once the listener is attached 4
        // seconds later.
        interstitialAd.loadAd(adRequest);


        Thread listenerTimer = new Thread() {
            public void run() {
                try {
                    // After 4 seconds the listener is attached on the UI thread. An ad that
                    // finished loading earlier than that is shown right after attaching it.
                    sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A splash that was left or has moved on opens nothing more.
                            if (isFinishing()) return;

                            // When online and the ad is still loading, nothing navigates here; the
                            // ad callbacks or the 6-second fallback do.
                            if (isNetworkAvailable()) {
                                // Null when onPause has already run.
                                if (interstitialAd != null) {

                                    interstitialAd.setAdListener(new AdListener() {

                                        @Override
                                        public void onAdLoaded() {

                                            Log.e("track", "adload");
                                            // A load after the fallback or onPause is dropped.
                                            if (interstitialAd == null) return;

                                            // If the callback fires but the ad reports not loaded,
                                            // the category screen opens without setting adHandled.
                                            // finish() makes isFinishing() true, which keeps the
                                            // fallback from firing.
                                            if (interstitialAd.isLoaded())

                                            {

                                                interstitialAd.show();
                                                adHandled = true;

                                            } else {
                                                Log.e("track", "not loaded on method");
                                                Intent intent = new Intent(Splash_Activity.this, Category_Activity.class);
                                                startActivity(intent);
                                                finish();
                                            }

                                        }

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            Log.e("track", "fail to load");
                                            // The fallback or onPause has already moved on.
                                            if (interstitialAd == null) return;
                                            adHandled = true;

                                            Intent intent = new Intent(Splash_Activity.this, Category_Activity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            Log.e("track", "close");
                                            adHandled = true;
                                            Intent intent = new Intent(Splash_Activity.this, Category_Activity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdOpened() {
                                            Log.e("track", "open");
                                            adHandled = true;
                                        }

                                        @Override
                                        public void onAdLeftApplication() {
                                            Log.e("track", "left");
                                            adHandled = true;

                                        }
                                    });
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                        adHandled = true;
                                    }
                                }


                            } else {
                                // Offline: marks the ad as handled and goes straight to the
                                // category screen.
                                adHandled = true;
                                Log.e("track", "not online");
                                Intent intent = new Intent(Splash_Activity.this, Category_Activity.class);
                                startActivity(intent);
                                finish();
                            }

                        }


                    });

                }
            }
        };
        listenerTimer.start();


        // fallback: after 6 seconds, drop the ad and open the category screen
        // if nothing has handled the ad yet

        Thread fallbackTimer = new Thread() {
            public void run() {
                try {
                    // Fallback after 6 seconds, 2 seconds after the ad listener is attached. If
                    // nothing is handled by then and the splash is still open, the ad is dropped
                    // and the category screen opens.
                    sleep(6000);
                    if (!adHandled && !isFinishing()) {

                        interstitialAd = null;
                        Log.e("track", "skip add");
                        Intent intent = new Intent(Splash_Activity.this, Category_Activity.class);
                        startActivity(intent);
                        // Both this path and an ad callback can call startActivity; adHandled, and
                        // the callbacks' check of the field cleared here, keep the second one out.
                        finish();

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        fallbackTimer.start();


    }//end on create


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ad so that late load or failure callbacks return early.
        interstitialAd = null;
    }

    @Override
    protected void onPause() {
        Log.e("track", "pause activity");
        super.onPause();
        // Leaving the splash for any reason drops the ad and finishes the activity. isFinishing()
        // then stops both timers from navigating, and load or failure callbacks see a null ad.
        interstitialAd = null;
        finish();
    }

    @Override
    protected void onRestart() {
        // onRestart and onResume only log.
        super.onRestart();
        Log.e("track", "restrt activity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("track", "resume activity");
    }
}
