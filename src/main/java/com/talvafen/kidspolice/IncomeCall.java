/*
 * Sets up a pretend incoming call. The user picks a reason in the spinner, a gender in the radio
 * group and, optionally, recording; these go as extras to CallPosition. Starting the call is gated
 * by buttonEnable, which turns true when the rewarded video completes, fails to load, or is not
 * loaded when the call button is pressed. The call then starts either from the click handler or
 * from the ad-closed callback, and both paths use the same extras. Recording can be toggled only
 * once both storage and audio permissions are granted; otherwise they are requested.
 */
package com.talvafen.kidspolice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.isapanah.awesomespinner.AwesomeSpinner;
import com.shashank.sony.fancytoastlib.FancyToast;

import mehdi.sakout.fancybuttons.FancyButton;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class IncomeCall extends AppCompatActivity implements View.OnClickListener, AwesomeSpinner.onSpinnerItemClickListener<String>, RewardedVideoAdListener {

    private ImageButton incomeCallButton; // the incomeCallButton
    private FancyButton incomeRecordButton; // the record button
    /**
     * Sent as the "Mic" extra; CallPosition starts its recorder when this is true.
     */
    private boolean micOn = false; //Mic boolean
    private AwesomeSpinner my_spinner; // the spinner view
    /**
     * Set when a call is attempted with no reason chosen, so that onItemSelected restores the
     * arrow tint only after such an error.
     */
    private boolean spinnerError = false; // if spiiner  have error
    private LinearLayout allViews; // screen views
    private RadioGroup genderSelect; // gender
    private MediaPlayer buttonClickSound; // sound when button click
    private boolean buttonEnable = false; // call allowed once the video ad is done or unavailable
    private RewardedVideoAd mRewardedVideoAd;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_call);


        //-------------Advertisements in income call screen-------
        //Banner Ad
        mAdView = findViewById(R.id.adViewBannerIncome);
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest1);

        //Video Ad
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();


        //Change Colores in run time
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb(81, 165, 57));

        }

        //Define Buttons
        incomeCallButton = findViewById(R.id.incomeCallButton);
        incomeRecordButton = findViewById(R.id.recordIncomeCall);
        //define spinner
        my_spinner = findViewById(R.id.my_spinner);
        allViews = findViewById(R.id.allViews);
        buttonClickSound = MediaPlayer.create(this, R.raw.buttonclick);
        genderSelect = findViewById(R.id.radioGroup);

        //set onclick event
        incomeCallButton.setOnClickListener(this);
        incomeRecordButton.setOnClickListener(this);


        //set item when spinner choosed to event
        my_spinner.setOnSpinnerItemClickListener(IncomeCall.this);
//run definning spinner method
        defineSpinner();

//run shaking method
        shakeAnimation();

    }


    @Override
    public void onClick(View v) {

        buttonClickSound.start();

        switch (v.getId()) {
            case R.id.incomeCallButton:

                // With buttonEnable false, a press shows the video if it has loaded. Otherwise it
                // shows an info toast and enables the button, so the next press starts the call
                // directly.
                if (buttonEnable) {
                    // A position of -1 is how this code detects that no reason has been selected
                    // yet.
                    if (my_spinner.getSelectedItemPosition() == -1) {
                        shakeAnimation();
                        my_spinner.setHintTextColor(Color.RED);
                        my_spinner.setDownArrowTintColor(Color.RED);
                        spinnerError = true;
                        FancyToast.makeText(IncomeCall.this, "\u05d0\u05e0\u05d0 \u05d1\u05d7\u05e8/\u05d9 \u05e1\u05d9\u05d1\u05d4!", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    } else {

                        //Make the button not available
                        buttonEnable = false;
                        // This screen finishes before the call screen starts; CallPosition opens
                        // MainActivity itself when the call ends, rather than returning here.
                        finish();
                        Intent startCallPositionActivity = new Intent(IncomeCall.this, CallPosition.class);
                        // The "IncomeCall" value makes CallPosition skip the ringing stage: it
                        // answers at once, plays the waiting sound, then the conversation.
                        startCallPositionActivity.putExtra("Details", "IncomeCall");
                        // The spinner index picks the recording in CallPosition.checkWhichRecord,
                        // which maps positions 0 to 5 and returns 0 for any other.
                        startCallPositionActivity.putExtra("Why", my_spinner.getSelectedItemPosition());
                        startCallPositionActivity.putExtra("Mic", micOn);
                        RadioButton findTag = findViewById(genderSelect.getCheckedRadioButtonId());
                        // The checked button's tag is the gender; CallPosition plays the boy
                        // recordings for "boy" and the girl recordings for any other value.
                        String tag = findTag.getTag().toString();
                        startCallPositionActivity.putExtra("Gender", tag);
                        startActivity(startCallPositionActivity);
                    }
                } else {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else {
                        FancyToast.makeText(IncomeCall.this, "\u05d4\u05e1\u05e8\u05d8\u05d5\u05df \u05d8\u05e8\u05dd \u05e0\u05d8\u05e2\u05df..", FancyToast.LENGTH_LONG, FancyToast.INFO, false).show();
                        buttonEnable = true;
                    }
                }


                break;

            case R.id.recordIncomeCall:

                // Both permissions must already be granted. Each press then flips micOn and paints
                // the button green when on and red when off.
                if (checkPermissions()) {
                    if (micOn == false) {
                        incomeRecordButton.setBorderColor(Color.rgb(81, 165, 57));
                        incomeRecordButton.setBackgroundColor(Color.rgb(81, 165, 57));
                        micOn = true;
                    } else {
                        incomeRecordButton.setBorderColor(Color.RED);
                        incomeRecordButton.setBackgroundColor(Color.RED);
                        micOn = false;
                    }
                } else {

                    //permission request
                    requestPermission();
                }

                break;
        }
    }

    // awesome spinner method
    @Override
    public void onItemSelected(int position, String itemAtPosition) {


        // The flag is cleared after the first fix, so later selections skip the recolouring.
        if (spinnerError) {
            my_spinner.setDownArrowTintColor(Color.rgb(81, 165, 57));
            spinnerError = false;
        }
    }


    //default spinner
    public void defineSpinner() {
        my_spinner.setHintTextColor(Color.rgb(81, 165, 57));
        my_spinner.setSelectedItemHintColor(Color.rgb(81, 165, 57));
        my_spinner.setDownArrowTintColor(Color.rgb(81, 165, 57));
        // The order of the options array fixes the positions sent as "Why", so reordering it
        // changes which recording plays for each reason.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.options, android.R.layout.simple_spinner_item);
        my_spinner.setAdapter(adapter, 0);
    }


    //call it in the first insturance
    public void shakeAnimation() {
        YoYo.with(Techniques.Shake).duration(1000).playOn(allViews);
    }


    //---------Permissions----------
    private boolean checkPermissions() {
        //Runtime permission check
        int writeStorge = ContextCompat.checkSelfPermission(IncomeCall.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audioRecorder = ContextCompat.checkSelfPermission(IncomeCall.this,
                Manifest.permission.RECORD_AUDIO);
        return writeStorge == PackageManager.PERMISSION_GRANTED &&
                audioRecorder == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        //Ask user for permission
        ActivityCompat.requestPermissions(IncomeCall.this, new String[]
                {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, 1000);
    }


    //give result from user about the permissions...
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // Only the first result is checked, which is storage because it comes first in the
                // request. micOn is not changed here, so the user must press record again after
                // granting.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FancyToast.makeText(IncomeCall.this, "\u05db\u05e2\u05ea \u05d0\u05e4\u05e9\u05e8 \u05dc\u05d4\u05e7\u05dc\u05d9\u05d8 \u05e9\u05d9\u05d7\u05d5\u05ea", FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                } else {
                    FancyToast.makeText(IncomeCall.this, "\u05dc\u05d0 \u05e0\u05de\u05e6\u05d0\u05d5 \u05d4\u05e8\u05e9\u05d0\u05d5\u05ea", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

                }

        }
    }

    //----------Ads----------------------
    //-----Rewarded video-----
    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }



    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Runs whenever the video closes, finished or not. With no reason chosen it gives the same
        // error feedback as the click handler, and the user can press call again.
        if (my_spinner.getSelectedItemPosition() == -1) {
            shakeAnimation();
            my_spinner.setHintTextColor(Color.RED);
            my_spinner.setDownArrowTintColor(Color.RED);
            spinnerError = true;
            FancyToast.makeText(IncomeCall.this, "\u05d0\u05e0\u05d0 \u05d1\u05d7\u05e8/\u05d9 \u05e1\u05d9\u05d1\u05d4!", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        } else if (buttonEnable) { // a video closed before it completed does not start the call
            //Make the button not available
            buttonEnable = false;

            finish();
            Intent startCallPositionActivity = new Intent(IncomeCall.this, CallPosition.class);
            startCallPositionActivity.putExtra("Details", "IncomeCall");
            startCallPositionActivity.putExtra("Why", my_spinner.getSelectedItemPosition());
            startCallPositionActivity.putExtra("Mic", micOn);
            RadioButton findTag = findViewById(genderSelect.getCheckedRadioButtonId());
            String tag = findTag.getTag().toString();
            startCallPositionActivity.putExtra("Gender", tag);
            startActivity(startCallPositionActivity);
        }

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load enables the call so the user is not blocked by a missing ad.
        buttonEnable = true;
    }

    @Override
    public void onRewardedVideoCompleted() {
        buttonEnable = true;
    }

    @Override
    public void onResume() {
        // The ad object is told about the activity's resume before the superclass call, and about
        // pause and destroy in the methods below.
        mRewardedVideoAd.resume(this);

        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        // The click sound player is created in onCreate and released only here.
        buttonClickSound.release();
        super.onDestroy();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }
}
