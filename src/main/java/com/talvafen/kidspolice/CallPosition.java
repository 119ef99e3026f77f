package com.talvafen.kidspolice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a simulated call screen and plays a recorded conversation chosen by gender and reason; it
 * always returns to MainActivity once the call ends.
 */
public class CallPosition extends AppCompatActivity implements View.OnClickListener {

    private ImageButton takeCallBut, declineCallBut, declineCallInsideCall; //Call buttons
    private LinearLayout callButtonsLayout; // layout, hide after choose take call or decline call
    private TextView callStatusText; // show call time/call status
    private LinearLayout takeCallButtonLayout, callDetailLayout; //The end call button
    private Ringtone ringtone;
    private Boolean micOnOff; // State of mic
    private int seconds = 0, mins = 0; // time of call
    private boolean speakerImageOnOff = false, micImageOnOff = false; //speaker and mic images , on or off
    private Timer timer = new Timer(); //time running
    private MediaPlayer conversationMP, tempMP, buttonClickUniversalSound; // Rings soonds
    private MediaRecorder mediaRecorder; // Media recorder
    private File recordFolder; // Records folder
    private String savePath; // Save the record to path
    private int whyPosition; // place in spinner
    private String genderSelect; // save gender from intent
    private String intentSource; // click or incomecall
    AudioManager mAudioManager; // Audio Control
    private boolean declinePressed = false; // decline button pressed

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_position);



        //Change Colores in run time
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb(81, 165, 57));

        }

        //Set variables  from other class
        intentSource = getIntent().getStringExtra("Details");
        whyPosition = getIntent().getIntExtra("Why", 0);
        micOnOff = getIntent().getBooleanExtra("Mic", false);
        genderSelect = getIntent().getStringExtra("Gender");


        //define buttons
        takeCallBut = findViewById(R.id.takeCall);
        declineCallBut = findViewById(R.id.declineCall);
        callButtonsLayout = findViewById(R.id.callButtonsLayout);
        callDetailLayout = findViewById(R.id.callDetailLayout);

        callStatusText = findViewById(R.id.callStatusText);

        takeCallButtonLayout = findViewById(R.id.takeCalButtonLayout);
        declineCallInsideCall = findViewById(R.id.declineCallInsideCall);

        buttonClickUniversalSound = MediaPlayer.create(CallPosition.this, R.raw.buttonclick);
        declineCallInsideCall.setOnClickListener(this);


        // Set audio manager for mic
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);


        // intentSource must be non-null here; any value other than "IncomeCall" rings first and
        // waits for the user to answer or decline.
        if (!intentSource.equals("IncomeCall")) {
            //click intent call screen

            takeCallBut.setOnClickListener(this);
            declineCallBut.setOnClickListener(this);
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            callAnimation();
        } else {
            // IncomeCall intent

            if (micOnOff) { //if user is choose the mic to record, turn it on
                startRecord();
            }
            // The incoming-call path answers at once, so the take/decline listeners are never set
            // and the ringtone stays null.
            takeCallButtonClick(); // Take the call, without waiting for answer
        }


    }


    //if onpause, ringtone is stopped
    @Override
    protected void onPause() {


        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        super.onPause();
    }


    /**
     * Leaving the screen ends the call, unless a decline already ran and scheduled its own return
     * to MainActivity.
     */
    @Override
    protected void onStop() {
        if (mediaRecorder != null) {
            // The recorder is stopped only while micOnOff is still true; every path that stops it
            // clears it, so stop() does not run twice.
            if (micOnOff) {
                mediaRecorder.stop();
                micOnOff = false;
            }
        }
        if (tempMP != null) {
            if (tempMP.isPlaying()) {
                tempMP.stop();
            }
        }

        if (conversationMP != null) {
            if (conversationMP.isPlaying()) {
                conversationMP.stop();
            }
        }





        // declinePressed is set by every path that has already scheduled MainActivity, which keeps
        // onStop from opening it a second time.
        if (declinePressed == false) {
            declinePressed = true;
            declineButtonClick();
            // cancel timer
            timer.cancel();
            Timer timer2 = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread after 1.5 s, which is before the 3 s finish
                    // scheduled in declineButtonClick.
                    startActivity(new Intent(CallPosition.this, MainActivity.class));
                    finish();
                }
            };
            timer2.schedule(timerTask, 1500);
        }




        super.onStop();
    }

    // The call's players and recorder are released with the screen.
    @Override
    protected void onDestroy() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        if (tempMP != null) {
            tempMP.release();
        }
        if (conversationMP != null) {
            conversationMP.release();
        }
        buttonClickUniversalSound.release();
        super.onDestroy();
    }

    //when user click one of the two buttons take or decline
    @Override
    public void onClick(View v) {
        // The click sound plays for every button, including the end-call button.
        buttonClickUniversalSound.start();
        switch (v.getId()) {
            case R.id.takeCall:
                if (micOnOff) { //if user is choose the mic to record, turn it on
                    startRecord();
                }
                takeCallButtonClick();
                break;
            case R.id.declineCall:
                // The decline before answering never started the call timer, so there is nothing
                // to cancel here.
                declinePressed = true;
                declineButtonClick();
                Timer timer2 = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        startActivity(new Intent(CallPosition.this, MainActivity.class));
                        finish();
                    }
                };
                timer2.schedule(timerTask, 1500);
                break;
            case R.id.declineCallInsideCall:
                // Recording can only be live after the call was taken, so ending from inside the
                // call also stops the recorder and clears micOnOff.
                declinePressed = true;
                if (mediaRecorder != null) {
                    if (micOnOff) {
                        mediaRecorder.stop();
                        micOnOff = false;
                    }

                }
                declineButtonClick();
                // cancel timer
                timer.cancel();
                Timer timer3 = new Timer();
                TimerTask timerTask1 = new TimerTask() {
                    @Override
                    public void run() {
                        startActivity(new Intent(CallPosition.this, MainActivity.class));
                        finish();
                    }
                };
                timer3.schedule(timerTask1, 1500);
                break;
        }
    }


    //in first instance- ringtone animation
    private void callAnimation() {
        ringtone.play();
        // Each shake lasts 2 s and repeats 50 times, about 100 s of shaking unless the layout is
        // hidden first.
        YoYo.with(Techniques.Shake).duration(2000).repeat(50).playOn(takeCallBut);
        YoYo.with(Techniques.Shake).duration(2000).repeat(50).playOn(declineCallBut);
    }


    //when decline call button is press
    public void declineButtonClick() {
        // A new player is created for every call and releases itself when the sound ends.
        MediaPlayer mp = MediaPlayer.create(CallPosition.this, R.raw.declinecallsound);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
        //Change decline color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb(233, 71, 59));
        }

        //if ringtone is  playing, stop him
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }

        //if temp mp is playing, stop him
        if (tempMP != null && tempMP.isPlaying()) {
            tempMP.stop();
        }

        //if conversation mp is playing, stop him
        if (conversationMP != null && conversationMP.isPlaying()) {
            conversationMP.stop();
        }

        // "TimeCall" keeps the button area's space with INVISIBLE, while the other sources
        // collapse it with GONE.
        if (intentSource.equals("TimeCall")) {
            callButtonsLayout.setVisibility(View.INVISIBLE);
        } else {
            callButtonsLayout.setVisibility(View.GONE);
        }

        //case we in inside call, and we press decline - change the layout but the end call btn still visible
        if (takeCallButtonLayout.getVisibility() == View.VISIBLE) {
            callButtonsLayout.setVisibility(View.GONE);
            takeCallButtonLayout.setVisibility(View.INVISIBLE);
        }
        callDetailLayout.setBackgroundColor(Color.rgb(233, 71, 59));
        callStatusText.setText(R.string.stopCall);

        // The mic mute is system-wide, so a mute set during the call is undone when it ends.
        if (micImageOnOff) {
            controlMic(false);
        }

        // now timer to make the app finish after 3 seccond
        Timer timer2 = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        timer2.schedule(timerTask, 3000);
    }

    /**
     * Answers the call. The conversation clip comes from checkWhichRecord, so genderSelect must be
     * non-null and whyPosition must be 0 to 5, or create is given resource 0.
     */
    public void takeCallButtonClick() {

        //register to event when the conversation finishes to play
        conversationMP = MediaPlayer
                .create(CallPosition.this, checkWhichRecord(genderSelect, whyPosition));


        //when the conversation ends, end the call
        conversationMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                declinePressed = true;
                if (mediaRecorder != null) {
                    if (micOnOff) {
                        mediaRecorder.stop();
                        micOnOff = false;
                    }

                }
                declineButtonClick();
                // cancel timer
                timer.cancel();
                Timer timer2 = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        startActivity(new Intent(CallPosition.this, MainActivity.class));
                        finish();
                    }
                };
                timer2.schedule(timerTask, 1500);
            }
        });

        //if ringtone is  playing, stop him
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }

        //the call buttons layout gone and decline btn view visible
        callButtonsLayout.setVisibility(View.GONE);
        takeCallButtonLayout.setVisibility(View.VISIBLE);
        // Incoming calls first play a waiting clip and start the conversation only when it
        // completes; tapped calls start the conversation at once.
        if (intentSource.equals("IncomeCall")) {
            tempMP = MediaPlayer.create(CallPosition.this, R.raw.phonewaiting);
            tempMP.start();
            tempMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    conversationMP.start();
                }
            });
        }


        // initiate media player
        else {
            conversationMP.start();
        }

        //run time method
        callTimer();
    }






    /**
     * Ticks once a second from a delay of 0, so the first tick shows 00:01. At 60 seconds the
     * value rolls over, for example 59 seconds becomes 01:00. The counters change only on the UI
     * thread.
     */
    public void callTimer() {

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        seconds++;

                        if (seconds == 60) {
                            mins++;
                            seconds = 0;
                        }
                        callStatusText.setText(String.format("%02d", mins) + ":" + String.format("%02d", seconds));
                    }
                });
            }
        };

        // timer is a field, so this must run at most once; a second call would schedule a second
        // tick task on it.
        timer.schedule(timerTask, 0, 1000);

    }




    //user pressed on or off mic and speaker
    public void onOffSpeakerAndMike(View view) {

        buttonClickUniversalSound.start();
        ImageView speakerImage = findViewById(R.id.speakerImage);
        ImageView stopMicImage = findViewById(R.id.stopMicImage);
        switch (view.getId()) {
            //speaker
            case R.id.speakerImage:
                if (speakerImageOnOff == false) {
                    speakerImage.setImageResource(R.drawable.ic_volume_up_greenon_24dp);
                    speakerImageOnOff = true;
                } else {
                    speakerImage.setImageResource(R.drawable.ic_volume_up_black_24dp);
                    speakerImageOnOff = false;
                }
                break;

            //mic
            case R.id.stopMicImage:
                if (micImageOnOff == false) {
                    stopMicImage.setImageResource(R.drawable.ic_mic_off_greenon_24dp);
                    micImageOnOff = true;
                    controlMic(true);
                } else {
                    stopMicImage.setImageResource(R.drawable.ic_mic_off_black_24dp);
                    micImageOnOff = false;
                    controlMic(false);
                }
                break;


        }
    }


    //Mute - mic
    public void controlMic(boolean setMute) {
        if (setMute == false) {
            mAudioManager.setMicrophoneMute(false);
        } else {
            mAudioManager.setMicrophoneMute(true);
        }
    }


    //Start record method - start record after income call here init
    public void startRecord() {

        //if theres no folder to save, make one
        if (recordFolder == null) {
            recordFolder = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/policekidsrecords");

            if (!recordFolder.exists()) {
                recordFolder.mkdirs();
            }
        }


        //convert the date to string, so we can make filename with current date
        String timeStamp = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss")
                .format(new Date());
        savePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/policekidsrecords/" + timeStamp + "_policekidprank_record.3gp";


        //initialize mediarecorder
        mediaRecorder = new MediaRecorder();
        //audio source - want to take mic so
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        //what is the format of the recorder file u want to save
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        //type of encoder
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        //file to save
        mediaRecorder.setOutputFile(savePath);

        //take the media recorder and actually prepare
        try {
            //to run the recorder
            mediaRecorder.prepare();
            //start the recorder
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Bla", "blo");
            // Nothing is recording, so the end of the call must not stop the recorder.
            micOnOff = false;
        }

    }

    /**
     * Maps the gender tag and spinner position to a conversation clip. Any gender other than "boy"
     * gets the girl clips, and a position outside 0 to 5 returns 0.
     */
    public int checkWhichRecord(String gender, int position) {

        //if male selected -> male's records
        if (gender.equals("boy")) {
            switch (position) {
                case 0:
                    return R.raw.boyeat;
                case 1:
                    return R.raw.boybath;
                case 2:
                    return R.raw.boysleep;
                case 3:
                    return R.raw.boywake;
                case 4:
                    return R.raw.boyschool;
                case 5:
                    return R.raw.boygarden;
            }
        }
        //female selected -> female's records
        else {
            switch (position) {
                case 0:
                    return R.raw.eatgirl;
                case 1:
                    return R.raw.girlbath;
                case 2:
                    return R.raw.sleepgirl;
                case 3:
                    return R.raw.girlwake;
                case 4:
                    return R.raw.girlschool;
                case 5:
                    return R.raw.girlgarden;


            }
        }

        return 0;
    }

}
