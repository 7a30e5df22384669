/*
 * Checks the offer strip on two screens through one shared routine. A tap opens the offer's link
 * and pulses the button by growing then shrinking it. It also pauses the automatic scroll and
 * ignores other taps until the pulse ends. Steps mix Thread.sleep with idleFor, which advances the
 * main looper's clock, so both real and posted delays can elapse.
 */
package com.welreria.googleshopping.allfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.welreria.googleshopping.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The self-scrolling strip of offer buttons that the category and product screens both carry. */
@RunWith(RobolectricTestRunner.class)
public class OfferStripTest {

    /**
     * Evaluates the animation at its last moment and returns the x scale at index 0 of the 3x3
     * matrix values, so 1.2 means a fifth larger.
     */
    private static float endScale(Animation animation) {
        Transformation transformation = new Transformation();
        animation.getTransformation(animation.getStartTime() + animation.getDuration(), transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[0];
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tapOpensLinkPulsesAndResumes(Activity activity, int strip, int scroller, String secondLink) throws Exception {
        // Discards any intent started during creation, so the next read sees only the tap's.
        shadowOf(activity).getNextStartedActivity();
        idleFor(100);
        LinearLayout buttons = (LinearLayout) activity.findViewById(strip);
        HorizontalScrollView scroll = (HorizontalScrollView) activity.findViewById(scroller);
        assertEquals(5, buttons.getChildCount());
        assertEquals(R.drawable.n2, shadowOf(buttons.getChildAt(1).getBackground()).getCreatedFromResId());

        buttons.getChildAt(1).performClick();
        // After 600 ms on the looper, the link has been opened and the tapped button carries an
        // animation that ends at scale 1.2.
        idleFor(600);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(secondLink, opened.getDataString());
        Animation grow = buttons.getChildAt(1).getAnimation();
        assertEquals(1.2f, endScale(grow), 0.001f);
        int stoppedAt = scroll.getScrollX();

        // A tap on another button during the pulse neither opens a link nor animates that button.
        buttons.getChildAt(3).performClick();
        idleFor(100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(buttons.getChildAt(3).getAnimation());

        // The scroll position has not moved 300 ms later, so scrolling stays paused while the
        // pulse runs.
        Thread.sleep(300);
        idleFor(0);
        assertEquals(stoppedAt, scroll.getScrollX());

        // After further waiting, a separate animation returns the button to scale 1.0.
        Thread.sleep(600);
        idleFor(600);
        Animation shrink = buttons.getChildAt(1).getAnimation();
        assertNotSame(grow, shrink);
        assertEquals(1.0f, endScale(shrink), 0.001f);

        // Once the pulse is over, the strip scrolls on past where it stopped.
        Thread.sleep(800);
        idleFor(100);
        assertTrue(scroll.getScrollX() > stoppedAt);
    }

    @Test
    public void categoryStripTapOpensItsLinkAndResumes() throws Exception {
        tapOpensLinkPulsesAndResumes(Robolectric.buildActivity(Category_Activity.class).setup().get(),
                R.id.listViewOfferCat, R.id.list_header_offer_cat, "https://amzn.to/LINK_ID_2");
    }

    @Test
    public void productStripTapOpensItsLinkAndResumes() throws Exception {
        // The product screen reads its category from the id and iname extras.
        Intent intent = new Intent().putExtra("id", "1").putExtra("iname", "Electronics");
        tapOpensLinkPulsesAndResumes(Robolectric.buildActivity(StoryList_Activity.class, intent).setup().get(),
                R.id.listViewOffer, R.id.list_header_offer, "https://amzn.to/2QxbYUZ");
    }
}
