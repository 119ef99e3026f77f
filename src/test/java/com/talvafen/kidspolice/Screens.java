package com.talvafen.kidspolice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** What the tests share: the host's media, the user's taps and what the screens show. */
final class Screens {

    private Screens() {
    }

    /**
     * The host's part: the ringer is on, its ringtone lasts 10 minutes and every other sound the
     * app opens has 3 s of media.
     */
    static void hostMedia() {
        Context context = RuntimeEnvironment.getApplication();
        DataSource ringtone = DataSource.toDataSource(context, Settings.System.DEFAULT_RINGTONE_URI);
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(source.equals(ringtone) ? 600000 : 3000, 0));
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    /** Opens the reason spinner and picks the item at position. */
    static void pickReason(View spinner, int position) {
        spinner.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    static TextView latestToast() {
        return (TextView) ShadowToast.getLatestToast().getView();
    }

    static int colorOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets java.util.Timer tasks that the app scheduled run, then the main looper. */
    static void waitFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
