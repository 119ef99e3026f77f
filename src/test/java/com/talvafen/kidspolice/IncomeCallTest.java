/*
 * Tests the screen that sets up an immediate call. The user picks a reason from the spinner and
 * may choose a gender and the mic, and the call button then starts CallPosition with Details
 * IncomeCall. With no reason picked, the screen stays open, shows a red error toast and marks the
 * spinner red. The mic button first asks for storage and audio permissions. Rewarded video
 * callbacks either unlock the button or start the call directly.
 */
package com.talvafen.kidspolice;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.isapanah.awesomespinner.AwesomeSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IncomeCallTest {

    /**
     * Background of the error toast; GREEN is the colour of a chosen reason and of a mic that is
     * on.
     */
    private static final int ERROR = Color.rgb(198, 40, 40);
    private static final int GREEN = Color.rgb(81, 165, 57);
    private IncomeCall activity;
    private AwesomeSpinner spinner;

    @Before
    public void setUp() {
        Screens.hostMedia();
        // Each test gets a newly set up screen, so no reason, gender or mic choice carries over.
        activity = Robolectric.buildActivity(IncomeCall.class).setup().get();
        spinner = activity.findViewById(R.id.my_spinner);
    }

    @Test
    public void callStartsCallPositionWithTheChosenReasonAndGender() {
        activity.findViewById(R.id.incomeCallButton).performClick();
        // A tap with no reason picked starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Screens.pickReason(spinner, 2);
        ((RadioButton) activity.findViewById(R.id.girlRadio)).setChecked(true);
        activity.findViewById(R.id.incomeCallButton).performClick();

        // Launching the call also finishes this screen.
        assertTrue(activity.isFinishing());
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallPosition.class.getName(), call.getComponent().getClassName());
        assertEquals("IncomeCall", call.getStringExtra("Details"));
        assertEquals(2, call.getIntExtra("Why", -1));
        // The mic was never turned on, so the extra is false; the default of true would show up a
        // missing extra.
        assertFalse(call.getBooleanExtra("Mic", true));
        assertEquals("girl", call.getStringExtra("Gender"));
    }

    @Test
    public void reasonsComeFromOptionsInRecordOrder() {
        String[] options = activity.getResources().getStringArray(R.array.options);
        // The spinner shows the six options strings, and their positions are the Why values that
        // CallPosition maps to its six clips.
        assertEquals(6, options.length);
        Screens.pickReason(spinner, 5);
        // Child 0 of the spinner shows the picked text; position 5 is the last valid reason.
        assertEquals(options[5], ((TextView) spinner.getChildAt(0)).getText().toString());
        assertEquals(5, spinner.getSelectedItemPosition());
    }

    @Test
    public void noReasonShowsErrorUntilOneIsPicked() {
        activity.findViewById(R.id.incomeCallButton).performClick();
        activity.findViewById(R.id.incomeCallButton).performClick();

        // Without a reason, the screen stays open after both taps.
        assertFalse(activity.isFinishing());
        assertEquals(ERROR, Screens.colorOf(Screens.latestToast()));
        // The spinner's first two children turn red on error, and picking a reason turns child 1
        // back to green.
        assertEquals(Color.RED, ((TextView) spinner.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) spinner.getChildAt(1)).getCurrentTextColor());
        Screens.pickReason(spinner, 0);
        assertEquals(GREEN, ((TextView) spinner.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void recordButtonAsksPermissionsThenTogglesTheMic() {
        activity.findViewById(R.id.recordIncomeCall).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1000 carries storage first and audio second, so result index 0 is the
        // storage grant.
        assertEquals(1000, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, request.requestedPermissions);

        // The result toast follows the first (storage) result only.
        activity.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Storage granted with audio denied gives a toast that is not in the error colour.
        assertNotEquals(ERROR, Screens.colorOf(Screens.latestToast()));
        activity.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Storage denied with audio granted still gives the error toast.
        assertEquals(ERROR, Screens.colorOf(Screens.latestToast()));

        // Once both permissions are held, a tap toggles the mic instead of asking again: green is
        // on, red is off, and the third tap leaves it on.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        activity.findViewById(R.id.recordIncomeCall).performClick();
        GradientDrawable micColour = (GradientDrawable) activity.findViewById(R.id.recordIncomeCall).getBackground();
        assertEquals(GREEN, micColour.getColor().getDefaultColor());
        activity.findViewById(R.id.recordIncomeCall).performClick();
        assertEquals(Color.RED, micColour.getColor().getDefaultColor());
        activity.findViewById(R.id.recordIncomeCall).performClick();

        Screens.pickReason(spinner, 1);
        // Marks the rewarded video as watched, after which the tap starts the call with Mic true.
        activity.onRewardedVideoCompleted();
        activity.findViewById(R.id.incomeCallButton).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("Mic", false));
    }

    @Test
    public void rewardedVideoCallbacksUnlockOrStartTheCall() {
        // After the ad fails to load, a tap with no reason still shows the error toast.
        activity.onRewardedVideoAdFailedToLoad(3);
        activity.findViewById(R.id.incomeCallButton).performClick();
        assertEquals(ERROR, Screens.colorOf(Screens.latestToast()));

        // Closing the ad with no reason starts nothing; with reason 4 picked, it starts the call
        // at once, and gender defaults to boy when no radio is checked.
        activity.onRewardedVideoAdClosed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Screens.pickReason(spinner, 4);
        activity.onRewardedVideoAdClosed();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, call.getIntExtra("Why", -1));
        assertEquals("boy", call.getStringExtra("Gender"));
    }
}
