/*
 * Shows a phrase taken from the launching Intent's extras and lets the user record their voice and
 * play it back. onClick toggles on the recording flag: a first record tap goes through
 * setRecording to startRecordingToFile, which picks a MediaStore item or a file path and passes a
 * descriptor or a path to startRecording. The next record tap, the play button or onStop reaches
 * stopRecording. mediaRecorder is shared by these methods and is set to null whenever a recorder
 * is released. When a MediaStore write needs the user's approval, request 9999 goes out and
 * onActivityResult restarts recording on the same outputUri.
 */
package com.learn.language;

import android.Manifest;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.language.learnvietnamese.R;
import com.learn.language.core.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Shows one phrase with its optional romanization and translation, and lets the user record their
 * own voice and play it back. From Android Q the recording is a MediaStore audio item; before Q it
 * is a file under audioDirectory.
 */
public class RecordActivity extends BaseActivityAll implements View.OnClickListener {

    /**
     * Created anew for each recording by startRecording and set to null after every release, so
     * stopRecording reads null as nothing to stop.
     */
    private MediaRecorder mediaRecorder;
    private ImageView micButton, recordButton, playButton;
    /**
     * isRecording starts true and is flipped after each successful start and each stop; recording
     * is the toggle read by onClick, true from the record tap until a stop.
     */
    private boolean isRecording = true, recording;
    /**
     * Base name of the recording, from the "audio" extra; audioExtension is appended for both the
     * MediaStore display name and the pre-Q file path.
     */
    private String audioFileName;

    /**
     * MediaStore item the current recording writes to from Android Q; kept so onActivityResult can
     * reopen it after the user grants access.
     */
    private Uri outputUri;

    /**
     * Binds the extras to the views and registers this activity as click listener; bundle must be
     * non-null, which onCreate checks before calling.
     */
    private void setText(Bundle bundle)
    {
        initAdContainer();

        TextView tvKorean = findViewById(R.id.tvKorean);
        tvKorean.setTextSize(config.getTextSize());

        TextView tvKorean1 = findViewById(R.id.tvKorean1);

        TextView tvEng = findViewById(R.id.tvEng);

        ImageView imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);

        micButton = findViewById(R.id.imgMicro);
        micButton.setOnClickListener(this);

        recordButton = findViewById(R.id.record);
        recordButton.setOnClickListener(this);

        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(this);

        String korean = bundle.getString("korean");
        String korean1 = bundle.getString("korean1");
        String eng = bundle.getString("english");

        audioFileName = bundle.getString("audio");

        tvKorean.setText(korean);


        // The romanization line needs both the hasText check on the setting and a non-empty
        // korean1; otherwise it is removed from the layout with GONE.
        if (AppUtils.hasText(config.isShowRomanization(), korean1)&& !AppUtils.isEmptyOrNull(korean1)) {
            tvKorean1.setText(korean1);
        }
        else
        {
            tvKorean1.setVisibility(View.GONE);
        }

        // When the chosen list language equals the R.string.lang value, the translation line is
        // hidden instead of filled.
        if(config.getLangueList().equals(getString(R.string.lang)))
        {
            tvEng.setVisibility(View.GONE);
        }
        else
            tvEng.setText(eng);


        // Runtime permissions apply from Android M; both are asked in one request with code 200,
        // and the grants come back to onRequestPermissionsResult in this order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    /**
     * A non-null pfd takes precedence over outputFile, and is closed once the recorder has started
     * or failed. MediaRecorder needs this order: source, format, output and encoder before prepare,
     * and prepare before start; out of order it throws IllegalStateException. An IOException
     * releases the recorder and goes on to the caller.
     */
    private void startRecording(String outputFile, ParcelFileDescriptor pfd) throws IOException {

        try
        {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            if(pfd != null)
            {
                mediaRecorder.setOutputFile(pfd.getFileDescriptor());
            }
            else
                mediaRecorder.setOutputFile(outputFile);

            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            mediaRecorder.prepare();
            mediaRecorder.start();

        }
        catch (IOException e)
        {
            mediaRecorder.release();
            mediaRecorder = null;
            throw e;
        }
        finally
        {
            if (pfd != null)
                pfd.close();
        }
    }

    /**
     * Routes the record toggle: true starts a new recording under audioName, false stops the
     * current one; the parameter shadows the isRecording field.
     */
    private void setRecording(boolean isRecording, String audioName)
    {
        if(isRecording)
        {
            startRecordingToFile(audioName);
        }
        else
            stopRecording();
    }

    private void startRecordingToFile(String audioName) {
        try
        {
            // From Q the recording is written through MediaStore: the output is a content Uri
            // opened in "w" mode as a file descriptor, not a path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, audioName + audioExtension);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

                Uri collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                // Places the item under Music/LearnLanguage on primary external storage.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/LearnLanguage");


                ContentResolver resolver = getApplicationContext().getContentResolver();


                // An entry returned by findMediaUri is reused. A new row is inserted only when it
                // returns null.
                outputUri = findMediaUri(audioName + audioExtension);

                if (outputUri == null) {
                    outputUri = resolver.insert(collection, values);
                }

                try
                {
                    if (outputUri != null) {
                        // startRecording closes this descriptor in its finally block, so it is not
                        // closed here.
                        ParcelFileDescriptor pfd = resolver.openFileDescriptor(outputUri, "w");

                        startRecording(null ,pfd);
                    }
                }
                catch (SecurityException exception)
                {
                    // A RecoverableSecurityException carries an intent that asks the user for
                    // access; its answer arrives in onActivityResult as request 9999, and no
                    // recorder is started on this path.
                    if (exception instanceof RecoverableSecurityException)
                    {
                        RecoverableSecurityException rse = (RecoverableSecurityException) exception;

                        startIntentSenderForResult(rse.getUserAction().getActionIntent().getIntentSender(),
                                9999, null, 0,0,0, null);

                    }
                    else
                        throw new RuntimeException(exception.getMessage(), exception);
                }
            }

            else
            {
                File directory = new File(audioDirectory);

                if (!directory.exists())
                {
                    // mkdir creates only the last directory level, so the parent of audioDirectory must
                    // already exist.
                    directory.mkdir();
                }

                // audioDirectory is concatenated directly, so it must end with a separator: "rec/" and
                // "a1" give "rec/a1.mp3". The play branch checks this same path.
                startRecording(audioDirectory+audioName+audioExtension, null);
            }

            // Set whenever either branch returns without throwing, including the Q paths where no
            // recorder was started.
            recording = true;

            isRecording = !isRecording;
        }
        catch (Exception e) {
            mediaRecorder = null;
            Toast.makeText(this, getString(R.string.label_notification_not_recorder), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no recorder exists, so onStop and the play button can call it without
     * checking state first.
     */
    private void stopRecording() {
        try
        {
            if(mediaRecorder != null)
            {
                // stop() throws a RuntimeException when no data was captured yet. The catch below
                // then releases and drops the recorder and still flips isRecording.
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;

                isRecording = !isRecording;
            }
        }
        catch (Exception e) {
            mediaRecorder.release();
            mediaRecorder = null;
            isRecording = !isRecording;
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 9999 is the access request sent from startRecordingToFile; only RESULT_OK retries, with
        // a new write descriptor on the same outputUri, and any other result starts no recorder.
        if (requestCode == 9999)
        {
            switch (resultCode)
            {
                case RESULT_OK:

                    try {
                        ParcelFileDescriptor pfd = getApplicationContext().getContentResolver().openFileDescriptor(outputUri, "w");

                        startRecording(null ,pfd);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id ==  R.id.imgClose)
        {
            // Sets the slide animation used by the finish that follows.
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            finish();
        }
        else if (id == R.id.record)
        {
            // The mic background is an AnimationDrawable that runs while recording.
            AnimationDrawable drawable = (AnimationDrawable) micButton.getBackground();

            if (!recording)
            {
                drawable.start();
                recording = true;

                setRecording(true, audioFileName);
                recordButton.setImageResource(R.drawable.ic_pause_footer);
            }
            else
            {
                drawable.stop();

                // Reloads recordanim as the mic background after its animation is stopped.
                micButton.setBackgroundResource(R.drawable.recordanim);
                recording = false;

                setRecording(false, audioFileName);

                recordButton.setImageResource(R.drawable.ic_voice);
            }
        }
        else if (id == R.id.play)
        {
            // A running recording is stopped first, so the recorder has finished writing before
            // playback opens the same item.
            if (recording)
            {
                AnimationDrawable drawable = (AnimationDrawable) micButton.getBackground();

                drawable.stop();
                recording = false;

                setRecording(false, audioFileName);

                micButton.setBackgroundResource(R.drawable.recordanim);

                recordButton.setImageResource(R.drawable.ic_voice);
            }

            // The icon shows pause during playback; onCompletion sets it back to play.
            playButton.setImageResource(R.drawable.ic_pause_footer);

            try
            {
                // From Q on there is no existence check, and playOrStop is always tried.
                boolean hasRecording = true;

                // Before Android Q the recording is a plain file that can be checked directly
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                {
                    hasRecording = new File(audioDirectory+audioFileName+audioExtension).exists();
                }

                if (hasRecording)
                {
                    // Hands playback to playOrStop with the recording's base name.
                    playOrStop(autoPlay, audioFileName);
                }
                else
                {
                    Toast.makeText(this, getString(R.string.label_notification_record), Toast.LENGTH_SHORT).show();
                    // With no recorded file, a toast is shown and playAudio is called with the
                    // same base name instead.
                    playAudio(audioFileName);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            Bundle bundle = getIntent().getExtras();
            // Without extras there is nothing to show, so the method returns before the layout is
            // set.
            if (bundle == null) return;

            setStatusBarColor(R.color.colorPrimaryDark);
            setContentView(R.layout.record_screen); //Set Layout

            setText(bundle);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        super.onCompletion(mediaPlayer);
        playButton.setImageResource(R.drawable.ic_play_footer);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Ends any recording in progress when the activity stops.
        stopRecording();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean permissionToRecord = false;

        boolean permissionToWrite = false;

        switch (requestCode)
        {
            case 200:
                try {
                    // grantResults follows the order of the request: index 0 is RECORD_AUDIO,
                    // index 1 WRITE_EXTERNAL_STORAGE. An empty array, as when the request is
                    // cancelled, throws here and leaves both flags false.
                    permissionToRecord = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    permissionToWrite = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
        }

        // Recording permission is needed on every version; for request codes other than 200 both
        // flags stay false, so those also finish the activity.
        if (!permissionToRecord)
        {
            finish();
        }

        // Before Q the recording is a plain file under audioDirectory, so write permission is
        // required too; from Q MediaStore is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            if (!permissionToWrite)
            {
                finish();
            }
        }
    }
}
