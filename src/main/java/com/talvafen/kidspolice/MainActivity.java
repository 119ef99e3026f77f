/*
 * Builds the home screen: it starts the Mobile Ads SDK, adds a banner sized to the screen width,
 * slides the officer image into place while a siren plays, and shows an info dialog. Each of the
 * three buttons plays a shared click sound and then opens one of three screens, chosen by the
 * tapped view's id. Both MediaPlayer objects are created in onCreate and released in onDestroy, so
 * onClick and animateOfficer rely on onCreate having run first.
 */
package com.talvafen.kidspolice;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;

import mehdi.sakout.fancybuttons.FancyButton;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private FancyButton callNowBut,callLaterBut,recordBut;
    private FrameLayout adContainer;
    private AdView adView;
    private ImageView policeOfficerImage;
    /**
     * Both players belong to this activity from onCreate until onDestroy releases them, and they
     * can't be restarted after that.
     */
    private MediaPlayer officerSiren,buttonClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The completion listener is empty, so the banner setup below goes ahead without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainer = findViewById(R.id.adContainer);
        // The banner is built in code instead of the layout so that its adaptive size can be set
        // from the screen width before loadBanner calls loadAd.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adContainer.addView(adView);
        loadBanner();

        callNowBut = findViewById(R.id.callNow);
        callLaterBut = findViewById(R.id.callLater);
        recordBut = findViewById(R.id.recordBut);
        policeOfficerImage = findViewById(R.id.policeOfficer);
        // The siren must exist before animateOfficer runs, because that method starts it at once.
        officerSiren = MediaPlayer.create(this,R.raw.policesiren);

        animateOfficer();

        callNowBut.setOnClickListener(this);
        callLaterBut.setOnClickListener(this);
        recordBut.setOnClickListener(this);

        // Created after the listeners are attached, but clicks are only delivered once onCreate
        // returns, so onClick always finds it set.
        buttonClick = MediaPlayer.create(this,R.raw.buttonclick);

        showAdsAlert();
    }

    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad.
        adView.loadAd(adRequest);
    }

    /**
     * Turns the display width from pixels into density-independent units, which the adaptive
     * banner API expects. For example, 1080 px at density 2.625 gives 411.43, and the int cast
     * truncates that to 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onClick(View view) {
        // The sound plays for any click routed here, including a view whose id matches none of the
        // cases.
        buttonClick.start();
        Intent intent;
        switch (view.getId()){

            case R.id.callNow :
                intent = new Intent(this, IncomeCall.class);

                startActivity(intent);
                break;
            case R.id.callLater :
                intent = new Intent(this,TimeCall.class);

                startActivity(intent);
                break;
            case R.id.recordBut :
                intent = new Intent(this,Records.class);

                startActivity(intent);
                break;
        }
    }

    public void animateOfficer(){
        // Animates toward the image's untranslated layout position over 1500 ms, and the siren
        // starts at the same moment instead of waiting for the animation to end.
        policeOfficerImage.animate().translationY(0).setDuration(1500);
        officerSiren.start();
    }

    @Override
    protected void onDestroy() {
        // The players are released before super.onDestroy, and nothing here uses them after that
        // point.
        officerSiren.release();
        buttonClick.release();
        super.onDestroy();
    }

    private void showAdsAlert() {

        LovelyInfoDialog lovelyInfoDialog = new LovelyInfoDialog(this);

        // This runs on every onCreate. The value 0 passed to the not-show-again option is the only
        // id this screen gives that setting.
        lovelyInfoDialog
                .setTopColorRes(R.color.bgColor)
                .setIcon(R.drawable.ic_info_outline_black_24dp)
                .setNotShowAgainOptionEnabled(0)
                .setTitle(R.string.alertTextTitle)
                .setMessage(R.string.alertText)
                .setConfirmButtonText(R.string.alertTextConfirmText)
                .setConfirmButtonColor(Color.rgb(2,199,254))
                .show();


    }
}
