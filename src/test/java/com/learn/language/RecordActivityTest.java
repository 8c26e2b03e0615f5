/*
 * Drives the recording screen: what it shows for each setting, what the permission answer does,
 * and how record and play work with the audio store and the recorder. AudioStore is registered
 * under the MediaStore authority, so the screen's inserts, queries and file opens land in it, and
 * it logs each open mode. open passes the phrase extras the entry list sends, and answer replies
 * to the screen's last permission request. FaultyRecorder makes the recorder throw at a chosen
 * step.
 */
package com.learn.language;

import android.content.*;
import android.database.*;
import android.graphics.drawable.AnimationDrawable;
import android.media.*;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.*;

import androidx.preference.PreferenceManager;

import com.language.learnvietnamese.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.util.*;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RecordActivityTest extends AppTestBase {

    /** The device's MediaStore, holding one audio item. */
    public static class AudioStore extends ContentProvider {
        /**
         * Display name of the single inserted item, with .mp3 added; null until the first insert.
         */
        String name;
        /**
         * When set, only read opens fail, and write opens still work.
         */
        boolean unreadable;
        /**
         * Every mode openFile was called with, in order.
         */
        final List<String> modes = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // A row appears only when the first selection argument equals the stored name. Before
            // any insert, or for any other name, the cursor is empty.
            if (args[0].equals(name)) cursor.addRow(new Object[]{1, name});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // As on a device, the name gets the extension of its MIME type.
            name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            if (!name.endsWith(".mp3")) name += ".mp3";
            // Every insert gets id 1, so a new recording takes the place of the old item.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            modes.add(mode);
            if (unreadable && mode.equals("r")) throw new FileNotFoundException(uri.toString());
            // All URIs share one cache file named 1, opened in the requested mode, so a write and
            // a later read reach the same bytes.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "1"), ParcelFileDescriptor.parseMode(mode));
        }
    }

    private RecordActivity open() {
        return start(RecordActivity.class, new Intent(app, RecordActivity.class).putExtra("korean", "Xin chào")
                .putExtra("korean1", "sin chow").putExtra("english", "Hello").putExtra("audio", "xin_chao"));
    }

    private String shown(RecordActivity screen, int id) {
        TextView view = screen.findViewById(id);
        // Returns null for a view that isn't shown, so hidden and shown text can both be checked
        // with one assertion.
        return view.isShown() ? view.getText().toString() : null;
    }

    private void answer(RecordActivity screen, int recordResult) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The first requested permission gets recordResult, and the second is always denied.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{recordResult, PERMISSION_DENIED});
    }

    @Test
    public void showsPhraseBySettingsAndClosesWhenDenied() {
        RecordActivity plain = open();
        // By default the Vietnamese and English lines show and the romanization is hidden.
        assertEquals("Xin chào", shown(plain, R.id.tvKorean));
        assertNull(shown(plain, R.id.tvKorean1));
        assertEquals("Hello", shown(plain, R.id.tvEng));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_romanization", true).commit();
        // With romanization on and the language list set to vietnamese, the romanization shows and
        // English is hidden.
        config().setLangueList("vietnamese");
        RecordActivity both = open();
        assertEquals("sin chow", shown(both, R.id.tvKorean1));
        assertNull(shown(both, R.id.tvEng));
        // Denying recording closes the screen.
        answer(both, PERMISSION_DENIED);
        assertTrue(both.isFinishing());
    }

    @Test
    public void recordsThenPlaysTheRecordingOrBundledClipWhenUnreadable() {
        // Registered under MediaStore's authority, so the screen's MediaStore calls reach this
        // store.
        AudioStore store = Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        // Every source reports a length of 200 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        RecordActivity screen = open();
        answer(screen, PERMISSION_GRANTED);
        assertFalse(screen.isFinishing());
        // No recording yet: the bundled clip plays.
        screen.findViewById(R.id.play).performClick();
        assertEquals(app.getString(R.string.label_notification_record), ShadowToast.getTextOfLatestToast());
        // Kept so the test can later check that starting the recording's playback ends this
        // player.
        MediaPlayer clip = screen.mediaPlayer;
        assertTrue(clip.isPlaying());

        ImageView record = screen.findViewById(R.id.record);
        record.performClick();
        // While recording, the record button shows the pause icon.
        assertEquals(R.drawable.ic_pause_footer, shadowOf(record.getDrawable()).getCreatedFromResId());
        AnimationDrawable mic = (AnimationDrawable) screen.findViewById(R.id.imgMicro).getBackground();
        assertTrue(mic.isRunning());

        // Play during a recording stops it: the microphone animation stops, the file is opened
        // once to write and once to read, and a new player plays the recording.
        screen.findViewById(R.id.play).performClick();
        assertFalse(mic.isRunning());
        assertEquals(List.of("w", "r"), store.modes);
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());

        // Listed but unreadable: a notice, then the bundled clip.
        store.unreadable = true;
        // Cleared, so only a new notice can pass the next check.
        ShadowToast.reset();
        // The item is still listed but its file can't be read, so the notice shows and the bundled
        // xin_chao clip plays.
        screen.findViewById(R.id.play).performClick();
        assertEquals(app.getString(R.string.label_notification_record), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(clipUri("xin_chao")), shadowOf(screen.mediaPlayer).getDataSource());
    }

    /** The device's recorder, failing at prepare (no usable output) or at stop (no data yet). */
    @Implements(MediaRecorder.class)
    public static class FaultyRecorder extends ShadowMediaRecorder {
        /**
         * Which step throws: "prepare", "stop", or anything else for none.
         */
        static String fails;
        /**
         * The instance that last ran prepare, so the test can check its state after the screen
         * handles the failure.
         */
        static FaultyRecorder last;

        @Implementation
        protected void prepare() {
            last = this;
            // IOException is checked, but this method declares no exceptions; raise throws it
            // anyway, so the screen sees the exception type MediaRecorder.prepare declares.
            if ("prepare".equals(fails)) FaultyRecorder.<RuntimeException>raise(new IOException("no output"));
            super.prepare();
        }

        @Implementation
        protected void stop() {
            if ("stop".equals(fails)) throw new RuntimeException("no data");
            super.stop();
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void raise(Throwable e) throws E {
            throw (E) e;
        }
    }

    @Test
    @Config(shadows = FaultyRecorder.class)
    public void failedRecorderIsReleasedWithNotice() {
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        RecordActivity screen = open();
        ImageView record = screen.findViewById(R.id.record);
        FaultyRecorder.fails = "prepare";
        // A failing prepare shows the recorder notice and leaves the recorder released.
        record.performClick();
        assertEquals(app.getString(R.string.label_notification_not_recorder), ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FaultyRecorder.last.getState());
        // Still set to fail at prepare, so this click fails the same way. The next two clicks then
        // start a recording and try to stop it.
        record.performClick();

        FaultyRecorder.fails = "stop";
        // Starts recording; the next click's stop throws, and the recorder still ends released.
        record.performClick();
        record.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FaultyRecorder.last.getState());
    }
}
