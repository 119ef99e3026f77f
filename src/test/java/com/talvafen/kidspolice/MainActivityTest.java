/*
 * Tests the start screen. On create, the officer image sits below its place and then slides in, a
 * siren plays, an adaptive banner fills the screen width and an ads notice dialog appears. Once
 * the notice is confirmed with don't-show-again checked, later launches do not show it. Each menu
 * button plays a click sound and opens its screen.
 */
package com.talvafen.kidspolice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Screens.hostMedia();
    }

    @Test
    public void launchAnimatesOfficerPlaysSirenLoadsBannerAndShowsAdsNotice() {
        // Stops after create to see the officer's starting offset before the animation runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.policeOfficer).getTranslationY() > 0);
        controller.start().resume().visible();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "officerSiren")).isPlaying());
        // After 1.6 s of main looper time, the slide has ended at zero offset.
        Screens.idle(1600);
        assertEquals(0f, activity.findViewById(R.id.policeOfficer).getTranslationY(), 0.01f);

        AdView banner = (AdView) ((FrameLayout) activity.findViewById(R.id.adContainer)).getChildAt(0);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The banner width is the screen width in dp: for example, 1080 px at density 2.625 gives
        // 411 after truncation.
        assertEquals((int) (metrics.widthPixels / metrics.density), banner.getAdSize().getWidth());
        assertTrue(banner.isLoading());

        // The notice's layout is positional: child 1 is the title and child 3 the don't-show-again
        // check box, and confirmNotice also relies on child 4 being the confirm button.
        ViewGroup notice = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) notice.getChildAt(0);
        assertEquals(activity.getString(R.string.alertTextTitle), ((TextView) content.getChildAt(1)).getText().toString());
        assertTrue(content.getChildAt(3).isShown());
    }

    @Test
    public void adsNoticeStopsShowingOnceConfirmedWithDontShowAgain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        confirmNotice(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // ShadowDialog counts every dialog shown in this test: confirming without the box lets the
        // second launch show the notice again, while confirming with it keeps the third launch
        // from adding one.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        confirmNotice(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Sets the check box, taps the confirm button and checks that the dialog closed.
     */
    private static void confirmNotice(boolean dontShowAgain) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((CheckBox) content.getChildAt(3)).setChecked(dontShowAgain);
        content.getChildAt(4).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuButtonsPlayTheClickAndOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.callNow, R.id.callLater, R.id.recordBut};
        Class<?>[] screens = {IncomeCall.class, TimeCall.class, Records.class};
        // Buttons and screens pair by index; each tap must start the click sound as well as open
        // its screen.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "buttonClick")).isPlaying());
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
