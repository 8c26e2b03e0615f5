/*
 * Drives the search screen's entry list under Robolectric. It checks what taps, the footer buttons
 * and the screen's stop do to the player, to the stored read flags and to the subjects' read
 * counts. Every test calls open first, which builds the screen after registering twelve clip names
 * and waits for the list adapter. row, tap and idle then read rows, click them and advance the
 * main looper's clock. assertPlaying compares the player's source with the clip URI of an entry's
 * audio name, and db opens a fresh helper that each caller closes.
 */
package com.learn.language;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.preference.PreferenceManager;

import com.language.learnvietnamese.R;
import com.learn.language.db.DatabaseHelper;
import com.learn.language.dto.DetailDTO;
import com.learn.language.dto.SubjectDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry list of BaseActivity, on the search screen that shows it. */
public class EntryListTest extends AppTestBase {
    /** The device's player keeps the playback params it is given; speed 1 at first. */
    @Implements(MediaPlayer.class)
    public static class PlayerWithSpeed extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /**
     * Kept so a test can drive the screen's lifecycle after setup, such as pausing, stopping and
     * restarting it.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity a;

    private void open() throws InterruptedException {
        // These are the audio names of the entries the list shows, registered before the screen is
        // built.
        registerClips("xin_chao", "tam_biet", "cam_on", "xin_loi", "vang", "khong", "bao_nhieu_tien", "pho", "nuoc", "mot", "hai", "ba");
        controller = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup();
        a = controller.get();
        // Rows are read through the adapter, so nothing is read until one is set.
        waitFor(() -> a.listView.getAdapter() != null);
    }

    private DetailDTO row(int position) {
        return (DetailDTO) a.listView.getAdapter().getItem(position);
    }

    private void tap(int position) {
        // Clicks with no row view and passes the position as the row id as well.
        a.listView.performItemClick(null, position, position);
    }

    private void idle(int ms) {
        // Advances the paused main looper's clock by ms and runs every task due in that time, such
        // as a clip's end or play-all's next step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertPlaying(DetailDTO entry) {
        assertTrue(a.mediaPlayer.isPlaying());
        // Both the playing state and the source are checked, so a player still playing another
        // entry's clip fails.
        assertEquals(DataSource.toDataSource(clipUri(entry.audio)), shadowOf(a.mediaPlayer).getDataSource());
    }

    private DatabaseHelper db() {
        // Each call opens its own helper, and the caller closes it after reading.
        DatabaseHelper db = new DatabaseHelper(app);
        db.openDatabase();
        return db;
    }

    @Test
    public void tappedRowIsSelectedStoredAsReadAndPlayed() throws Exception {
        open();
        // Read before the tap, so the same object shows the in-memory read flag being set.
        DetailDTO entry = row(2);
        tap(2);
        assertEquals(2, a.currentIndex);
        assertEquals(1, entry.isRead);
        assertPlaying(entry);
        DatabaseHelper db = db();
        // Only the tapped entry is stored as read, and every other stored entry keeps 0.
        for (DetailDTO stored : db.getAllItems()) {
            assertEquals(stored.id == entry.id ? 1 : 0, stored.isRead);
        }
        db.closeDatabase();
        // Sound off in settings: a tap plays nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_play_sound", false).commit();
        // commit has already written the setting, so this tap sees it; with sound off even the
        // earlier player is gone, leaving mediaPlayer null.
        tap(3);
        assertNull(a.mediaPlayer);
    }

    @Test
    public void playAllMovesToNextEntryAndWrapsAround() throws Exception {
        open();
        int last = a.details.size() - 1;
        // Starting from the last row makes play-all's next step wrap round to row 0.
        tap(last);
        // 250 ms is enough for the tapped clip to end.
        idle(250);
        // A tapped clip ends without moving on.
        assertNull(a.mediaPlayer);
        assertEquals(last, a.currentIndex);
        // Play-all starts with the current entry, the last one. 210 ms later it has wrapped to
        // index 0, and 200 ms after that it plays row 1, so the order is last, 0, 1.
        a.findViewById(R.id.btnPlayAll).performClick();
        assertPlaying(row(last));
        idle(210);
        assertEquals(0, a.currentIndex);
        assertPlaying(row(0));
        idle(200);
        assertPlaying(row(1));
    }

    @Test
    public void voiceAndExampleButtonsOpenTheirScreens() throws Exception {
        open();
        DetailDTO entry = row(4);
        // The tapped row becomes current, and the voice screen gets that entry's fields.
        tap(4);
        a.findViewById(R.id.btnVoice).performClick();
        Intent voice = nextStarted();
        assertEquals(RecordActivity.class.getName(), voice.getComponent().getClassName());
        // The extras use the keys korean and korean1 while carrying the Vietnamese text and the
        // pinyin field.
        assertEquals(entry.vietnamese, voice.getStringExtra("korean"));
        assertEquals(entry.pinyin, voice.getStringExtra("korean1"));
        assertEquals(entry.english, voice.getStringExtra("english"));
        assertEquals(entry.audio, voice.getStringExtra("audio"));

        a.findViewById(R.id.btnExample).performClick();
        Intent examples = nextStarted();
        // The example button passes every listed id, comma-joined in list order: twelve rows give
        // twelve ids with eleven commas, ordered as in the adapter, not sorted.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            ids.append(i == 0 ? "" : ",").append(row(i).id);
        }
        assertEquals(ExampleActivity.class.getName(), examples.getComponent().getClassName());
        assertEquals(ids.toString(), examples.getStringExtra("wordId"));
        assertEquals("Search Examples", examples.getStringExtra("title"));
    }

    @Test
    public void readCountReachesFirstEntrysSubjectOnceWhenScreenStops() throws Exception {
        open();
        // The subject of the first listed entry; the count lands there even though row 1 is read
        // as well.
        int subject = row(0).subId;
        tap(0);
        assertEquals(1, row(0).isRead);
        // Taps on rows already read count no more.
        tap(1);
        tap(1);
        // Tapping row 1 twice and row 0 again adds nothing, because only the first reads of rows 0
        // and 1 count, which gives 2.
        tap(0);
        // Counts are checked after stop. The second stop, after restart, must not add them again,
        // so the stored count stays 2 rather than 4.
        controller.pause().stop();
        controller.restart().stop();
        DatabaseHelper db = db();
        for (SubjectDTO stored : db.getCategories()) {
            // korean holds the read-word count and example holds the example count. Only the first
            // entry's subject gets 2, and all others stay 0.
            assertEquals(stored.id == subject ? 2 : 0, stored.korean);
            assertEquals(0, stored.example);
        }
        db.closeDatabase();
    }

    @Test
    public void footerPlayFallsBackToBundledClipWithoutRecording() throws Exception {
        open();
        // Nothing has been recorded, so play shows the record notice and falls back to the current
        // entry's bundled clip. The current entry is row 0 because no row was tapped.
        a.findViewById(R.id.btnPlay).performClick();
        assertEquals(app.getString(R.string.label_notification_record), ShadowToast.getTextOfLatestToast());
        assertPlaying(row(0));
    }

    @Test
    @Config(shadows = PlayerWithSpeed.class)
    public void slowButtonPlaysCurrentEntryAtSlowSpeedOnce() throws Exception {
        open();
        tap(3);
        // The slow button plays the current row, 3, at speed 0.7, and the comparison uses zero
        // tolerance.
        a.findViewById(R.id.btnVolume).performClick();
        assertPlaying(row(3));
        assertEquals(0.7f, a.mediaPlayer.getPlaybackParams().getSpeed(), 0f);
        // A plain tap afterwards plays at speed 1 again, so the slow speed lasts for one playback
        // only.
        tap(5);
        assertPlaying(row(5));
        assertEquals(1f, a.mediaPlayer.getPlaybackParams().getSpeed(), 0f);
    }
}
