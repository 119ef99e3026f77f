/*
 * Schedules a delayed call screen. The user picks a reason from a spinner, enters a number of
 * minutes, chooses a gender and toggles the mic. AlarmManager then launches CallPosition that many
 * minutes later, and this screen closes itself 2.5 seconds after scheduling. The form is only
 * checked once buttonEnable is true. A completed rewarded video sets it, and so does a failed load
 * or a tap made before the video has loaded. The same checks run both in onClick and in
 * onRewardedVideoAdClosed, while spinnerError and noTime record which field was turned red so the
 * next selection or tap can restore its green style.
 */
package com.talvafen.kidspolice;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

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

import java.util.Timer;
import java.util.TimerTask;

import mehdi.sakout.fancybuttons.FancyButton;

public class TimeCall extends AppCompatActivity  implements View.OnClickListener,
        AwesomeSpinner.onSpinnerItemClickListener<String>,
        RewardedVideoAdListener{

    private FancyButton comeMicBut,approveCallBut;
    /**
     * micOn is sent to the call screen as the Mic extra. spinnerError and noTime mark fields that
     * are showing the red error style. buttonEnable is true once the video requirement is met and
     * goes back to false after each scheduled call.
     */
    private boolean micOn = false,spinnerError = false,noTime = false,buttonEnable = false;
    private AwesomeSpinner my_spinner;
    private EditText numOfMin;
    private LinearLayout allViewsCome;
    private RewardedVideoAd mRewardedVideoAd;
    private RadioGroup genderSelect;
    private MediaPlayer buttonClickSound;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_call);


        mAdView = findViewById(R.id.adViewBannerTime);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The rewarded ad gets this activity as its listener, and loadRewardedVideoAd is called
        // only from here.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb(81,165,57));
        }

        my_spinner = findViewById(R.id.customSpinner2);
        numOfMin = findViewById(R.id.howMuchMin);
        allViewsCome = findViewById(R.id.allViewsCome);
        comeMicBut = findViewById(R.id.comeMicBut);
        approveCallBut = findViewById(R.id.approveCall);
        buttonClickSound = MediaPlayer.create(this,R.raw.buttonclick);
        genderSelect = findViewById(R.id.radioGroup2);

        my_spinner.setOnSpinnerItemClickListener(this);
        comeMicBut.setOnClickListener(this);
        approveCallBut.setOnClickListener(this);
        numOfMin.setOnClickListener(this);
        // An Enter key-down toggles the soft keyboard and consumes the event. Every other key, and
        // every key-up, returns false so the EditText handles it as usual.
        numOfMin.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:
                            InputMethodManager imm = (InputMethodManager)getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                            return true;
                    }
                }
                return false;
            }
        });


        // The spinner is styled and filled before the first shake plays over the form.
        defineSpinner();
        shakeAnimation();

    }

    @Override
    public void onClick(View view) {

        buttonClickSound.start();

        switch (view.getId()){
            case R.id.comeMicBut :
                // The mic only toggles when both permissions are already granted. Otherwise the
                // tap just asks for them and micOn stays unchanged, so a second tap is needed
                // after the user grants them.
                if(!checkPermissions()) {
                    requestPermission();
                }
                else{
                    // Green marks the mic as on and red marks it as off. The button's colour and
                    // micOn change together.
                    if(!micOn){
                        comeMicBut.setBorderColor(Color.rgb(81,165,57));
                        comeMicBut.setBackgroundColor(Color.rgb(81,165,57));
                        micOn = true;
                    }
                    else {
                        comeMicBut.setBorderColor(Color.RED);
                        comeMicBut.setBackgroundColor(Color.RED);
                        micOn = false;
                    }
                }
                break;

            case R.id.approveCall :
                // Example: on the first tap the video is shown. Finishing it sets buttonEnable,
                // and closing it runs the checks. If the form is incomplete at that point,
                // buttonEnable stays true, so the next tap here checks the form without another
                // video.
                if (buttonEnable) {


                    // A position of -1 means no reason has been chosen yet.
                    if (my_spinner.getSelectedItemPosition() == -1) {

                        shakeAnimation();
                        my_spinner.setHintTextColor(Color.RED);
                        my_spinner.setDownArrowTintColor(Color.RED);
                        FancyToast.makeText(this, "אנא בחר/י סיבה!", FancyToast.LENGTH_SHORT, FancyToast.ERROR,  false).show();
                        spinnerError = true;
                    }
                    else if (numOfMin.getText().toString().length() == 0 ){
                        shakeAnimation();
                        numOfMin.setHintTextColor(Color.RED);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            numOfMin.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                        }
                        noTime = true;
                        FancyToast.makeText(this, "אנא הזן/י דקות!", FancyToast.LENGTH_SHORT, FancyToast.ERROR,  false).show();

                    }

                    else {
                        // The flag is cleared before scheduling, so the next approve tap goes back
                        // to the video path.
                        buttonEnable = false;
                        pendingAlarm();
                    }
                }
                else{
                    if(mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }
                    else {
                        FancyToast.makeText(this, "הסרטון טרם נטען..", FancyToast.LENGTH_LONG, FancyToast.INFO, false).show();
                        buttonEnable = true;
                    }
                }

                break;

            case R.id.howMuchMin :
                // Tapping the minutes field after an empty-minutes error restores the green hint
                // and underline tint.
                if(noTime){
                    numOfMin.setHintTextColor(Color.rgb(81,165,57));
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        numOfMin.setBackgroundTintList(ColorStateList.valueOf(Color.rgb(81,165,57)));
                    }
                    noTime = false;

                }
                break;
        }

    }

    @Override
    public void onItemSelected(int position, String itemAtPosition) {

        // Any selection made after a missing-reason error turns the arrow green again.
        if(spinnerError) {
            my_spinner.setDownArrowTintColor(Color.rgb(81,165,57));
            spinnerError = false;
        }

    }

    public void defineSpinner(){
        my_spinner.setHintTextColor(Color.rgb(81, 165, 57));
        my_spinner.setSelectedItemHintColor(Color.rgb(81, 165, 57));
        my_spinner.setDownArrowTintColor(Color.rgb(81, 165, 57));

        // The reasons come from R.array.options, and the chosen index is sent as the Why extra, so
        // that extra follows this array's order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.options,
                android.R.layout.simple_spinner_item);

        my_spinner.setAdapter(adapter,0);

    }

    public void shakeAnimation(){

        YoYo.with(Techniques.Shake).duration(1000).playOn(allViewsCome);

    }

    public void pendingAlarm(){
        // Callers only reach this after checking that the field is not empty.
        int numOfMinutes = Integer.parseInt(numOfMin.getText().toString());

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(TimeCall.this, CallPosition.class);
        intent.putExtra("Details","TimeCall");
        intent.putExtra("Why",my_spinner.getSelectedItemPosition());
        intent.putExtra("Mic",micOn);
        // The gender is sent as the text of the checked radio button's tag.
        intent.putExtra("Gender",findViewById(genderSelect.getCheckedRadioButtonId()).getTag().toString());

        // Request code 100 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and updates its
        // extras. Setting an alarm again with it replaces the earlier alarm, so only one scheduled
        // call is pending at a time.
        PendingIntent pendingIntent = PendingIntent.getActivity(TimeCall.this, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // The delay is long arithmetic: 5 minutes gives 300000 ms.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis()+(numOfMinutes* 60000L)), pendingIntent);
        }
        else
        {
            // On versions before KitKat, set() already fires at the requested time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis()+(numOfMinutes* 60000L)), pendingIntent);
        }

        FancyToast.makeText(this,"השיחה תבוצע בעוד "+numOfMinutes + " דקות" ,
                FancyToast.LENGTH_LONG,FancyToast.SUCCESS,false).show();

        // The timer runs on its own thread. After 2500 ms it finishes this activity and cancels
        // itself so that thread ends. The alarm stays registered with AlarmManager after the
        // activity is gone.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                TimeCall.this.finish();
                timer.cancel();
            }
        };
        timer.schedule(task,2500);


    }

    /**
     * Both permissions must be granted for the mic toggle to work.
     */
    private boolean checkPermissions() {

        int result1 = ContextCompat.checkSelfPermission(TimeCall.this, WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(TimeCall.this, RECORD_AUDIO);
        return  result1 == PackageManager.PERMISSION_GRANTED &&
                 result2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // Request code 1000 is the one onRequestPermissionsResult looks for.
        ActivityCompat.requestPermissions(
                TimeCall.this,
                new String[]{
                        WRITE_EXTERNAL_STORAGE,
                        RECORD_AUDIO
                },
                1000
        );

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000 :
                // The toast depends only on grantResults[0], which belongs to
                // WRITE_EXTERNAL_STORAGE because it is listed first in the request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    FancyToast.makeText(this,"כעת אפשר להקליט שיחות" , FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();

                } else {

                    FancyToast.makeText(this,"לא נמצאו הרשאות" , FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }
                    break;
        }
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdClosed() {

        // This is the same validation as tapping approve. After a completed video closes, a
        // complete form is scheduled without another tap.
        if(my_spinner.getSelectedItemPosition() == -1){

            shakeAnimation();
            my_spinner.setHintTextColor(Color.RED);
            my_spinner.setDownArrowTintColor(Color.RED);
            FancyToast.makeText(this, "אנא בחר/י סיבה!", FancyToast.LENGTH_SHORT, FancyToast.ERROR,  false).show();
            spinnerError = true;

        }

        else if(numOfMin.getText().toString().length() == 0 ){
            shakeAnimation();
            numOfMin.setHintTextColor(Color.RED);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                numOfMin.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
            }
            noTime = true;
            FancyToast.makeText(this, "אנא הזן/י דקות!", FancyToast.LENGTH_SHORT, FancyToast.ERROR,  false).show();

        }

        else if(buttonEnable){
            buttonEnable = false;
            pendingAlarm();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load opens the form path, so the user is not stuck waiting for a video.
        buttonEnable = true;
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

    @Override
    public void onRewardedVideoCompleted() {
        // Setting the flag here lets the close callback that follows schedule the call.
        buttonEnable = true;
    }


    @Override
    public void onResume() {
        // The lifecycle is forwarded to the rewarded ad so that it pauses, resumes and is
        // destroyed together with the activity.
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
        // Released after the ad is destroyed. No click sound can play after this.
        buttonClickSound.release();
        super.onDestroy();
    }

}
