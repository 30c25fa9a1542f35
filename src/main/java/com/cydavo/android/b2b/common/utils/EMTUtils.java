package com.cydavo.android.b2b.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * Static helpers shared by the screens: network state and error messages, JSON, amounts, dates,
 * spinner year lists, device and app details, assets and the slide toggle.
 */
public class EMTUtils {

    private static final Gson GSON = new Gson();
    private static final String TRACE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private EMTUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Tells the user why a call failed: no connection for I/O failures (unknown host, timeout,
     * refused), the HTTP code for a server reply with an error status, otherwise a server error.
     */
    public static void checkInternetWorking(Throwable throwable, Activity activity) {
        String message;
        if (throwable instanceof IOException) {
            message = "No internet connection. Please check your network and try again.";
        } else if (throwable instanceof HttpException) {
            message = "Server error (" + ((HttpException) throwable).code() + "). Please try again later.";
        } else {
            message = "Server error. Please try again later.";
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Returns null for an empty string or text that does not parse into the class.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole rupees without grouping, e.g. 5250.0 gives "5250"; a null amount gives "0".
     */
    public static String formatAmount(Double amount) {
        if (amount == null) {
            return "0";
        }
        return String.valueOf(Math.round(amount));
    }

    public static String formatAmount(int amount) {
        return String.valueOf(amount);
    }

    /**
     * Reformats a date text from inFormat to outFormat; a text that does not parse is returned
     * unchanged.
     */
    public static String parseDate(String inFormat, String outFormat, String value) {
        if (value == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(outFormat, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return value;
        }
    }

    public static String parseMilisecondsInDate(String format, long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return new SimpleDateFormat(format, Locale.ENGLISH).format(calendar.getTime());
    }

    public static String parseMilisecondsInDateTime(String format, long milliseconds) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(milliseconds));
    }

    /**
     * Returns null when the text does not match the format.
     */
    public static Date parseStringToDate(String format, String value) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a day-month-year text such as "5-3-2024" (the date pickers' output) into a Date at
     * midnight; returns null when it does not parse.
     */
    public static Date parseDateDDMMYYYY(String value) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Number of calendar days a trip spans, both ends counted, for leg dates such as
     * "Fri-15Mar2024": 15 Mar to 19 Mar gives 5, a same-day trip gives 1.
     */
    public static int getDaysDifference(String startDate, String endDate) {
        SimpleDateFormat format = new SimpleDateFormat("EEE-ddMMMyyyy", Locale.ENGLISH);
        try {
            Date start = format.parse(startDate);
            Date end = format.parse(endDate);
            long days = Math.round((end.getTime() - start.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
            return (int) days + 1;
        } catch (ParseException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Short English name of a 1-based month, e.g. 3 gives "Mar"; "" outside 1 to 12.
     */
    public static String getMonthName(int month) {
        if (month < 1 || month > 12) {
            return "";
        }
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month - 1];
    }

    /**
     * "Year" followed by the current year and each earlier year back to the current year minus
     * span.
     */
    public static ArrayList<String> getYearsDOB(int span) {
        ArrayList<String> years = new ArrayList<>();
        years.add("Year");
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i <= span; i++) {
            years.add(String.valueOf(currentYear - i));
        }
        return years;
    }

    /**
     * "Year" followed by the current year and the next ten years.
     */
    public static ArrayList<String> getYearsExpiry() {
        ArrayList<String> years = new ArrayList<>();
        years.add("Year");
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i <= 10; i++) {
            years.add(String.valueOf(currentYear + i));
        }
        return years;
    }

    /**
     * Random id of upper-case letters and digits, of the given length.
     */
    public static String getTraceID(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(TRACE_CHARS.charAt(RANDOM.nextInt(TRACE_CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * The device's first non-loopback IPv4 address, or "" when there is none.
     */
    public static String getIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Remaining time of a countdown as "mm:ss", e.g. 119000 ms gives "01:59".
     */
    public static String getTimeMillisecondToMM(long milliseconds) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    /**
     * Whole text of an asset file, or "" when it cannot be read.
     */
    public static String readAssetFile(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Slides the view closed when it is shown, open when it is hidden.
     */
    public static void slideUpDown(View view, Activity activity) {
        if (view.getVisibility() == View.VISIBLE) {
            EMtAnimation.Companion.collapse(view);
        } else {
            EMtAnimation.Companion.expand(view);
        }
    }
}
