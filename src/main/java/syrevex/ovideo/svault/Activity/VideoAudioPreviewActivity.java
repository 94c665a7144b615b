package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import syrevex.ovideo.svault.R;

/**
 * Plays a hidden video (INTENT_FILE_TYPE 1) or audio file (2) from INTENT_FILE_PATH in a VideoView,
 * under its name INTENT_FILE_NAME. Closes on the back button and on the vault's finish broadcast.
 */
public class VideoAudioPreviewActivity extends Activity {
    public VideoView videoView;
    public TextView titleView;
    public int fileType;
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_audio_preview);
        // With no type given, the file is treated as video (1).
        fileType = getIntent().getIntExtra("INTENT_FILE_TYPE", 1);
        titleView = findViewById(R.id.txtTittle);
        titleView.setText(getIntent().getStringExtra("INTENT_FILE_NAME"));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only audio (type 2) shows the cover image, since an audio file gives the VideoView no
        // picture.
        findViewById(R.id.imgAudioCover).setVisibility(fileType == 2 ? View.VISIBLE : View.GONE);
        videoView = findViewById(R.id.videoPreview);
        MediaController controller = new MediaController(this);
        // The playback bar is anchored to the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("INTENT_FILE_PATH"));
        // Calling start() before the file is prepared only records the wish to play; playback
        // begins once it is ready.
        videoView.start();
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the player before the screen goes away.
        videoView.stopPlayback();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
}
