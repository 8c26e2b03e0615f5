/*
 * Static helpers for the Android side of the app: screen and network queries, store and share
 * intents, a dialog builder, reflective reads of text fields, background loading and a repeating
 * reminder alarm. cancelAlarm and scheduleDailyReminder build matching PendingIntents (the same
 * receiver, request code 0 and the same flags), and that match is how cancelAlarm finds the alarm
 * that was set. Each task starter creates a single-thread executor, gives it one DataLoader
 * configured through setters, then shuts the executor down. The task still runs, and the thread
 * ends once it finishes. getWordForLanguage goes through getLanguageField to getFieldValue.
 */
package com.learn.language.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.language.learnvietnamese.R;
import com.learn.language.dto.BaseData;
import com.learn.language.dto.DetailDTO;
import com.learn.language.receiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppUtils {

    /**
     * Joins the two numbers with a slash, so (3, 10) gives "3/10". Nothing checks that matches is
     * at most total.
     */
    public static String formatRatio(int matches, int total) {
        return matches + "/" + total;
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        // AlarmManager.cancel matches by intent equality and request code. If this receiver class
        // or request code 0 drifts from scheduleDailyReminder, the cancel misses and the reminder
        // keeps firing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // Any exception from the alarm service is swallowed, so a failed cancel gives the
            // caller no signal.
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            // Ignored
        }
    }


    /**
     * True when showMessage is set and isBlank is false, so "null" and a single space count as no
     * text.
     */
    public static boolean hasText(boolean showMessage, String str) {
        return showMessage && !isBlank(str);
    }

    public static void pulseTextSize(View view, float textSize) {
        // The size climbs from textSize to 28 and falls back. With one repeat the cycle runs twice
        // at 200 ms each, about 400 ms in all. setTextSize(float) reads the value as sp.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(textSize, 28, textSize);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            // A view that is not a TextView gets only the background changes, with no size change.
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(animatedValue);
            }
            // The update listener sets this background on every frame. The end listener below
            // restores the normal background once, after the repeat has finished.
            view.setBackgroundResource(R.drawable.selector_del);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setBackgroundResource(R.drawable.selector_items);
            }
        });
        valueAnimator.setRepeatCount(1);
        valueAnimator.start();
    }


    public static void shareApp(Context context, String msg) {
        try {
            String appPackageName = context.getPackageName();
            String appStoreLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
            Intent queryIntent = getBaseIntent(msg);
            List<Intent> targetedShareIntents = new ArrayList<>();
            // Lists every activity that accepts a plain-text ACTION_SEND. Only the substring
            // checks below decide which of them get a tailored intent.
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(queryIntent, 0);
            for (ResolveInfo info : resolveInfoList) {
                String packageName = info.activityInfo.packageName;
                // This is a plain substring test on the package name, so "gm" or "mail" also match
                // any unrelated package that happens to contain those letters.
                if (packageName.contains("facebook") ||
                        packageName.contains("twitter") ||
                        packageName.contains("mail") ||
                        packageName.contains("gm") ||
                        packageName.contains("sms")
                ) {
                    Intent targetedShareIntent = new Intent();
                    targetedShareIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    // The subject gets the message plus a fixed suffix, while the body carries
                    // only the store link built above. The msg text placed in the base intent is
                    // never copied to these targeted intents.
                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, msg + " 9000 words and phrases");
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, appStoreLink);
                    targetedShareIntent.putExtra(Intent.EXTRA_STREAM, context.getString(R.string.app_name));
                    targetedShareIntent.setType("text/plain");
                    targetedShareIntent.setPackage(packageName);

                    targetedShareIntents.add(targetedShareIntent);
                }
            }
            // The first matched intent becomes the chooser's main target, and the rest go in as
            // EXTRA_INITIAL_INTENTS. If no package matched, remove(0) throws
            // IndexOutOfBoundsException; the catch below only prints it, and no chooser appears.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
            context.startActivity(chooserIntent);
        } catch (Exception me) {
            me.printStackTrace();
        }
    }

    /**
     * Serves only as the query for matching apps; its extras never reach the intents that are
     * actually sent.
     */
    private static Intent getBaseIntent(String msg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");
        return intent;
    }


    /**
     * Tries the store app's market scheme first. ActivityNotFoundException falls back to the web
     * URL, and a failure of that fallback is not caught.
     */
    public static void openDeveloperPage(Context context) {
        try {
            Uri uri = Uri.parse("market://search?q=pub: ExampleStudio");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("https://play.google.com/store/search?q=pub: ExampleStudio");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * Same two-step open as openDeveloperPage, keyed by the given package id. An exception thrown
     * by the web fallback propagates to the caller.
     */
    public static void openAppInStore(Context context, String appPackage) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the builder without showing it, so the caller can add buttons and then call show().
     */
    public static AlertDialog.Builder buildSingleChoiceDialog(Context context, String title, CharSequence[] items, int checkedItem, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        alertDialog.setTitle(title);
        alertDialog.setSingleChoiceItems(items, checkedItem, onClickListener);
        return alertDialog;
    }

    /**
     * getDeclaredField finds only fields declared on the runtime class itself, not inherited ones.
     * On any failure (no such field, a non-String value, no access) the value argument is kept as
     * the default. The result is "" for null and is trimmed otherwise: a field holding " xin chào
     * " gives "xin chào".
     */
    public static String getFieldValue(String fieldName, String value, BaseData t) {
        try {
            value = (String) t.getClass().getDeclaredField(fieldName).get(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value == null ? "" : value.trim();
    }

    public static String getWordForLanguage(String language,
                                            DetailDTO detailDTO, boolean exactField) {
        // The DTO's english text is the fallback, so a language with no matching field yields the
        // English word. The same fallback applies when the field can't be read.
        return getLanguageField(language, detailDTO.english, detailDTO, exactField);
    }

    private static String getLanguageField(String language, String fallback, DetailDTO detailDTO, boolean exactField) {
        // For these languages, unless exactField is set, the field name gets a "1" suffix, so
        // "vietnamese" reads field "vietnamese1"; every other language reads the field named
        // exactly as given.
        return getFieldValue((!exactField && ("finnish".equals(language)
                || "hungarian".equals(language) || "italian".equals(language)
                || "norwegian".equals(language)
                || "polish".equals(language) || "portuguese".equals(language)
                || "romanian".equals(language) || "turkish".equals(language)
                || "vietnamese".equals(language))) ? language + "1" : language, fallback, detailDTO);
    }

    /**
     * From API 30 the context's own display is used. Below that the context must be an Activity,
     * or the cast throws ClassCastException.
     */
    public static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = context.getDisplay();
        } else {
            display = ((Activity) context).getWindowManager().getDefaultDisplay();
        }
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * A linear scan that returns the first index whose id matches, or -1 if none does. A null list
     * throws inside the try and also ends at -1.
     */
    public static int indexOfId(ArrayList<DetailDTO> list, int id) {
        try {
            for (int i = 0; i < list.size(); i++) {
                if (id == list.get(i).id) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = getScreenMetrics(context);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = getScreenMetrics(context);
        return displayMetrics.widthPixels;
    }

    /**
     * Treats the literal text "null" the same as null or "", but a string of spaces is not empty
     * here.
     */
    public static boolean isEmptyOrNull(String str) {
        return str == null || "".equals(str) || "null".equals(str);
    }

    /**
     * Differs from isEmptyOrNull only by also accepting exactly one space. Two spaces, or a tab,
     * still count as text.
     */
    public static boolean isBlank(String str) {
        return str == null
                || "".equals(str)
                || " ".equals(str)
                || "null".equals(str);
    }


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From API 23 the active network counts only if it has Wi-Fi, cellular, Ethernet or
        // Bluetooth transport. This checks the link type only, not whether the internet is
        // actually reachable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Network network = cm.getActiveNetwork();

            if (network == null) {
                return false;
            }

            final NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null
            // otherwise check if we are connected
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    /**
     * Passes the caller's context straight to DataLoader, unlike startTaskWithListener, which
     * passes the application context.
     */
    public static void scheduleTask(Context context, int queryType,
                                    int categoryId) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        DataLoader runnableTask = new DataLoader(context);
        runnableTask.setQueryType(queryType);
        runnableTask.setCategoryId(categoryId);
        executor.execute(runnableTask);
        executor.shutdown();
    }

    public static void startTaskWithText(Context context, int queryType, String str) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        DataLoader runnableTask = new DataLoader(context);
        runnableTask.setQueryType(queryType);

        // The keyword is set only for real text. For null, "" or "null", the loader keeps whatever
        // keyword it starts with.
        if (!isEmptyOrNull(str)) {
            runnableTask.setKeyword(str);
        }

        executor.execute(runnableTask);
        executor.shutdown();
    }

    public static void startTaskWithListener(Context context,
                                             ResultListener listener, int queryType, int categoryId) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Using the application context keeps the background task from holding a reference to an
        // Activity.
        DataLoader runnableTask = new DataLoader(context.getApplicationContext());
        runnableTask.setQueryType(queryType);
        runnableTask.setCategoryId(categoryId);
        runnableTask.setListener(listener);
        executor.execute(runnableTask);
        executor.shutdown();
    }

    /**
     * intervalMinutes: 1440 gives 86,400,000 ms, one day. The int product
     * overflows above 35791.
     */
    public static void scheduleDailyReminder(Context context, int intervalMinutes) {
        // Request code 0 and the receiver below must stay in step with cancelAlarm, or cancelling
        // will not find this alarm.
        int reqID = 0;
        Intent i = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqID, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar alarmStartTime = Calendar.getInstance();
        alarmStartTime.setTimeInMillis(System.currentTimeMillis());
        // Only the hour and minute are set, so the current seconds and milliseconds remain. If
        // 7:00 has already passed today, the start time lies in the past, and AlarmManager fires
        // the first alarm right away.
        alarmStartTime.set(Calendar.HOUR_OF_DAY, 7);
        alarmStartTime.set(Calendar.MINUTE, 0);
        if (alarmManager != null) {
            // Since API 19, setRepeating is inexact, so the system may shift the delivery time.
            // The interval product is computed in int.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), intervalMinutes * 60 * 1000, pendingIntent);
        }
    }

    /**
     * A thin wrapper over ContextCompat. An id that names no color resource makes it throw
     * Resources.NotFoundException.
     */
    public static int getThemeColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static Drawable getThemeDrawable(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

}
