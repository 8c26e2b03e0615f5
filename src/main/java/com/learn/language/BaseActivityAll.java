/*
 * Shared base for the learning screens: loads SettingsStore in onCreate, shows an interstitial
 * and, on each resume, a banner unless the user is premium, and owns the one MediaPlayer that
 * subclasses use. Bundled clips are looked up by name in res/raw and played by playResource; user
 * recordings are played by playFile from an external-storage path below Android Q or through a
 * MediaStore lookup from Q on, falling back to the bundled clip when the recording can't be
 * opened. Each new play releases the previous player first, and onCompletion and onStop release it
 * too. Several entry points check the package name and finish when it differs, and details is
 * dropped in onDestroy.
 */
package com.learn.language;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.language.learnvietnamese.R;
import com.learn.language.dto.DetailDTO;
import com.learn.language.core.AdManager;
import com.learn.language.core.AppUtils;
import com.learn.language.core.BannerListener;
import com.learn.language.core.PackedString;
import com.learn.language.core.SettingsStore;

import alphabet.KeyTable;

import java.io.IOException;
import java.util.ArrayList;

public class BaseActivityAll extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    protected LinearLayout adContainer;
    protected SettingsStore config;
    protected MediaPlayer mediaPlayer;
    /**
     * Filled by subclasses; set to null in onDestroy, so later callbacks must check for null.
     */
    protected ArrayList<DetailDTO> details = new ArrayList<>();
    /**
     * autoPlay picks the playOrStop branch, slowPlayback is read by applyAudioAttributes, and
     * skipAutoPlay is reset by subclasses on row taps.
     */
    protected boolean autoPlay = true, slowPlayback, skipAutoPlay = false;
    /**
     * Recordings below Android Q are read from this folder, joined as directory + name + ".mp3".
     */
    protected String audioDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LearnLanguage/", title;
    protected final String audioExtension = ".mp3";
    /**
     * The rate (0.7) used for slow playback by both MediaPlayer and SoundPool.
     */
    protected final float slowSpeed = 0.7f;
    protected ProgressBar progressBar;

    private void setupConfig() {
        // config must be set before getRawResourceId, playAudio or onResume read it.
        config = SettingsStore.getInstance(this);
        if (isWrongPackage()) {
            finish();
        }
        if (!config.isPremium()) {
            loadAds();
        }
    }

    private void loadAds() {
        if (AppUtils.isNetworkAvailable(this)) {
            AdManager.getInstance().showInterstitialOrLoad(this, () -> {
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupConfig();
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            // The field is nulled after release so every later null check sees no player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pairs with the left_in/left_out transition applied in setupToolbar.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    public void setupToolbar(String screenTitle) {
        try {
            // The stored title is reused by subclasses, e.g. as the prefix of the examples screen
            // title.
            this.title = screenTitle;
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(AppUtils.getThemeColor(this, R.color.colorPrimary));
            toolbar.setTitle(screenTitle);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setElevation(0f);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            setStatusBarColor(R.color.colorPrimaryDark1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared and nulled so the list's rows are dropped with the activity.
        if (null != details) {
            details.clear();
            details = null;
        }
    }

    // Compares the running package name with the expected one
    protected boolean isWrongPackage() {
        // The expected name is rebuilt from KeyTable.secondaryKeys through PackedString on every
        // call.
        String packageName = new PackedString(KeyTable.secondaryKeys).toString();
        return !getPackageName().equals(packageName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The home item triggers onBackPressed and still passes the event to super.
        return super.onOptionsItemSelected(item);
    }

    protected void setStatusBarColor(int resColor) {
        try {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The translucent flag is cleared first so the solid color set below takes effect;
                // setStatusBarColor itself exists only from Lollipop.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, resColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a bundled raw resource by its numeric id through an android.resource URI, first stopping
     * and releasing any player left from before. The listener decides what happens when the clip ends.
     */
    protected final void playResource(int resourceID, OnCompletionListener listener) {
        try {
            if (mediaPlayer != null) {
                stopPlayer();
            }
            // MediaPlayer.create returns an already prepared player, so start can follow directly;
            // if it returns null the following calls throw and the catch prints the error.
            mediaPlayer = MediaPlayer.create(this, Uri.parse("android.resource://" + getPackageName() + "/raw/" + resourceID));
            applyAudioAttributes();
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyAudioAttributes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes.Builder audioAttributes = new AudioAttributes.Builder();
            audioAttributes.setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            mediaPlayer.setAudioAttributes(audioAttributes.build());
            // Playback speed can only be set from API 23, so slowPlayback has no effect on older
            // versions here.
            if (slowPlayback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(slowSpeed));
            }
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    protected void playAudio(String file) {
        try {
            if (isWrongPackage()) {
                finish();
            }
            // A null or empty name does nothing.
            if (!AppUtils.isEmptyOrNull(file)) {
                int rawId = getRawResourceId(file);
                if (rawId != 0) {
                    playResource(rawId, this);
                } else if (config.isAutoPlaySound()) {
                    Toast.makeText(this, getString(R.string.label_notification_next_version), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getRawResourceId(String rawName) {
        // Returns 0 when auto-play sound is off or no raw resource has that name, so every caller
        // treats 0 as no clip.
        return config.isAutoPlaySound() ? getResources().getIdentifier(rawName, "raw", getPackageName()) : 0;
    }

    protected Uri findMediaUri(String fileName) {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        Uri uri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        // Matches audio rows on the external volume by exact display name, including the
        // extension.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME}, MediaStore.Audio.Media.DISPLAY_NAME + "=?", new String[]{fileName}, null);
        if (cursor == null) {
            return null;
        } else {
            Uri pathUri = null;
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            // If several rows match, the last one's id wins; no match leaves null.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                pathUri = ContentUris.withAppendedId(uri, id);
            }
            cursor.close();
            return pathUri;
        }
    }

    protected void initAdContainer() {
        adContainer = findViewById(R.id.includeAds);
    }

    protected void showAds() {
        if (AppUtils.isNetworkAvailable(this) && null != adContainer) {
            // The listener only toggles the container's visibility; the banner view is taken from
            // AdManager and added right away, before either callback fires.
            AdManager.getInstance().loadBanner(this, new BannerListener() {
                @Override
                public void onAdFailed() {
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
            adContainer.addView(AdManager.getInstance().detachBanner());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showAds runs on every resume, adding the detached banner to the container each time.
        if (!config.isPremium()) {
            showAds();
        }
    }

    protected void playOrStop(boolean start, String fileName) {
        if (start) {
            playFile(fileName);
        } else {
            stopAudio();
        }
    }

    private void playFile(String fileName) {
        try {
            stopPlayer();
            // A new, unprepared player; setDataSource and prepare must both succeed before start.
            mediaPlayer = new MediaPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri musicMediaUri = findMediaUri(fileName + audioExtension);
                if (null == musicMediaUri) {
                    Toast.makeText(this, getString(R.string.label_notification_record), Toast.LENGTH_SHORT).show();
                    // With no MediaStore match on Q and later, the bundled clip of the same name
                    // plays instead.
                    playAudio(fileName);
                    return;
                }
                // Closed as soon as setDataSource returns or throws; the player does not need the
                // caller's descriptor after that.
                try (ParcelFileDescriptor parcelFileDescriptor =
                        getApplicationContext().getContentResolver().openFileDescriptor(musicMediaUri, "r")) {
                    mediaPlayer.setDataSource(parcelFileDescriptor.getFileDescriptor());
                }
            } else {
                mediaPlayer.setDataSource(audioDirectory + fileName + audioExtension);
            }
            mediaPlayer.setOnCompletionListener(this);
            // prepare is synchronous; an IOException from any step above lands in the catch, which
            // shows the same toast and plays the bundled clip by the same name.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.label_notification_record), Toast.LENGTH_SHORT).show();
            playAudio(fileName);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayer();
    }

    private void stopAudio() {
        stopPlayer();
    }

    @Override
    public void onCompletion(MediaPlayer m) {
        // Single clips just stop at the end; BaseActivity overrides this to chain play-all.
        stopPlayer();
    }
}
