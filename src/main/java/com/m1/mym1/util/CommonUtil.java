/*
 * Static helpers shared across screens: null-tolerant string and collection checks, English-locale
 * date parsing and GMT+8 formatting, BigDecimal unit conversions that feed the data-amount
 * TextView setters, filtering of VasGroup lists by subscription, and small UI tasks such as
 * toasts, slide animations, snackbars and a clickable terms line. Most helpers answer null or
 * negative input with null, "-" or "" instead of throwing. The lazily created random generator is
 * the only shared state, and parseDate, formatDate and nextRandomInt are static synchronized, so
 * they all take the same class lock.
 */
package com.m1.mym1.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.RefreshThemeActivity;
import com.m1.mym1.bean.NominateLinesDetail;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.ui.CustomTypefaceSpan;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * Matches eight characters: one from the class, which lists 8, 9 and a comma, followed by
     * seven digits. It has no anchors, so find() also matches inside longer text.
     */
    public static final Pattern MOBILE_PATTERN = Pattern.compile("([8,9][0-9]{7})");

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return !isCollectionEmpty(collection);
    }

    /**
     * A new list of the lines ordered by the number in their lineseq ("FFNBR2" before "FFNBR10"),
     * descending when asked; a null list gives an empty one.
     */
    public static List<NominateLinesDetail> sortList(List<NominateLinesDetail> lines, boolean descending) {
        // Copying into a new list leaves the caller's list in its original order.
        List<NominateLinesDetail> sorted = new ArrayList<>();
        if (lines == null) {
            return sorted;
        }
        sorted.addAll(lines);
        // Collections.sort is stable, so lines with equal numbers keep their input order, and the
        // later reverse flips those ties too.
        Collections.sort(sorted, new Comparator<NominateLinesDetail>() {
            @Override
            public int compare(NominateLinesDetail a, NominateLinesDetail b) {
                return Long.compare(lineSequence(a), lineSequence(b));
            }
        });
        if (descending) {
            Collections.reverse(sorted);
        }
        return sorted;
    }

    private static long lineSequence(NominateLinesDetail detail) {
        // Only the digits are kept, so "FFNBR10" gives 10. A null or digit-free lineseq gives
        // Long.MAX_VALUE, which puts it last when ascending and first when descending. More than
        // 19 digits makes parseLong throw NumberFormatException.
        String digits = detail.lineseq == null ? "" : detail.lineseq.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? Long.MAX_VALUE : Long.parseLong(digits);
    }

    /**
     * @return the value divided by 1024 twice, rounded up to a whole number
     */
    public static BigDecimal toGigabytesRounded(Double mbValue) {
        if (mbValue == null || mbValue < 0) {
            return null;
        }
        // new BigDecimal(double) keeps the double's exact binary value. Any such value divided by
        // 1024 terminates, so divide without a scale cannot throw. Example: 1536.0 gives 1.5, then
        // 0.00146484375, which rounds up to 1.
        BigDecimal mbDecimal = new BigDecimal(mbValue.doubleValue());
        BigDecimal unit = new BigDecimal(1024);
        return mbDecimal.divide(unit).divide(unit).setScale(0, BigDecimal.ROUND_UP);
    }

    public static InputFilter createMaxLengthFilter(String pattern) {
        return new RegexInputFilter(pattern);
    }

    public static String formatPhoneNumber(String phoneNumber) {
        // DecimalFormat groups digits by the last group size in the pattern, four here, so
        // "12345678" becomes "1234 5678" once commas turn into spaces. BigInteger parsing drops
        // leading zeros, and non-numeric input comes back unchanged.
        String phoneNumberFormat = "####,####";
        String formattedNumber = CommonUtil.formatNumberWithPattern(phoneNumber, phoneNumberFormat);
        if (formattedNumber != null) {
            formattedNumber = formattedNumber.replaceAll(",", " ");
        }
        return formattedNumber;
    }

    public static boolean isBlank(String string) {
        // trim removes every character up to the space character, so a string of only tabs or
        // newlines also counts as blank.
        return string == null || string.trim().length() == 0;
    }

    public static boolean isNotBlank(String string) {
        return !isBlank(string);
    }

    /**
     * A new SimpleDateFormat is built on every call because the class is not thread-safe. The
     * English locale keeps month and day names parseable whatever the device language is. The
     * device's default time zone applies here, unlike in formatDate. Unparseable text throws
     * ParseException.
     */
    public static synchronized Date parseDate(String source, String format) throws ParseException {
        if (isBlank(source) || isBlank(format)) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        return formatter.parse(source);
    }

    public static synchronized String formatDate(Date date, String format) {
        if (date == null || isBlank(format)) {
            return "-";
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
            // Output is always in GMT+8, whatever the device zone is: 16:00 UTC formats as 00:00
            // of the next day.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return formatter.format(date);
        } catch (Exception ex) {
            Logger.reportError("getStringFromDate:", ex);
            return "";
        }
    }

    public static BigDecimal toGigabytesTwoDecimals(Double mbValue) {
        if (mbValue == null || mbValue < 0) {
            return null;
        }
        BigDecimal mbDecimal = new BigDecimal(mbValue.doubleValue());
        BigDecimal unit = new BigDecimal(1024);
        // The value is divided by 1024 three times, then rounded up to two decimals: 1610612736
        // gives 1.50. A value of 1 gives about 9.3e-10, which rounds up to 0.01, so any positive
        // value shows at least 0.01.
        return mbDecimal.divide(unit).divide(unit).divide(unit).setScale(2, BigDecimal.ROUND_UP);
    }

    public static String maskCardNumber(String cardNumber) {
        if (!isBlank(cardNumber)) {
            int cardDigit = 16;
            // Exactly sixteen characters gives three groups of four bullets and then the last
            // four, e.g. "•••• •••• •••• 1111". Any other length gives twelve bullets, a space and
            // the last four. Fewer than four characters makes substring throw
            // StringIndexOutOfBoundsException.
            if (cardNumber.length() == cardDigit) {
                cardNumber = "\u2022\u2022\u2022\u2022 " + "\u2022\u2022\u2022\u2022 " + "\u2022\u2022\u2022\u2022 "
                        + cardNumber.substring(cardNumber.length() - 4);
            } else {
                cardNumber = "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022 "
                        + cardNumber.substring(cardNumber.length() - 4);
            }
        }
        return cardNumber;
    }

    public static BigDecimal toMegabytesTwoDecimals(Double mbValue) {
        if (mbValue == null || mbValue < 0) {
            return null;
        }
        BigDecimal mbDecimal = new BigDecimal(mbValue);
        BigDecimal unit = new BigDecimal(1024);
        // A single division by 1024, rounded up to two decimals: 1536 gives 1.50 and 512 gives
        // 0.50.
        return mbDecimal.divide(unit).setScale(2, BigDecimal.ROUND_UP);
    }

    /**
     * Divides the first argument by the second at two decimals, rounding half-up, then scales the
     * result to a whole percent: 1 and 3 give 0.33 and then 33, while 2 and 3 give 67. A zero
     * second argument returns zero instead of throwing ArithmeticException, and a null one throws
     * NullPointerException.
     */
    public static BigDecimal calculatePercentage(BigDecimal divisor, BigDecimal dividend) {
        if (dividend.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        return divisor.divide(dividend, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(0, BigDecimal.ROUND_HALF_UP);
    }

    public static void setDataVolumeText(double mobileData, TextView amount,
                                         TextView uom) {
        // Below 1 after one division by 1024, the raw value is shown rounded up with the megabyte
        // label, e.g. 512.3 shows "513". Otherwise the quotient is shown with the gigabyte label,
        // e.g. 2048 shows "2.00". Negative input shows default_value.
        BigDecimal mbAmount = CommonUtil.toMegabytesTwoDecimals(mobileData);
        if (mbAmount != null) {
            if (mbAmount.doubleValue() < 1) {
                amount.setText(String.format("%s", BigDecimal.valueOf(mobileData).setScale(0, BigDecimal.ROUND_UP)));
                uom.setText(R.string.megabyte);
            } else {
                amount.setText(String.format("%s", mbAmount));
                uom.setText(R.string.gigabyte);
            }
        } else {
            amount.setText(R.string.default_value);
            uom.setText(R.string.gigabyte);
        }
    }

    public static void setDataUsageText(double mobileData, TextView amount, TextView uom) {
        // The unit is chosen from three divisions by 1024. Below 1.00, the value divided by 1024
        // twice and rounded up goes with the megabyte label, e.g. 524288000 gives 0.49 and then
        // 500. Otherwise the two-decimal result is shown with the gigabyte label, e.g. 2147483648
        // shows 2.00.
        BigDecimal gbAmount = CommonUtil.toGigabytesTwoDecimals(mobileData);
        if (gbAmount != null) {
            if (gbAmount.doubleValue() < 1) {
                BigDecimal mbAmount = CommonUtil.toGigabytesRounded(mobileData);
                if (mbAmount != null) {
                    amount.setText(String.format("%s", mbAmount));
                } else {
                    amount.setText(R.string.default_value);
                }
                uom.setText(R.string.megabyte);
            } else {
                amount.setText(String.format("%s", gbAmount));
                uom.setText(R.string.gigabyte);
            }
        } else {
            amount.setText(R.string.default_value);
            uom.setText(R.string.gigabyte);
        }
    }

    public static List<VasGroup> filterUnsubscribedGroups(List<VasGroup> vasGroups) {
        List<VasGroup> results = new ArrayList<>();
        if (vasGroups == null || vasGroups.isEmpty()) {
            return results;
        }
        // Sorts the caller's list in place by VasGroup's natural order, so the argument must be
        // mutable and its order changes.
        Collections.sort(vasGroups);
        for (VasGroup vasGroup : vasGroups) {
            // Counts the vases not yet subscribed, and the same group object is kept when at least
            // one remains. A group with no vases is dropped, and a null vases list throws.
            int remainings = vasGroup.vases.size();
            for (Vas vas : vasGroup.vases) {
                if (vas.isSubscribed) {
                    remainings--;
                }
            }

            if (remainings > 0) {
                results.add(vasGroup);
            }
        }
        return results;
    }

    public static String formatDataUsage(double mobileData) {
        // Chooses the unit the same way setDataUsageText does, but returns text: 524288000 gives
        // "500 MB", 2147483648 gives "2.00 GB", and negative input gives "".
        BigDecimal gbAmount = CommonUtil.toGigabytesTwoDecimals(mobileData);
        if (gbAmount != null) {
            if (gbAmount.doubleValue() < 1) {
                BigDecimal mbAmount = CommonUtil.toGigabytesRounded(mobileData);
                if (mbAmount != null)
                    return mbAmount.toString() + " MB";
                else
                    return "";
            } else
                return gbAmount.toString() + " GB";
        }
        return "";
    }

    public static String formatNumberWithPattern(String value, String pattern) {

        try {
            // BigInteger accepts only an optionally signed integer. Decimals, spaces or null land
            // in the catch block, and the input is returned as given, so null stays null.
            BigInteger numberValue = new BigInteger(value);
            DecimalFormat numberFormatter = new DecimalFormat(pattern);
            return numberFormatter.format(numberValue).replaceAll(",", " ");
        } catch (Exception ex) {
            Logger.reportException("Common Util.getFormattedValue :", ex);
            return value;
        }
    }

    /**
     * @return the minutes value, rounded up to a whole number
     */
    public static BigDecimal secondsToMinutes(Long seconds) {
        if (seconds == null || seconds < 0) {
            return null;
        }
        BigDecimal unit = BigDecimal.valueOf(60);
        BigDecimal decimalSeconds = BigDecimal.valueOf(seconds);
        // Divides at scale 0, rounding up, so any started minute counts: 0 gives 0, 60 gives 1 and
        // 61 gives 2.
        return decimalSeconds.divide(unit, 0, BigDecimal.ROUND_UP);
    }

    public static BigDecimal secondsToMinutesInt(int seconds) {
        return secondsToMinutes(Long.valueOf(seconds));
    }

    /**
     * Created on first use by nextRandomInt and only accessed under the class lock.
     */
    private static Random random = null;

    public synchronized static int nextRandomInt() {
        if (random == null) {
            random = new SecureRandom();
        }
        // The bound is exclusive, so results range from 0 to Integer.MAX_VALUE - 1.
        return random.nextInt(Integer.MAX_VALUE);
    }

    public static String formatPoints(Integer points) {
        if (points == null) {
            return "-- " + M1Application.getAppContext().getString(R.string.pts);
        }
        // Digits are grouped according to the default locale, e.g. 12345 becomes "12,345" in
        // English, followed by a space and the pts string.
        return NumberFormat.getIntegerInstance().format(points)
                + " " + M1Application.getAppContext().getString(R.string.pts);
    }

    public static List<VasGroup> splitSubscribedVases(List<VasGroup> vasGroups) {
        List<VasGroup> results = new ArrayList<>();
        if (vasGroups == null || vasGroups.isEmpty()) {
            return results;
        }
        // Sorts the caller's list in place, just as filterUnsubscribedGroups does.
        Collections.sort(vasGroups);
        for (VasGroup vasGroup : vasGroups) {
            // Each subscribed vas becomes its own group copy, so a group with three subscribed
            // vases yields three entries, ordered by sorted group and then by vas. Groups with no
            // subscribed vases contribute nothing.
            for (Vas vas : vasGroup.vases) {
                if (vas.isSubscribed) {
                    VasGroup newVasGroup = new VasGroup(vasGroup);
                    // Clearing first ensures the copy holds only this vas, whatever the copy
                    // constructor put into the list.
                    newVasGroup.vases.clear();
                    newVasGroup.vases.add(vas);
                    results.add(newVasGroup);
                }
            }
        }
        return results;
    }

    public static InputFilter createAlphanumericFilter() {
        return new AlphanumericInputFilter();
    }

    public static String getEligibilityText(String string) {
        String caption = "-";
        // Null is checked first because switching on a null String throws NullPointerException.
        // Matching is exact and case-sensitive, and unknown values keep "-".
        if (string == null) {
            return caption;
        }

        switch (string) {
            case "eligible":
                caption = M1Application.getAppContext().getString(R.string.eligible);
                break;
            case "eligible-with-fee":
                caption = M1Application.getAppContext().getString(R.string.eligible_with_fee);
                break;
            case "non-eligible":
                caption = M1Application.getAppContext().getString(R.string.not_eligible);
                break;
            default:
                break;
        }
        return caption;
    }

    public static void slideUp(Context context, View view) {

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        if (anim != null) {
            anim.reset();
            // clearAnimation stops any running animation first, so a repeated call restarts the
            // slide. A null view is skipped after the animation loads.
            if (view != null) {
                view.clearAnimation();
                view.startAnimation(anim);
            }
        }
    }

    public static VasGroup getUnsubscribedCopy(VasGroup vasGroup) {
        if (vasGroup == null) {
            return null;
        }

        // The copy gets a fresh list holding only the unsubscribed vases, so editing that list
        // never changes the original's list. If every vas is subscribed, the list is empty.
        VasGroup newVasGroup = new VasGroup(vasGroup);
        List<Vas> unsubscribedVases = new ArrayList<Vas>();

        for (Vas vas : vasGroup.vases) {
            if (!vas.isSubscribed) {
                unsubscribedVases.add(vas);
            }
        }
        newVasGroup.vases = unsubscribedVases;

        return newVasGroup;
    }

    public static void showToastWithResId(Context context, int resourceId) {
        // getString runs before showToast's null check, so context must not be null here.
        showToast(context, context.getString(resourceId));
    }

    public static Date toDate(Long unixTimestamp) {
        if (unixTimestamp == null) {
            return null;
        }
        return new Date(unixTimestamp);
    }

    public static void restartTheme(Context context) {
        Intent intent = new Intent(context, RefreshThemeActivity.class);
        // NEW_TASK allows starting from a non-Activity context. Only a MainActivity caller is
        // finished; other callers stay open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        if (context instanceof MainActivity) {
            ((MainActivity) context).finish();
        }
    }

    public static int dpToPixels(int dp, Context context) {
        // Scales by the screen's physical horizontal dpi over 160, not by the density bucket: with
        // an xdpi of 320, 10 dp gives 20 px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static void setTransparentBackground(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        // An empty ColorDrawable is transparent. A background combined with outside-touchable lets
        // a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    public static String formatIntegerOrDash(Integer num) {
        if (num == null) {
            return "--";
        }
        return NumberFormat.getIntegerInstance().format(num);
    }

    public static String formatFutureDate(Date date, String format) {
        // A date strictly after the current time is formatted in GMT+8; the current time or
        // earlier gives "-", and a null date throws NullPointerException.
        if (date.compareTo(new Date()) > 0) {
            return formatDate(date, format);
        }
        return "-";
    }

    public static void saveBase64PdfFile(Context context, String fileName, String base64IntString) {
        // The whole file is decoded in memory, and malformed Base64 throws
        // IllegalArgumentException, which is not caught here.
        byte[] pdfData = Base64.decode(base64IntString, Base64.DEFAULT);
        File dir = context.getFilesDir();

        // The file goes to the app's private files directory, and an existing file with the same
        // name is overwritten.
        File file = new File(dir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(pdfData);
            fos.flush();
        } catch (FileNotFoundException ex) {
            Logger.reportError("Common Util Save Pdf File not found", ex);
        } catch (IOException ex) {
            Logger.reportError("Common Util Save Pdf", ex);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.reportError("SavePdf CommonUtil", e);
                }
            }
        }
    }

    public static void slideDown(Context context, View view) {

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_down);

        if (anim != null) {
            anim.reset();
            if (view != null) {
                view.clearAnimation();
                view.startAnimation(anim);
            }
        }
    }

    public static Spanned fromHtmlSafe(String htmlText) {
        // Null becomes empty styled text, so the result can go straight to setText.
        if (htmlText == null) {
            return new SpannableString("");
        }
        return Html.fromHtml(htmlText);
    }

    public static void showToast(Context context, CharSequence text) {
        if (text == null || context == null) {
            return;
        }

        // Always uses LENGTH_LONG, and a null context or text shows nothing.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * @param duration unused
     * @deprecated use {@link #showToast(Context, CharSequence)} instead.
     */
    @Deprecated
    public static void showToastWithDuration(Context context, CharSequence text, long duration) {
        if (text == null || context == null) {
            return;
        }

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void setClickableTerms(Context context, View view, String clickableText, View.OnClickListener listener) {

        // LinkMovementMethod is what delivers taps to a ClickableSpan. Any other view type is
        // logged and left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            Logger.info("Common Util TC Text allow only checkbox or TextView");
            return;
        }

        String fullText = M1Application.getAppContext().getString(R.string.i_agree_params);
        String clickableContent = (clickableText == null) ? M1Application.getAppContext().getString(R.string.terms_and_conditions)
                : clickableText;
        // The placeholder's position in the template is where the inserted text starts after
        // formatting. A template without %s gives -1, and setSpan then throws.
        int startIndex = fullText.indexOf("%s"); //Start or end char starts with 0

        String formattedText = String.format(fullText, clickableContent);

        SpannableStringBuilder ss = new SpannableStringBuilder(formattedText);
        if (listener != null) {
            ss.setSpan(new ClickableLinkSpan(listener), startIndex, ss.length() - 1, 0);
        }
        ss.setSpan(new UnderlineSpan(), startIndex, ss.length() - 1, 0);
        ss.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), "DINPro-Bold.ttf")), startIndex, ss.length() - 1, 0);

        // A transparent highlight stops the tapped link from flashing a selection color.
        if (view instanceof TextView) {
            ((TextView) view).setText(ss);
            ((TextView) view).setHighlightColor(Color.TRANSPARENT);
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setText(ss);
            ((CheckBox) view).setHighlightColor(Color.TRANSPARENT);
        }
    }

    public static Snackbar showOrReuseSnackbar(Snackbar snackbar, CoordinatorLayout layout, String message) {

        // A new snackbar is built only when none is passed in. A reused one keeps its first
        // message, and the message argument is ignored. Callers keep the returned instance and
        // pass it back next time.
        if (snackbar == null) {

            snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_INDEFINITE);
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            // setTextAlignment exists from API 17; older versions center the text with gravity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
        // Showing the snackbar only when it is not already shown avoids restarting an indefinite
        // snackbar that is on screen.
        if (!snackbar.isShown())
            snackbar.show();
        return snackbar;
    }

    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String appName = context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(appName, 0);
            // Returns versionName as stored, which can itself be null. A missing package or null
            // info gives "".
            if (info != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.reportError("Package name not found", ex);
        }

        return "";
    }

    public static int getThemeColor(Context context, int attrResId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, typedValue, true);
        TypedArray arr =
                context.obtainStyledAttributes(typedValue.data, new int[]{attrResId});
        try {
            // -1 is the fallback both when no color is found and on failure, and as an ARGB int it
            // equals opaque white. recycle runs in finally on every path, including the early
            // return.
            return arr.getColor(0, -1);
        } catch (Exception ex) {
            Logger.reportError("Get attr color failed", ex);
        } finally {
            arr.recycle();
        }
        return -1;
    }
}
