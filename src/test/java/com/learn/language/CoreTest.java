/*
 * Drives the core helpers directly, with Robolectric shadows for the device services. It covers
 * the alphabet list, SpeechInput's one-session-at-a-time rule and its messages, and
 * TripleDesCipher's round trip and null on bad input. It also covers field choice by language, id
 * lookup, share-chooser filtering, and the blank-text and ratio rules.
 */
package com.learn.language;

import android.app.Activity;
import android.content.*;
import android.os.*;
import android.util.Base64;

import com.learn.language.core.*;
import com.learn.language.dto.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.security.InvalidKeyException;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import alphabet.AlphabetProvider;

import static android.os.Looper.getMainLooper;
import static android.speech.SpeechRecognizer.*;
import static com.learn.language.core.AppUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CoreTest extends AppTestBase {

    @Test
    public void alphabetHas29LettersKeyedUniquely() {
        ArrayList<HangulDTO> letters = new AlphabetProvider().getAlphabet(0);
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < letters.size(); i++) {
            // Ids must equal list positions, 0 to n-1. Since every key must be new, 29 distinct
            // keys means 29 letters.
            assertEquals(i, letters.get(i).id);
            assertTrue(keys.add(letters.get(i).key));
        }
        assertEquals(29, keys.size());
    }

    /** True when start() began a session (startListening posts to the looper). */
    private boolean starts(SpeechInput input) {
        // The looper is idled first, so only work posted by start() can leave it busy.
        shadowOf(getMainLooper()).idle();
        input.start();
        boolean started = !shadowOf(getMainLooper()).isIdle();
        shadowOf(getMainLooper()).idle();
        return started;
    }

    @Test
    public void speechInputReportsAndListensAgain() {
        List<String> heard = new ArrayList<>();
        SpeechInput input = new SpeechInput(app, new ResultCallback() {
            @Override public void onResults(ArrayList<String> results) { heard.addAll(results); }
            @Override public void onMessage(String message) { heard.add(message); }
        });
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertTrue(starts(input));
        // A second start while a session is open begins nothing.
        assertFalse(starts(input));
        Bundle results = new Bundle();
        results.putStringArrayList(RESULTS_RECOGNITION, new ArrayList<>(List.of("xin chào")));
        // After a result is delivered, the next start begins a new session.
        recognizer.triggerOnResults(results);
        assertTrue(starts(input));
        // ERROR_NO_MATCH reports "No match" and still lets listening start again.
        recognizer.triggerOnError(ERROR_NO_MATCH);
        assertTrue(starts(input));
        // An unknown error code gets the generic message.
        recognizer.triggerOnError(999);
        assertEquals(List.of("xin chào", "No match", "Didn't understand, please try again."), heard);
        input.destroy();
        // After destroy, start begins nothing.
        assertFalse(starts(input));
    }

    @Test
    public void tripleDesDecryptsDesede() throws Exception {
        // The key is 24 characters, giving the 24 bytes a DESede key takes. The 9-byte "short key"
        // fails in the constructor.
        String key = "0123456789abcdefghijklmn";
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "DESede"));
        TripleDesCipher des = new TripleDesCipher(key);
        // Encrypting with the platform's plain "DESede" defaults and Base64 flag 0 must decrypt
        // back to the same text.
        assertEquals("Xin chao", des.decrypt(Base64.encodeToString(cipher.doFinal("Xin chao".getBytes()), 0)));
        // Invalid Base64, 5 bytes that fill no 8-byte block, and null all give null instead of
        // throwing.
        assertNull(des.decrypt("not base64 !"));
        assertNull(des.decrypt(Base64.encodeToString(new byte[5], 0)));
        assertNull(des.decrypt(null));
        assertThrows(InvalidKeyException.class, () -> new TripleDesCipher("short key"));
    }

    @Test
    public void wordForLanguageAndIndexOfId() {
        DetailDTO word = new DetailDTO();
        word.id = 7;
        word.vietnamese = "Xin chào";
        word.vietnamese1 = "Xin chao";
        word.english = "Hello";
        // With "vietnamese", the flag chooses between vietnamese (true) and vietnamese1 (false).
        // Any other language, even an unknown one, gives english.
        assertEquals("Xin chao", getWordForLanguage("vietnamese", word, false));
        assertEquals("Xin chào", getWordForLanguage("vietnamese", word, true));
        assertEquals("Hello", getWordForLanguage("english", word, false));
        assertEquals("Hello", getWordForLanguage("klingon", word, false));
        // The first entry keeps the default id 0, so only the second can match 7.
        ArrayList<DetailDTO> list = new ArrayList<>(List.of(new DetailDTO(), word));
        assertEquals(1, indexOfId(list, 7));
        assertEquals(-1, indexOfId(list, 5));
        assertEquals(-1, indexOfId(null, 7));
    }

    private Intent share(Activity activity, String packageName) {
        // Registers a fake app whose activity accepts ACTION_SEND with text/plain. Registrations
        // accumulate within the test.
        ComponentName send = new ComponentName(packageName, packageName + ".Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(send);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(send, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        shareApp(activity, "Learn");
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareOffersOnlyMatchingApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An app outside the matched set starts no chooser, so getNextStartedActivity returns
        // null.
        assertNull(share(activity, "com.example.notes"));
        share(activity, "com.google.android.gm");
        // The mail app registered on the previous line is still present, so this chooser should
        // offer both apps.
        Intent chooser = share(activity, "com.facebook.katana");
        // The offered apps are the chooser's main target plus its initial intents.
        Set<String> offered = new HashSet<>(Set.of(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage()));
        for (Parcelable more : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            offered.add(((Intent) more).getPackage());
        }
        assertEquals(Set.of("com.google.android.gm", "com.facebook.katana"), offered);
    }

    @Test
    public void textRulesAndRatio() {
        // "null" and a single space count as blank, but two spaces count as text.
        for (String blank : new String[]{null, "", " ", "null"}) {
            assertFalse(hasText(true, blank));
        }
        assertTrue(hasText(true, "  "));
        assertFalse(hasText(false, "x"));
        assertTrue(isEmptyOrNull("null"));
        assertFalse(isEmptyOrNull(" "));
        // formatRatio writes points over total with a slash, as the quiz score shows.
        assertEquals("3/10", formatRatio(3, 10));
    }
}
