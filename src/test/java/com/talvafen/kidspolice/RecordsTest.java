/*
 * Tests the recordings screen. It lists the .3gp files in the policekidsrecords folder, loads them
 * into a JcPlayerView playlist and offers play, share and delete from a swipe menu. HostScanner
 * answers media scans at once with a file URI, so sharing gets its URI within the same call. Files
 * are created on the test's external storage, and swipeRightAndTap drives real touch events to
 * open a row's menu.
 */
package com.talvafen.kidspolice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jean.jcplayer.view.JcPlayerView;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordsTest.HostScanner.class)
public class RecordsTest {

    /** The host's media scanner: it scans the file and calls back with its uri. */
    @Implements(MediaScannerConnection.class)
    public static class HostScanner {
        /**
         * Calls back synchronously for each path, so code waiting on the scan result goes on
         * inside the same call.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    /**
     * Same folder name that CallPosition records into.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "policekidsrecords");

    @Before
    public void setUp() {
        Screens.hostMedia();
    }

    /**
     * Presses at x 5 and lifts at the far right 100 ms later, across the middle of the row, which
     * opens the row's menu. The menu must have three items, used here as 0 play, 1 share and 2
     * delete.
     */
    private static void swipeRightAndTap(ListView list, int row, int item) {
        View rowView = list.getChildAt(row);
        float y = rowView.getTop() + rowView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, menu.getChildCount());
        menu.getChildAt(item).performClick();
    }

    /**
     * The player's second child holds the title of the track it is playing, which the checks treat
     * as the file name.
     */
    private static String playing(JcPlayerView player) {
        return ((TextView) player.getChildAt(1)).getText().toString();
    }

    @Test
    public void recordsAreListedAndPlaySharedAndDeletedFromTheSwipeMenu() throws IOException {
        folder.mkdirs();
        for (String name : new String[]{"a", "b", "c"}) {
            // Empty files with the recording suffix are enough to be listed.
            new FileOutputStream(new File(folder, name + "_policekidprank_record.3gp")).close();
        }
        ActivityController<Records> controller = Robolectric.buildActivity(Records.class).setup();
        Records activity = controller.get();
        ListView list = activity.findViewById(R.id.listView);
        JcPlayerView player = activity.findViewById(R.id.jcplayer);
        assertEquals(3, list.getCount());
        // Row labels count from 1, so position 1 carries the number 2.
        assertEquals("הקלטה מספר 2", list.getItemAtPosition(1));
        assertEquals(3, player.getMyPlaylist().size());
        // Opening the screen shows a hint toast.
        assertEquals("החלק כדי לראות אפשריות", Screens.latestToast().getText().toString());

        swipeRightAndTap(list, 1, 0);
        String second = playing(player);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "player")).isPlaying());

        swipeRightAndTap(list, 1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(second, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // Deleting row 0 removes its file and its row, leaving 2 of each.
        swipeRightAndTap(list, 0, 2);
        assertEquals(2, folder.list().length);
        assertEquals(2, list.getCount());
        // Playing row 0 afterwards must pick a file that still exists, so the list and the player
        // both follow the deletion.
        swipeRightAndTap(list, 0, 0);
        assertTrue(new File(folder, playing(player)).exists());

        // Pausing the screen stops playback.
        controller.pause();
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(player, "player")).isPlaying());
    }

    @Test
    public void missingFolderIsCreatedAndTheListIsEmpty() {
        // The test starts with no folder; opening the screen creates it and lists nothing.
        assertFalse(folder.exists());
        Records activity = Robolectric.buildActivity(Records.class).setup().get();
        assertTrue(folder.isDirectory());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getCount());
    }
}
