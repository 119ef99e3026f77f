/*
 * Tests the screen that schedules a call. With a reason and a number of minutes, it sets an exact
 * RTC_WAKEUP alarm whose PendingIntent opens CallPosition with Details TimeCall. It then shows a
 * toast naming the minutes and finishes within 2.8 s rather than at once. Missing fields are
 * marked red and set no alarm. Enter on the minutes field toggles the keyboard, and rewarded video
 * callbacks can also schedule the call.
 */
package com.talvafen.kidspolice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.isapanah.awesomespinner.AwesomeSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TimeCallTest {

    /**
     * Error toast background, the same value IncomeCallTest uses.
     */
    private static final int ERROR = Color.rgb(198, 40, 40);
    private TimeCall activity;
    private AwesomeSpinner spinner;
    private EditText minutes;

    @Before
    public void setUp() {
        Screens.hostMedia();
        activity = Robolectric.buildActivity(TimeCall.class).setup().get();
        spinner = activity.findViewById(R.id.customSpinner2);
        minutes = activity.findViewById(R.id.howMuchMin);
    }

    /**
     * The shadow records alarms set through the AlarmManager service so tests can read them back.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void validFormSetsExactAlarmThatOpensCallPositionAndFinishes() throws InterruptedException {
        activity.findViewById(R.id.approveCall).performClick();
        Screens.pickReason(spinner, 4);
        // Worked example: 5 minutes is 300000 ms, so the trigger must fall between the clock
        // before the tap plus 300000 and the clock after the checks plus 300000.
        minutes.setText("5");
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.approveCall).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 300000 && alarm.triggerAtTime <= System.currentTimeMillis() + 300000);
        // The PendingIntent's saved intent carries the same four extras IncomeCall sends; with no
        // gender or mic chosen, they are boy and false.
        Intent call = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CallPosition.class.getName(), call.getComponent().getClassName());
        assertEquals("TimeCall", call.getStringExtra("Details"));
        assertEquals(4, call.getIntExtra("Why", -1));
        assertFalse(call.getBooleanExtra("Mic", true));
        assertEquals("boy", call.getStringExtra("Gender"));
        assertTrue(Screens.latestToast().getText().toString().contains("5"));
        // The screen finishes on a Timer delay rather than at once, so waitFor sleeps 2.8 s of
        // real time before checking.
        assertFalse(activity.isFinishing());
        Screens.waitFor(2800);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingReasonOrMinutesShowErrorAndTheFieldClearsOnTap() {
        activity.findViewById(R.id.approveCall).performClick();
        // With no reason, the error toast shows but the minutes hint is not yet red, so the reason
        // is checked first.
        activity.findViewById(R.id.approveCall).performClick();
        assertEquals(ERROR, Screens.colorOf(Screens.latestToast()));
        assertNotEquals(Color.RED, minutes.getCurrentHintTextColor());

        // With a reason but no minutes, the field's hint and underline tint turn red and no alarm
        // is set.
        Screens.pickReason(spinner, 0);
        activity.findViewById(R.id.approveCall).performClick();
        assertEquals(Color.RED, minutes.getCurrentHintTextColor());
        assertEquals(Color.RED, minutes.getBackgroundTintList().getDefaultColor());
        assertNull(alarms().getNextScheduledAlarm());

        // Tapping the field resets its hint to green.
        minutes.performClick();
        assertEquals(Color.rgb(81, 165, 57), minutes.getCurrentHintTextColor());
    }

    @Test
    public void enterOnMinutesTogglesTheKeyboardAndIsConsumed() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean shown = shadowOf(imm).isSoftInputVisible();
        // Enter is consumed: it toggles the soft keyboard and adds no newline, leaving the text
        // empty.
        assertTrue(minutes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertNotEquals(shown, shadowOf(imm).isSoftInputVisible());
        assertEquals("", minutes.getText().toString());
    }

    @Test
    public void closedVideoWithCompleteFormSchedulesTheCall() {
        // Closing the ad with an empty form only shows the error.
        activity.onRewardedVideoAdClosed();
        assertEquals(ERROR, Screens.colorOf(Screens.latestToast()));
        Screens.pickReason(spinner, 1);
        minutes.setText("2");
        // After the video completes, closing it schedules the alarm with the picked reason 1.
        activity.onRewardedVideoCompleted();
        activity.onRewardedVideoAdClosed();
        assertEquals(1, shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getIntExtra("Why", -1));
    }
}
