/*
 * Drives the CallPosition screen through its call flows, using intents built by call. A timed call
 * rings the device ringtone until it is answered. An incoming call plays a waiting clip and then a
 * conversation clip chosen from gender and reason. Every ending path must show the ended status,
 * turn the bars decline red and, after about 1.7 s, open MainActivity once and finish. The
 * players, ringtone, recorder and seconds counter are private fields read by reflection, so
 * renaming them breaks these tests. The app's java.util.Timer tasks run on real time, which is why
 * Screens.waitFor sleeps instead of only idling the looper.
 */
package com.talvafen.kidspolice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CallPositionTest {

    /**
     * The colour the status bar and call detail layout take when a call ends, built from red 233,
     * green 71, blue 59.
     */
    private static final int DECLINE_RED = Color.rgb(233, 71, 59);

    @Before
    public void setUp() {
        // Every test needs the 3 s clip length and 10 min ringtone that hostMedia installs, or the
        // idle-based timings below would not line up.
        Screens.hostMedia();
    }

    /** The device's part when recording can't start: start fails and stop refuses an unstarted recorder. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Makes the recorder fail at start, so the activity gets a thrown RuntimeException when it
         * begins recording with Mic on.
         */
        @Implementation
        @Override
        protected void start() {
            throw new RuntimeException("start failed");
        }

        @Implementation
        @Override
        protected void stop() {
            // A real MediaRecorder refuses stop before a successful start with
            // IllegalStateException; keeping that here means ending the call must cope with a
            // recorder that never started.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("not recording");
            }
            super.stop();
        }
    }

    /**
     * Builds and fully sets up CallPosition from four extras: Details picks the incoming or timed
     * flow, Why is the reason index 0 to 5, Mic turns recording on and Gender picks the boy or
     * girl clips. It returns the controller so a test can drive later lifecycle steps.
     */
    private ActivityController<CallPosition> call(String details, int why, boolean mic, String gender) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallPosition.class)
                .putExtra("Details", details).putExtra("Why", why).putExtra("Mic", mic).putExtra("Gender", gender);
        return Robolectric.buildActivity(CallPosition.class, intent).setup();
    }

    /**
     * Builds the android.resource URI of a raw clip in the form the players are expected to be
     * given, so DataSource equality compares the exact clip chosen.
     */
    private static DataSource clip(int raw) {
        return DataSource.toDataSource("android.resource://com.talvafen.kidspolice/" + raw);
    }

    private static String status(CallPosition activity) {
        return ((TextView) activity.findViewById(R.id.callStatusText)).getText().toString();
    }

    /**
     * Reads a private MediaPlayer field by its name; the names passed in must stay in step with
     * the activity's fields.
     */
    private static MediaPlayer player(CallPosition activity, String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    /**
     * Shared check for every way a call ends; the sleep gives the app's delayed jump to
     * MainActivity time to run.
     */
    private static void assertEnded(CallPosition activity) throws InterruptedException {
        assertEquals(activity.getString(R.string.stopCall), status(activity));
        assertEquals(DECLINE_RED, activity.getWindow().getStatusBarColor());
        assertEquals(DECLINE_RED, Screens.colorOf(activity.findViewById(R.id.callDetailLayout)));
        Screens.waitFor(1700);
        // The first started intent must be MainActivity and the next must be null, so a path that
        // ends the call and then stops the screen still launches it only once.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rungCallRingsAndAnsweringPlaysThePickedClipAndCountsTime() throws InterruptedException {
        // Details TimeCall selects the ringing flow; the ringtone is still playing because
        // hostMedia made it 10 minutes long and turned the ringer volume up.
        CallPosition activity = call("TimeCall", 3, false, "boy").get();
        Ringtone ringtone = ReflectionHelpers.getField(activity, "ringtone");
        assertTrue(ringtone.isPlaying());

        // Answering stops the ringtone and starts the conversation clip: reason 3 with boy maps to
        // boywake, the fourth entry of the boy list in clipIsPickedByGenderAndReason.
        activity.findViewById(R.id.takeCall).performClick();
        assertFalse(ringtone.isPlaying());
        assertEquals(clip(R.raw.boywake), shadowOf(player(activity, "conversationMP")).getDataSource());
        assertTrue(player(activity, "conversationMP").isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.takeCalButtonLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.callButtonsLayout).getVisibility());
        // The call timer ticks on a real Timer; 100 ms is enough for the first tick, which already
        // shows one second as 00:01.
        Screens.waitFor(100);
        assertEquals("00:01", status(activity));
        // Worked example of the minute rollover: with seconds forced to 59, the next tick makes 60
        // and the label reads 01:00, so the count is split into minutes and seconds rather than
        // shown raw.
        ReflectionHelpers.setField(activity, "seconds", 59);
        Screens.waitFor(1000);
        assertEquals("01:00", status(activity));
        // Ends the answered call before the test returns.
        activity.findViewById(R.id.declineCallInsideCall).performClick();
    }

    @Test
    public void clipIsPickedByGenderAndReason() {
        CallPosition activity = call("TimeCall", 0, false, "boy").get();
        int[] boy = {R.raw.boyeat, R.raw.boybath, R.raw.boysleep, R.raw.boywake, R.raw.boyschool, R.raw.boygarden};
        int[] girl = {R.raw.eatgirl, R.raw.girlbath, R.raw.sleepgirl, R.raw.girlwake, R.raw.girlschool, R.raw.girlgarden};
        // The lists follow reason order 0 to 5, and any gender other than boy, such as other,
        // falls back to the girl clips.
        for (int i = 0; i < 6; i++) {
            assertEquals(boy[i], activity.checkWhichRecord("boy", i));
            assertEquals(girl[i], activity.checkWhichRecord("girl", i));
            assertEquals(girl[i], activity.checkWhichRecord("other", i));
        }
        // Reasons outside 0 to 5 give 0 instead of a clip id, at either end of the range.
        assertEquals(0, activity.checkWhichRecord("boy", 6));
        assertEquals(0, activity.checkWhichRecord("girl", -1));
    }

    @Test
    public void declineBeforeAnsweringEndsTheCallAndOpensMainActivity() throws InterruptedException {
        CallPosition activity = call("TimeCall", 1, false, "girl").get();
        // Declining before answering silences the ringtone and hides the answer and decline
        // buttons with INVISIBLE, which keeps their space.
        activity.findViewById(R.id.declineCall).performClick();
        assertFalse(((Ringtone) ReflectionHelpers.getField(activity, "ringtone")).isPlaying());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.callButtonsLayout).getVisibility());
        assertEnded(activity);
    }

    @Test
    public void incomingCallPlaysWaitingThenConversationAndEndsWithIt() throws InterruptedException {
        // An incoming call starts on the waiting clip while the conversation player stays silent.
        CallPosition activity = call("IncomeCall", 2, false, "girl").get();
        assertEquals(clip(R.raw.phonewaiting), shadowOf(player(activity, "tempMP")).getDataSource());
        assertTrue(player(activity, "tempMP").isPlaying());
        assertFalse(player(activity, "conversationMP").isPlaying());
        // hostMedia gives every clip 3000 ms, so idling that long completes the waiting clip and
        // starts the conversation; reason 2 with girl picks sleepgirl.
        Screens.idle(3000);
        assertEquals(clip(R.raw.sleepgirl), shadowOf(player(activity, "conversationMP")).getDataSource());
        assertTrue(player(activity, "conversationMP").isPlaying());
        // A second 3000 ms finishes the conversation clip, and that completion alone ends the
        // call.
        Screens.idle(3000);
        assertEnded(activity);
    }

    @Test
    public void leavingMidCallEndsItAndOpensMainActivityOnce() throws InterruptedException {
        ActivityController<CallPosition> controller = call("IncomeCall", 0, false, "boy");
        // Pausing and stopping mid-call must silence the waiting clip and end the call the same
        // way a button does.
        controller.pause().stop();
        assertFalse(player(controller.get(), "tempMP").isPlaying());
        assertEnded(controller.get());
    }

    @Test
    public void speakerAndMicIconsSwapAndMicMutes() {
        CallPosition activity = call("IncomeCall", 0, false, "boy").get();
        ImageView speaker = activity.findViewById(R.id.speakerImage);
        ImageView mic = activity.findViewById(R.id.stopMicImage);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // Each tap swaps the icon between its black and green drawable; of the two icons, only the
        // mic also changes the system microphone mute.
        speaker.performClick();
        assertEquals(R.drawable.ic_volume_up_greenon_24dp, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        speaker.performClick();
        assertEquals(R.drawable.ic_volume_up_black_24dp, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        mic.performClick();
        assertEquals(R.drawable.ic_mic_off_greenon_24dp, shadowOf(mic.getDrawable()).getCreatedFromResId());
        assertTrue(audio.isMicrophoneMute());
        mic.performClick();
        assertEquals(R.drawable.ic_mic_off_black_24dp, shadowOf(mic.getDrawable()).getCreatedFromResId());
        assertFalse(audio.isMicrophoneMute());

        // Leaves the mic muted and then ends the call: ending must unmute the microphone so the
        // mute does not outlast the screen.
        mic.performClick();
        activity.findViewById(R.id.declineCallInsideCall).performClick();
        assertFalse(audio.isMicrophoneMute());
    }

    @Test
    public void micOnRecordsTheCallUntilTheEndCallButton() throws InterruptedException {
        // Recordings go to the policekidsrecords folder in external storage, which the screen
        // creates when Mic is on.
        File folder = new File(Environment.getExternalStorageDirectory(), "policekidsrecords");
        CallPosition activity = call("IncomeCall", 0, true, "boy").get();
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(activity, "mediaRecorder"));
        assertTrue(folder.isDirectory());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // The file name is six numeric groups of 2, 2, 4, 2, 2 and 2 digits joined by underscores,
        // then _policekidprank_record.3gp; the path is passed as the failure message so a mismatch
        // shows what was produced.
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().matches(
                folder.getAbsolutePath() + "/\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d_policekidprank_record\\.3gp"));

        activity.findViewById(R.id.declineCallInsideCall).performClick();
        // The end call button must take the recorder out of the recording state before the
        // call-ended checks run.
        assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEnded(activity);
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void recordingThatCannotStartStillEndsTheCall() throws InterruptedException {
        CallPosition activity = call("IncomeCall", 0, true, "boy").get();
        activity.findViewById(R.id.declineCallInsideCall).performClick();
        assertEnded(activity);
    }
}
