/*
 * Drives playback and progress for a word-list screen: row taps, the footer buttons and
 * MediaPlayer completion all steer one shared currentIndex into details, and playAudio or playNext
 * turn that index into a bundled raw clip through the base class's playResource. playMode decides
 * what onCompletion does: in play-all mode the finished player is released and playNext moves on
 * and wraps, otherwise playback stops. The slow button uses MediaPlayer speed on API 23 and later
 * and a one-off SoundPool below that. Rows are marked read in ProgressStore as they are tapped,
 * and the count of newly read rows is written as subject progress in onStop. initViews must run
 * after the layout is set, since every listener and view field comes from it.
 */
package com.learn.language;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.language.learnvietnamese.R;
import com.learn.language.dto.DetailDTO;
import com.learn.language.core.AppUtils;
import com.learn.language.adapter.DetailAdapter;
import com.learn.language.db.ProgressStore;

import java.io.File;

public class BaseActivity extends BaseActivityAll implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected final int modePlayAll = 1;
    protected final int modePlaySingle = 2;
    /**
     * currentIndex indexes details; readers clamp it to size - 1 before use, and playNext wraps it
     * back to 0.
     */
    protected int playMode, currentIndex = 0;
    /**
     * Counts rows first marked read since the last onStop; passed to updateSubjectProgress and
     * reset to 0 once that save is made.
     */
    private int newReadCount = 0;
    protected ImageView playAllButton, volumeButton, exampleButton, playFooterButton, voiceButton;
    protected TextView emptyView;
    protected ListView listView;
    protected DetailAdapter detailAdapter;
    /**
     * Created only by loadSoundPool on the pre-API 23 slow path; released before any other
     * playback starts.
     */
    protected SoundPool soundPool;

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // In play-all mode the finished player is torn down here without touching the button
            // icons, unlike stopPlayer, so the pause icon stays while playNext starts the next
            // clip.
            if (playMode == modePlayAll) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer = null;
                }
                playNext();
            } else {
                stopPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Single mode by default, so a finished clip stops instead of advancing.
        playMode = modePlaySingle;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the adapter when the window goes away drops the list's hold on the adapter and
        // its rows.
        if (null != listView && null != listView.getAdapter()) {
            listView.setAdapter(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playMode = modePlaySingle;
        // Selection and read-marking run only when the tapped row differs from the current one or
        // currentIndex is 0; for example, with currentIndex 3, tapping row 3 skips this block and
        // just replays the clip.
        if (currentIndex == 0 || currentIndex != position) {
            skipAutoPlay = false;
            currentIndex = position;
            DetailDTO detail = details.get(currentIndex);
            // A row flips from 0 to 1 once; the column is "example" or "korean" by adapter mode,
            // and quizMarked false makes saveProgress update only this word's status.
            if (detail.isRead == 0) {
                detail.isRead = 1;
                newReadCount++;
                saveProgress(detail.id, (detailAdapter.isExampleMode() ? "example" : "korean"), false);
            }
            detailAdapter.setSelectedPosition(currentIndex);
            detailAdapter.notifyDataSetChanged();
        }

        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            stopPlayer();
        }
        if (isWrongPackage()) {
            finish();
        }
        // playAudio reads the clip name from details at currentIndex, so the null argument is
        // replaced whenever the list has rows.
        playAudio(null);
    }

    private void playNext() {
        try {
            // With 5 items and currentIndex 4, the index becomes 5 and wraps to 0, so play-all
            // loops through the list.
            currentIndex++;
            if (currentIndex >= details.size()) {
                currentIndex = 0;
            }
            int rawId = getRawResourceId(details.get(currentIndex).audio);
            // A 0 id means no bundled clip (getRawResourceId also returns 0 when the auto-play
            // sound setting is off), so the item is skipped by recursing to the next one.
            if (rawId != 0) {
                playResource(rawId, this);
            } else {
                playNext();
            }
            if (null != detailAdapter) {
                detailAdapter.setSelectedPosition(currentIndex);
                detailAdapter.notifyDataSetChanged();
                // On wrap the list jumps to the top; otherwise it scrolls only when the row after
                // the current one is past the last visible row, e.g. last visible 6 and
                // currentIndex 6 gives 6 < 7, so setSelection(6).
                if (currentIndex == 0) {
                    listView.setSelection(0);
                } else if (listView.getLastVisiblePosition() < currentIndex + 1) {
                    listView.setSelection(currentIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPlay) {
            playMode = modePlaySingle;
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                stopPlayer();
            }
            releaseSoundPool();

            if (null == details || details.size() <= 0) {
                return;
            }
            playFooterButton.setImageResource(R.drawable.ic_pause_footer);
            if (currentIndex >= details.size()) {
                currentIndex = details.size() - 1;
            }
            String audioName = details.get(currentIndex).audio;
            // Below Android Q a recording is looked for at audioDirectory + name + ".mp3"; on Q
            // and later it is assumed present and playFile searches MediaStore, handling a miss
            // itself.
            boolean isFileExist = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? new File(audioDirectory + audioName + audioExtension).exists() : true;
            if (isFileExist) {
                // autoPlay true plays the recording through playFile; false stops any player.
                playOrStop(autoPlay, details.get(currentIndex).audio);
                if (currentIndex == 0 && null != detailAdapter) {
                    detailAdapter.setSelectedPosition(0);
                    detailAdapter.notifyDataSetChanged();
                }
                return;
            } else {
                // After this toast control drops out of the if chain to the playAudio(null) call
                // below, so the bundled clip plays instead.
                Toast.makeText(this, getString(R.string.label_notification_record), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btnVoice) {
            stopPlayer();
            releaseSoundPool();
            if (null != details && details.size() > 0) {
                if (currentIndex >= details.size()) {
                    currentIndex = details.size() - 1;
                }
                DetailDTO detail = details.get(currentIndex);
                // The recording screen gets the word in the app language, the pinyin field, the
                // word in the configured list language, and the audio name.
                Intent voiceIntent = new Intent(this, RecordActivity.class);
                voiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                voiceIntent.putExtra("korean", AppUtils.getWordForLanguage(getString(R.string.lang), detail, true));
                voiceIntent.putExtra("korean1", detail.pinyin);
                voiceIntent.putExtra("english", AppUtils.getWordForLanguage(config.getLangueList(), detail, true));
                voiceIntent.putExtra("audio", detail.audio);
                startActivity(voiceIntent);
            }
            return;
        } else if (id == R.id.btnPlayAll) {
            playMode = modePlayAll;
            releaseSoundPool();

            // Play all acts as a toggle: when something is already playing it stops, restores the
            // icon and returns.
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                stopPlayer();
                playAllButton.setImageResource(R.drawable.ic_play_all);
                return;
            }
            if (null == details || details.size() <= 0) {
                return;
            }
            // After the pause icon is set, control reaches playAudio(null) below, which starts the
            // current row; playModeAll then makes onCompletion chain the rest through playNext.
            playAllButton.setImageResource(R.drawable.ic_pause_footer);
        } else if (id == R.id.btnExample) {
            if (null != details && details.size() > 0) {
                // Joins every row id with commas and drops the last comma, e.g. ids 4, 7, 9 give
                // "4,7,9"; the non-empty check guarantees there is a comma to delete.
                StringBuilder ids = new StringBuilder();
                for (DetailDTO detailDTO : details) {
                    ids.append(detailDTO.id).append(",");
                }
                ids.deleteCharAt(ids.length() - 1);
                Intent intent = new Intent(this, ExampleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("wordId", ids.toString());
                intent.putExtra("title", title + " Examples");
                startActivity(intent);
            }
            return;
        } else if (id == R.id.btnVolume) {
            playMode = modePlaySingle;

            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                stopPlayer();
            }

            // The slowPlayback flag is read by applyAudioAttributes inside playResource, then
            // cleared right away so later clips play at normal speed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                slowPlayback = true;
                playAudio(null);
                slowPlayback = false;
                return;
            }
            // Older devices play the clip through a fresh SoundPool at rate slowSpeed instead.
            releaseSoundPool();

            if (null == details || details.size() <= 0) {
                return;
            }
            if (currentIndex >= details.size()) {
                currentIndex = details.size() - 1;
            }
            String audio = details.get(currentIndex).audio;
            if (AppUtils.isEmptyOrNull(audio)) {
                return;
            }
            int rawId = getRawResourceId(audio);
            if (rawId != 0) {
                loadSoundPool(rawId);
            }
            return;
        } else {
            return;
        }
        // Play all, or a missing recording, falls back to the bundled audio
        playAudio(null);
    }

    /**
     * Plays sample sId with the given volume on both channels, priority 1, no loop, at rate
     * slowSpeed (0.7); errors are printed and ignored.
     */
    private void playLoadedSound(final int sId, final float leftVol, SoundPool soundPool, int sampleId, int status) {
        try {
            BaseActivity.this.soundPool.play(sId, leftVol, leftVol, 1, 0, slowSpeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void loadSoundPool(int rawId) {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Falls back to 1 when no AudioManager is returned.
            final float maxVolume = null == audioManager ? 1 : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes aa = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                soundPool = new SoundPool.Builder().setMaxStreams(25).setAudioAttributes(aa).build();
            } else {
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            }
            // Playback waits for the load-complete callback, because a sample cannot be played
            // until loading has finished.
            final int sId = soundPool.load(this, rawId, 1);
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> playLoadedSound(sId, maxVolume, pool, sampleId, status));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initViews() {
        // Must run after setContentView, since every view comes from the current layout; this
        // activity handles all five button clicks in onClick.
        listView = findViewById(R.id.recycleView);
        listView.setOnItemClickListener(this);
        exampleButton = findViewById(R.id.btnExample);
        playFooterButton = findViewById(R.id.btnPlay);
        voiceButton = findViewById(R.id.btnVoice);
        playAllButton = findViewById(R.id.btnPlayAll);
        volumeButton = findViewById(R.id.btnVolume);
        emptyView = findViewById(R.id.tvEmpty);
        exampleButton.setOnClickListener(this);
        playFooterButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
    }

    /**
     * Beyond releasing the player, resets the play, play-all and slow icons, but only when a
     * player existed.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer = null;
            if (null != playFooterButton) {
                playFooterButton.setImageResource(R.drawable.ic_play_footer);
            }
            if (null != playAllButton) {
                playAllButton.setImageResource(R.drawable.ic_play_all);
            }
            if (null != volumeButton) {
                volumeButton.setImageResource(R.drawable.ic_slow);
            }
        }
    }

    private void releaseSoundPool() {
        if (null != soundPool) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * quizMarked true writes newReadCount as progress for subject id; false sets status 1 for word
     * id in the given column. Each call opens and closes its own ProgressStore, and errors are
     * printed and dropped.
     */
    private void saveProgress(int id, String column, boolean quizMarked) {
        try {
            ProgressStore progress = new ProgressStore(this);
            progress.createDatabase();
            progress.openDatabase();
            if (quizMarked) {
                progress.updateSubjectProgress(column, newReadCount, id);
            } else {
                progress.updateWordStatus(1, id, column);
            }
            progress.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the base version: when details has rows the argument is replaced by the clamped
     * current row's audio, and that row is highlighted after playback starts.
     */
    @Override
    protected void playAudio(String audioName) {
        try {
            if (isWrongPackage()) {
                finish();
            }
            if (null != details && details.size() > 0) {
                if (currentIndex >= details.size()) {
                    currentIndex = details.size() - 1;
                }
                audioName = details.get(currentIndex).audio;
            }

            if (AppUtils.isEmptyOrNull(audioName)) {
                return;
            }
            int rawId = getRawResourceId(audioName);
            if (rawId != 0) {
                playResource(rawId, this);
            } else if (config.isAutoPlaySound()) {
                Toast.makeText(this, getString(R.string.label_notification_next_version), Toast.LENGTH_SHORT).show();
            }
            if (null != detailAdapter) {
                detailAdapter.setSelectedPosition(currentIndex);
                detailAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayer();
        releaseSoundPool();
        if (newReadCount > 0) {
            try {
                // The first row's subId names the subject; the count is cleared only when this
                // call returns, so an empty list leaves it for the next stop.
                saveProgress(details.get(0).subId, (detailAdapter.isExampleMode() ? "example" : "korean"), true);
                newReadCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
