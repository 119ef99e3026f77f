/*
 * Lists the audio files kept in a policekidsrecords folder on external storage, loads them as a
 * player playlist, and gives each row a swipe menu to play, share or delete the file. onCreate
 * runs the folder scan and list setup on a second thread and then joins it, so everything is set
 * up before the hint toast appears. Three sequences are kept aligned by index: alFiles, the
 * player's playlist and the adapter's labels. The menu handler looks each of them up by row
 * position, and a delete removes that position from all three. The player is paused whenever the
 * activity pauses.
 */
package com.talvafen.kidspolice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Records extends AppCompatActivity {

    private File recordsDir;
    /**
     * This stays null when the folder had to be created or listFiles returned null. In those cases
     * the list has no rows, so the menu handler that reads it is never reached.
     */
    private ArrayList<File> alFiles;
    private JcPlayerView jcplayerView;
    private SwipeMenuListView listView;
    /**
     * Holds one label string per file, in the same order as alFiles.
     */
    private ArrayAdapter listAdapter;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);

        mAdView = findViewById(R.id.adViewBannerRecord);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb(227, 228, 230));
        }

        // The worker assigns jcplayerView, listView and listAdapter. onCreate blocks on join
        // below, so all three are set before onCreate continues and before onPause can use
        // jcplayerView.
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The folder path is built directly under the external storage root.
                recordsDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/policekidsrecords");
                ArrayList <String> listArray = new ArrayList<>();
                jcplayerView= findViewById(R.id.jcplayer);
                ArrayList<JcAudio> jcAudios = new ArrayList<>();

                // A missing folder is created and the list stays empty. Only a folder that already
                // exists is scanned.
                if(!recordsDir.exists()){
                    recordsDir.mkdirs();
                }
                else if (recordsDir.listFiles() != null){
                    // Files are kept in the order listFiles returns them, with no sorting, and
                    // each label carries its 1-based index in that order: the third file gets the
                    // number 3.
                    alFiles = new ArrayList<>(Arrays.asList(recordsDir.listFiles()));
                    for(int i = 0 ; i < alFiles.size(); i++){
                        listArray.add("הקלטה מספר " + (i+1));
                        // Inserting at index i is the same as appending here, because the list
                        // holds exactly i entries at that point.
                        jcAudios.add(i,JcAudio.createFromFilePath(alFiles.get(i).getAbsolutePath()));
                    }
                    // A folder that exists but is empty leaves the player without a playlist.
                    if(!jcAudios.isEmpty()) {
                        jcplayerView.initWithTitlePlaylist(jcAudios, "משטרת הילדים הקלטות");
                    }
                }
                listView = findViewById(R.id.listView);
                // Each label is placed in the textViewItem view of the customlistlook row layout.
                listAdapter = new ArrayAdapter(Records.this,R.layout.customlistlook,R.id.textViewItem,listArray);
                listView.setAdapter(listAdapter);

                // Items are added in the order play, share, delete. That order gives them the
                // index values 0, 1 and 2 used in the click handler, so reordering here means
                // changing the switch as well.
                SwipeMenuCreator creator = new SwipeMenuCreator() {

                    @Override
                    public void create(SwipeMenu menu) {
                        // create "play" item
                        SwipeMenuItem playBut = new SwipeMenuItem(
                                getApplicationContext());
                        // set item background
                        playBut.setBackground(new ColorDrawable(Color.rgb(81,165,57)));
                        // set item width
                        playBut.setWidth(200);
                        // set a icon
                        playBut.setIcon(R.drawable.ic_playicon);
                        // add to menu
                        menu.addMenuItem(playBut);

                        // create "share" item
                        SwipeMenuItem shareBut = new SwipeMenuItem(
                                getApplicationContext());
                        // set item background
                        shareBut.setBackground(new ColorDrawable(Color.rgb(0, 130,
                                196)));
                        // set item width
                        shareBut.setWidth(200);
                        // set a icon
                        shareBut.setIcon(R.drawable.ic_shareicon);

                        // add to menu
                        menu.addMenuItem(shareBut);

                        SwipeMenuItem deleteBut = new SwipeMenuItem(
                                getApplicationContext());

                        deleteBut.setBackground(new ColorDrawable(Color.rgb(249, 63,
                                37)));

                        // All three items use the same width of 200, so the full menu is 600 wide.
                        deleteBut.setWidth(200);

                        deleteBut.setIcon(R.drawable.ic_deleteicon);

                        menu.addMenuItem(deleteBut);
                    }
                };

                // Rows are swiped in the library's right direction to reveal the three buttons.
                listView.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
                // set creator
                listView.setMenuCreator(creator);


                listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        switch (index) {
                            case 0 :
                                // Plays the playlist entry at the row's position. This relies on
                                // the playlist being built in the same order as alFiles.
                                jcplayerView.playAudio(jcplayerView.getMyPlaylist().get(position));
                                break;

                            case 1 :
                                shareFile(alFiles.get(position));
                                break;

                            case 2 :
                                // The file is deleted first. Its entry is then removed from
                                // alFiles, the playlist and the adapter together, so later
                                // positions still line up.
                                alFiles.get(position).delete();
                                // position is an int, so ArrayList.remove(int) removes by index
                                // rather than looking for an equal object.
                                alFiles.remove(position);
                                jcplayerView.getMyPlaylist().remove(position);
                                // The adapter removes by label value, which hits the right row
                                // because labels are unique when loaded. Labels are not renumbered
                                // afterwards: deleting the second of three rows leaves labels 1
                                // and 3.
                                listAdapter.remove(listAdapter.getItem(position));
                                listView.invalidateViews();
                                break;

                        }
                        // Returning false tells the swipe menu library to close the open menu
                        // after the click.
                        return false;
                    }
                });
            }
        });
        backgroundThread.start();

        try {
            // If the wait is interrupted, the stack trace is printed and onCreate carries on, even
            // though the worker may not have finished.
            backgroundThread.join();
        } catch (
                InterruptedException e) {
            e.printStackTrace();
        }

        FancyToast.makeText(Records.this,"החלק כדי לראות אפשריות" , FancyToast.LENGTH_LONG,FancyToast.INFO,true).show();

    }
    @Override
    protected void onPause() {
        // Stops playback when the screen leaves the foreground.
        jcplayerView.pause();
        super.onPause();
    }

    /**
     * The file is scanned first so that the media store provides a content Uri for it. The share
     * chooser opens later, from the scan callback, and not during this call. The null MIME
     * argument lets the scanner work out the type itself.
     */
    public void shareFile(final File videoFileName){

        MediaScannerConnection.scanFile(this, new String[]{videoFileName.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "משטרת הילדים");
                        shareIntent.putExtra(Intent.EXTRA_TITLE, "הקלטה");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // FLAG_ACTIVITY_NEW_DOCUMENT lets the receiving app open as its own task
                        // entry instead of inside this app's task.
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        startActivity(Intent.createChooser(shareIntent, "משטרת הילדים הקלטות"));

                    }
                });
    }
}
