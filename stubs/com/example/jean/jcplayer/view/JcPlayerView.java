// Stand-in for the JcPlayer library (com.example.jean.jcplayer), which no registry we reach
// serves: a view that shows the playlist's title and the item playing, and plays the file through
// android.media.MediaPlayer. Setting the playlist needs no main thread.
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jean.jcplayer.model.JcAudio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JcPlayerView extends LinearLayout {

    private final TextView titleText, playingText;
    private List<JcAudio> playlist = new ArrayList<>();
    private MediaPlayer player;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPadding(24, 24, 24, 24);
        titleText = new TextView(context);
        titleText.setTextSize(18);
        playingText = new TextView(context);
        addView(titleText);
        addView(playingText);
    }

    public void initWithTitlePlaylist(List<JcAudio> playlist, String title) {
        this.playlist = playlist;
        titleText.setText(title);
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public void playAudio(JcAudio audio) {
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            player.setDataSource(audio.getPath());
            player.prepare();
            player.start();
            playingText.setText(audio.getTitle());
        } catch (IOException e) {
            playingText.setText(e.getMessage());
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }
}
