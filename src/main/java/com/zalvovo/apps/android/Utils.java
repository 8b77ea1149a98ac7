/*
 * Static helpers for an Android app, grouped around a few concerns: picking and applying the UI
 * language, mapping codes to string resources, escaping form text, deriving course colours,
 * formatting sizes and expiry times, file and stream work, random numbers, and loading images
 * through Glide. The language helpers share two static caches, the device code and the user code.
 * getUserLanguageCode fills the user code lazily, and the updateLocale overloads read it to build
 * a context in that language; they also change the JVM default locale, which getActiveLanguageCode
 * reads back. The onboarding level queries return null until setLanguageNiveauCourseInfo has
 * supplied a map holding the language. Every image load funnels into the last loadUriIntoImageView
 * overload, which picks a Glide model and a cache signature from the URI scheme.
 */
package com.zalvovo.apps.android;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.os.LocaleListCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.OnboardingCourseConfig;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.tools.Logging;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members are used; the class keeps shared state in its static fields, so every caller
 * sees the same cached language codes and onboarding map.
 */
public class Utils
{
    // Language codes the app UI supports.
    public static String[] supportedLocales = {"ar", "de", "en", "es", "fr", "it", "pl", "pt", "ro", "ru", "sr", "tr", "uk" };
    /**
     * Set view of supportedLocales used by isLanguageSupported for constant-time lookups, while
     * getDeviceLanguageCode passes the array itself to getFirstMatch; both are built once at class
     * initialisation.
     */
    public static Set<String> supportedLocalesSet = new HashSet<>(Arrays.asList(supportedLocales));

    public static final int ADD_COURSE = 101;

    /**
     * Binary size units: 1 KB = 1024 bytes, 1 MB = 1,048,576 bytes, and 1 GB = 1,073,741,824,
     * which still fits in an int.
     */
    public static final int DATASIZE_KB = 1024;
    public static final int DATASIZE_MB = 1024 * 1024;
    public static final int DATASIZE_GB = 1024 * 1024 * 1024;

    // Cached device language and user selected language.
    private static String sDeviceLanguageCode = null;
    /**
     * Null or empty means no choice yet; getUserLanguageCode then fills it lazily, and
     * setUserLanguageCode overwrites it.
     */
    private static String sUserLanguageCode = null;

    /**
     * Computes the device code at most once unless forceRefresh is true; later calls return the
     * cached value even if the system locale has changed meanwhile.
     */
    public static String getDeviceLanguageCode(boolean forceRefresh) {
        if (forceRefresh || (sDeviceLanguageCode == null)) {
            LocaleListCompat localeList = LocaleListCompat.getAdjustedDefault();
            // Picks, from the adjusted default locale list, the best match against the app's
            // supported codes.
            Locale locale = localeList.getFirstMatch(supportedLocales);
            if (null != locale) {
                String languageLocale = locale.getLanguage();
                // A matched locale is cut to its first two letters.
                sDeviceLanguageCode = languageLocale.substring(0, 2);
            } else {
                // Without a match, the default locale's language is stored untruncated, so the
                // cache may hold a code the app does not support.
                sDeviceLanguageCode = Locale.getDefault().getLanguage();
            }
        }
        return sDeviceLanguageCode;
    }

    /**
     * Convenience form that reuses the cached device code.
     */
    public static String getDeviceLanguageCode() {
        return Utils.getDeviceLanguageCode(false);
    }

    /**
     * Not cached: it rebuilds the list from the current locale list on every call, in preference
     * order, and keeps duplicates, so "en-US" and "en-GB" both add "en".
     */
    public static List<String> getUserLanguageCodes() {
        List<String> localeNames = new ArrayList<>();
        LocaleListCompat localeList = LocaleListCompat.getAdjustedDefault();
        for (int i = 0; i < localeList.size(); i++) {
            String languageLocale = localeList.get(i).getLanguage();
            // Language strings shorter than two characters are skipped rather than added.
            if (languageLocale.length() >= 2) {
                localeNames.add(languageLocale.substring(0, 2));
            }
        }
        return localeNames;
    }

    /**
     * Only the first two characters decide support, so "pt-BR" counts as "pt" and returns true,
     * while a one-letter string returns false.
     */
    public static boolean isLanguageSupported(String languageLocale) {
        if (languageLocale.length() < 2) {
            return false;
        }
        return supportedLocalesSet.contains(languageLocale.substring(0, 2));
    }

    // The language of the currently active default locale.
    public static String getActiveLanguageCode() {
        // Reads the JVM default locale, which updateResources and updateResourcesLegacy replace,
        // so after a locale update this returns the applied language.
        String languageLocale = Locale.getDefault().getLanguage();
        return (languageLocale);
    }

    /**
     * Returns the cached user code, computing and caching it on first use; the lookup order is an
     * explicit choice, then the device code, then English.
     */
    public static String getUserLanguageCode() {
        // Falls back to the device language, or to English if that is not supported.
        if ((sUserLanguageCode == null) || (sUserLanguageCode.isEmpty())) {
            sUserLanguageCode = Utils.getDeviceLanguageCode();
            if (!isLanguageSupported(sUserLanguageCode)) {
                sUserLanguageCode = "en";
            }
        }
        return sUserLanguageCode;
    }

    /**
     * Turns characters that are significant in markup, quoting or templating into numeric
     * character references, e.g. "a<b" becomes "a&#60;b".
     */
    public static String sanitizeFormInput(String input) {
        // The ampersand must be escaped first; if it came later, the "&" introduced by the other
        // replacements would be escaped again, e.g. "<" would become "&#38;#60;" instead of
        // "&#60;".
        return input
                .replace("&","&#38;")
                .replace("<","&#60;")
                .replace(">","&#62;")
                .replace("'", "&#39;")
                .replace("\"", "&#34;")
                .replace("\\", "&#92;")
                .replace("$", "&#36;");
    }

    /**
     * Inverse of sanitizeFormInput; the ampersand is restored last so that text which originally
     * contained "&#60;" survives the round trip: it was stored as "&#38;#60;", matches none of the
     * earlier patterns, and only then becomes "&#60;" again.
     */
    public static String unsanitizeFormData(String input) {
        return input
                .replace("&#60;","<")
                .replace("&#62;",">")
                .replace("&#39;", "'")
                .replace("&#34;", "\"")
                .replace("&#92;", "\\")
                .replace("&#36;", "$")
                .replace("&#38;","&");
    }

    /**
     * Replaces each ASCII digit d with entry d of the table, computed as charAt(i) - '0'; every
     * other character is copied unchanged, so "12:05" keeps its colon and only the four digits
     * change.
     */
    private static String convertNumeralsToArabic(String string) {
            final char[] arabicChars = {'٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩'};
            final StringBuilder result = new StringBuilder();
            for (int i = 0; i < string.length(); i++) {
                if (string.charAt(i) >= '0' && string.charAt(i) <= '9') {
                    result.append(arabicChars[string.charAt(i) - '0']);
                } else {
                    result.append(string.charAt(i));
                }
            }
            return result.toString();
    }

    // Arabic users get Eastern Arabic numerals.
    public static String convertNumeralsToUserLanguage(String string) {
        // The check uses the user language, not the active locale, so Arabic digits appear as soon
        // as "ar" is cached, even before a context update.
        String languageCode = getUserLanguageCode();
        if (languageCode.equals("ar")) {
            string = convertNumeralsToArabic(string);
        }
        return string;
    }

    /**
     * Updates the static cache first so later reads see the new code at once, then passes the code
     * to the application object; an empty string makes the next getUserLanguageCode recompute the
     * default.
     */
    public static void setUserLanguageCode(String languageCode) {
        sUserLanguageCode = languageCode;
        ZalvoVoApplication zalvoVoApplication = ZalvoVoApplication.getInstance();
        zalvoVoApplication.setUserLanguage(languageCode);
    }

    /**
     * The language name is localised in whatever locale the application resources currently use.
     */
    public static String getLanguageSelectorString(String languageLocale) {
        Resources resources = ZalvoVoApplication.getInstance().getResources();
        int languageStringId = getLanguageNameStringIdForLanguageCode(languageLocale);
        return resources.getString(languageStringId);
    }

    // Returns a resources object localized for the given locale.
    static Resources getLocalizedResources(Locale desiredLocale) {
        // Copies the application's configuration and changes only the locale of the copy, so the
        // app's own resources stay in their current language.
        Context defaultContext = ZalvoVoApplication.getInstance().getApplicationContext();
        Configuration defaultConf = defaultContext.getResources().getConfiguration();
        Configuration localizedConf = new Configuration(defaultConf);
        localizedConf.setLocale(desiredLocale);
        Context localizedContext = defaultContext.createConfigurationContext(localizedConf);
        return localizedContext.getResources();
    }

    /**
     * Matches the exact code string, so a regional form such as "pt-BR" is not recognised; the
     * only regional code accepted is "zh-CN", which shares its entry with "cn".
     */
    public static int getLanguageNameStringIdForLanguageCode(String languageCode) {
        int languageStringId;
        switch (languageCode) {
            case "ar":
                languageStringId = R.string.CMS_c_Language_lang_18;
                break;
            case "bg":
                languageStringId = R.string.CMS_c_Language_lang_19;
                break;
            case "zh-CN":
            case "cn":
                languageStringId = R.string.CMS_c_Language_lang_5;
                break;
            case "cs":
                languageStringId = R.string.CMS_c_Language_lang_14;
                break;
            case "de":
                languageStringId = R.string.CMS_c_Language_lang_1;
                break;
            case "en":
                languageStringId = R.string.CMS_c_Language_lang_2;
                break;
            case "fr":
                languageStringId = R.string.CMS_c_Language_lang_3;
                break;
            case "es":
                languageStringId = R.string.CMS_c_Language_lang_4;
                break;
            case "it":
                languageStringId = R.string.CMS_c_Language_lang_6;
                break;
            case "jp":
                languageStringId = R.string.CMS_c_Language_lang_7;
                break;
            case "pt":
                languageStringId = R.string.CMS_c_Language_lang_8;
                break;
            case "ru":
                languageStringId = R.string.CMS_c_Language_lang_9;
                break;
            case "nl":
                languageStringId = R.string.CMS_c_Language_lang_10;
                break;
            case "pl":
                languageStringId = R.string.CMS_c_Language_lang_11;
                break;
            case "hu":
                languageStringId = R.string.CMS_c_Language_lang_16;
                break;
            case "ro":
                languageStringId = R.string.CMS_c_Language_lang_15;
                break;
            case "lv":
                languageStringId = R.string.CMS_c_Language_lang_17;
                break;
            case "tr":
                languageStringId = R.string.CMS_c_Language_lang_20;
                break;
            case "sr":
                languageStringId = R.string.CMS_c_Language_lang_22;
                break;
            case "uk":
                languageStringId = R.string.CMS_c_Language_lang_21;
                break;
            // Unknown codes return the subtitles-off string id instead of throwing, so callers
            // always get a resolvable id.
            default:
                // Unknown language code
                languageStringId = R.string.app_videoPlayer_subtitlesOff;
                break;
        }
        return languageStringId;
    }

    /**
     * Same code table as getLanguageNameStringIdForLanguageCode, but it points to each language's
     * name written in that language; unknown codes fall back to the no-subtitles string.
     */
    public static int getLanguageNameInLanguageStringIdForLanguageCode(String languageCode) {
        int languageStringId;
        switch (languageCode) {
            case "ar":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_18;
                break;
            case "bg":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_19;
                break;
            case "zh-CN":
            case "cn":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_5;
                break;
            case "cs":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_14;
                break;
            case "de":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_1;
                break;
            case "en":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_2;
                break;
            case "fr":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_3;
                break;
            case "es":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_4;
                break;
            case "it":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_6;
                break;
            case "jp":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_7;
                break;
            case "pt":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_8;
                break;
            case "ru":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_9;
                break;
            case "nl":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_10;
                break;
            case "pl":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_11;
                break;
            case "hu":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_16;
                break;
            case "ro":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_15;
                break;
            case "lv":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_17;
                break;
            case "tr":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_20;
                break;
            case "sr":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_22;
                break;
            case "uk":
                languageStringId = R.string.CMS_c_Language_lang_lang_orig_21;
                break;
            default:
                // Unknown language code
                languageStringId = R.string.app_videoPlayer_subtitles_none;
                break;
        }
        return languageStringId;
    }

    public static String getLanguageNameFromCode(Context context, String languageCode) {
        // Makes sure the user language code is initialised
        Utils.getUserLanguageCode();

        // The name resolves through the passed context, so its language follows that context's
        // locale rather than the cached user code.
        int languageStringId = Utils.getLanguageNameStringIdForLanguageCode(languageCode);
        return context.getResources().getString(languageStringId);
    }

    public static String getLanguageNameInLanguageFromCode(Context context, String languageCode) {
        // Makes sure the user language code is initialised
        Utils.getUserLanguageCode();

        int languageStringId = Utils.getLanguageNameInLanguageStringIdForLanguageCode(languageCode);
        return context.getResources().getString(languageStringId);
    }

    /**
     * Fetches one string in the requested language without changing the app's locale, using a
     * temporary localised Resources object.
     */
    public static String getStringInLanguage(int languageStringId, String languageCode)
    {
        Locale requestedLocale = new Locale(languageCode);
        Resources rsc = getLocalizedResources(requestedLocale);
        return (rsc.getString(languageStringId));
    }

    public static String getStringInLanguage(String stringName, String languageCode)
    {
        Locale requestedLocale = new Locale(languageCode);
        Resources rsc = getLocalizedResources(requestedLocale);
        // Finds the string by name in the app's own package; getIdentifier yields 0 when no such
        // string exists.
        final int languageStringId = rsc.getIdentifier(stringName, "string", "com.zalvovo.apps.android");
        // A missing resource name returns an empty string instead of throwing
        // Resources.NotFoundException.
        if (0 == languageStringId) {
            return "";
        }
        return (rsc.getString(languageStringId));
    }

    /**
     * Returns 0 both when the context is null and when no resource with that name and type exists,
     * so callers must treat 0 as not found.
     */
    public static int getEnumeratedResId(Context context, String imageNameAttribute, String resTypeStr)
    {
        if (context == null) {
            Logging.e("Utils", "Error: context is null.");
            return 0;
        }
        final String packageName = context.getPackageName();
        int i = context.getResources().getIdentifier(imageNameAttribute, resTypeStr, packageName);
        return i;
    }

    // Gets the id of a string resource named "<objectType>.name.<codeStr>"
    public static int getEnumeratedStringResId(Context context, String objectType, String codeStr)
    {
        if (context == null) {
            Logging.e("Utils", "Error: context is null.");
            return 0;
        }
        final String packageName = context.getPackageName();
        // For example, objectType "level" and codeStr "A1" give the resource name "level.name.A1".
        final String imageNameAttribute =  objectType + ".name." + codeStr;
        final String resTypeStr = "string";
        int i = context.getResources().getIdentifier(imageNameAttribute, resTypeStr, packageName);
        return i;
    }

    // Maps an error code to the id of a message string resource.
    public static int getErrorMessageStringResId(Context context, int errcode) {
        // A null context still yields a usable generic message id.
        if (context == null) {
            return R.string.app_error_unknown;
        }
        int messageId = 0;
        String gatewayExtraPrefix = "";
        // Codes 1 and 2 map to fixed messages; the listed gateway codes only choose a name prefix
        // and are resolved below; any other code gets the generic message.
        switch (errcode) {
            case 1:
                messageId = R.string.app_error_timeout;
                break;
            case 2:
                messageId = R.string.app_error_noConnection;
                break;
            case 210001:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 210002:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 210003:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 730001:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 730002:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 730003:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 730004:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 730005:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 730006:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 730007:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 730008:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            case 730009:
                gatewayExtraPrefix = "_E_REGISTER_LOGIN.E_";
                break;
            default: messageId = R.string.app_error_unknown;
        }
        if (!gatewayExtraPrefix.isEmpty()) {
            // Look up the stringID from the gateway prefix and error code
            String gatewayErrorStringName = gatewayExtraPrefix + errcode;
            // For example, 730004 looks up the string named "_E_REGISTER_LOGIN.E_730004"; if that
            // resource is absent, getIdentifier returns 0 and the check below swaps in the generic
            // message.
            messageId = context.getResources().getIdentifier(gatewayErrorStringName, "string", context.getPackageName());
        }
        if (messageId == 0) {
            messageId = R.string.app_error_unknown;
        }
        return messageId;
    }

    /**
     * Applies the cached user language only when it differs from the active language.
     */
    static public Context updateLocale(Context context) {
        return (updateLocale(context, Boolean.FALSE));
    }

    // Applies the user language to the context unless it is already active (or an update is forced).
    static public Context updateLocale(Context context, Boolean forceUpdate) {
        // Fills the cache first, because the comparison below dereferences sUserLanguageCode.
        if (sUserLanguageCode == null) {
            Utils.getUserLanguageCode();
        }
        // Compares against the JVM default locale, which an earlier update already set, so repeat
        // calls return the same context untouched unless forceUpdate is true.
        if (!forceUpdate && sUserLanguageCode.equals(Utils.getActiveLanguageCode())) {
            // Already set to the requested locale
            return context;
        }
        // Callers must use the returned context, since on newer systems it is a new object.
        return (Utils.updateLocale(sUserLanguageCode, context));
    }

    static public Context updateLocale(String localeString, Context context) {
        // Android N and later build a separate configured context; older versions change the
        // existing resources in place and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = Utils.updateResources(context, localeString);
        } else { // older version
            context = Utils.updateResourcesLegacy(context, localeString);
        }
        return context;
    }

    // Returns a context configured for the given language, including its layout direction.
    static private Context updateResources(Context context, String lang)
    {
        // An empty lang leaves the configuration as it is, and a context with the current settings
        // is still returned.
        Configuration configuration = context.getResources().getConfiguration();
        if (!lang.isEmpty()) {
            Locale locale = new Locale(lang);
            // Changing the JVM default as well keeps getActiveLanguageCode and default-locale
            // formatting in step with the UI language.
            Locale.setDefault(locale);
            configuration.setLocale(locale);
            // Applying the locale's layout direction switches right-to-left languages such as
            // Arabic to a mirrored layout.
            configuration.setLayoutDirection(locale);
        }

        return context.createConfigurationContext(configuration);
    }

    static private Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        // Unlike updateResources, this path has no empty-string check and always replaces the
        // locale.
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        // Pushes the changed configuration into the context's existing Resources, so every user of
        // that Resources object switches language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    /**
     * Generate the total size of the files required
     * @param courses - list of course objects
     * @return size in bytes
     */
    public static int getCourseSizeInBytes(List<Course> courses){
        // Adds up each course's download size as reported by Course; an empty list gives 0.
        int sizeMB = 0;

        for(Course course : courses){
            sizeMB += course.getDownloadSize();
        }

        return sizeMB;
    }

    /**
     * Generate the total size of the files required
     * @param courses - list of course objects
     * @return size in mb
     */
    public static int getCourseSizeInMb(List<Course> courses){
        // Sums the byte sizes first, then rounds once, so several small courses are not each
        // rounded up.
        return getSizeInMb(getCourseSizeInBytes(courses));
    }

    public static int getSizeInMb(long bytes){
        // Rounds up to whole megabytes: 1 byte gives 1, 1,048,577 bytes give 2, and 0 gives 0.
        return (int) Math.ceil((double) bytes / DATASIZE_MB);
    }

    /**
     * Check if the user is running on a tablet device.
     *
     * @param context
     * @return true for large or bigger screens
     */
    public static boolean isTablet(Context context) {
        // Keeps only the screen-size bits of screenLayout; large and xlarge screens pass the
        // comparison, small and normal screens do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Copy a local file to a new location (filepath)
     * @param sourceFile
     * @param destFile
     * @throws IOException
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        // The source channel is opened before the try block; if opening the destination fails, the
        // finally block still closes the source.
        FileChannel source = new FileInputStream(sourceFile).getChannel();
        FileChannel destination = null;

        try{
            destination = new FileOutputStream(destFile).getChannel();
            // Copies the whole file from position 0 through channels; an existing destination is
            // overwritten because FileOutputStream truncates it.
            source.transferTo(0, source.size(), destination);
        }finally{
            if(source != null){
                source.close();
            }
            if(destination != null){
                destination.close();
            }
        }
    }

    /**
     * Copy a local file (as a ParcelFileDescriptor) to a new location (filepath)
     * @param sourceFile
     * @param destFile
     * @throws IOException
     */
    public static void copyFile(ParcelFileDescriptor sourceFile, File destFile) throws IOException {
        // Wraps the descriptor in an auto-closing stream, so closing the channel below also closes
        // the descriptor; the caller must not reuse it afterwards.
        FileChannel source = new ParcelFileDescriptor.AutoCloseInputStream(sourceFile).getChannel();
        FileChannel destination = null;

        try{
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
        }finally{
            if(source != null){
                source.close();
            }
            if(destination != null){
                destination.close();
            }
        }
    }

    /**
     * Get a string describing the length of time Course object is valid for use.
     *
     * The expiry is given in milliseconds since the epoch.
     *
     * @return Time in human readable format
     */
    public static String getExpiryString(Context context,long exipiry){
        // Returns one of three strings: expired, expires today, or expires in N days.
        Resources resources = context.getResources();
        String result = "";

        long currentTimeMillis = System.currentTimeMillis();

        // An expiry equal to the current time already counts as expired.
        if(exipiry > currentTimeMillis) {
            long diff = exipiry - currentTimeMillis;
            // The millisecond difference is turned into whole seconds before counting days.
            diff = diff/1000;
            int daysInSeconds = 86400; //60 (for mins) * 60 (for hours) * 24 (for days).

            // Whole days only, truncated: an expiry 36 hours away gives 129,600 s, which is 1 day,
            // so "%%days%%" becomes "1"; anything under 86,400 s gives 0 days and the today
            // string.
            int days = (int)diff / daysInSeconds;

            if(days > 0) {
                result = resources.getString(R.string.f_Course_expiresInNDays).replace("%%days%%", String.valueOf(days));
            }else{
                result = resources.getString(R.string.f_Course_expiresToday);
            }

        } else {
            result = capitaliseFirstLetter(resources.getString(R.string.f_Course_expired));
        }

        return result;
    }

    /**
     * Upper-cases only the first character; null and empty strings come back unchanged.
     */
    public static String capitaliseFirstLetter(String item) {
        if (item != null && item.length() > 0) {
            item = item.substring(0, 1).toUpperCase() + item.substring(1);
        }
        return item;
    }

    /**
     * Get a file size string in the appropriate size bucket
     *
     * @param bytes
     * @return human readable file string, i.e. 10 MB
     */
    public static String getFileSizeString(long bytes) {
        // Picks the largest unit the size strictly exceeds and rounds up: 1,500,000 bytes give "2
        // MB", 1,048,576 bytes give "1024 KB", and 1024 bytes give "1024 bytes".
        String sizeString = "";
        double mb = (double) bytes / DATASIZE_MB;

        if (bytes > DATASIZE_MB) {
            sizeString = (long) Math.ceil(mb) + " MB";

        } else if (bytes > DATASIZE_KB) {
            // The variable is reused, but here it holds kilobytes.
            mb = (double) bytes / DATASIZE_KB;
            sizeString = (long) Math.ceil(mb) + " KB";
        } else {
            sizeString = String.valueOf(bytes) + " bytes";
        }
        return sizeString;
    }

    /**
     * Recursively descend tree of supplied file and delete all files inside
     * and then delete that file.
     * @param file
     */
    public static void recursiveDelete(File file) {
        // Null or missing paths are ignored, so deleting twice is harmless.
        if(file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when the directory can't be read; its children are then
                // skipped.
                if(files != null) {
                    for (File child : files) {
                        recursiveDelete(child);
                    }
                }
            }
            // Children are removed first because a directory can only be deleted once it is empty;
            // the delete results are ignored, so a failure leaves files behind silently.
            file.delete();
        }
    }

    /**
     * Closes the stream, if there is one; a failure to close is only printed.
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is accepted so that callers can pass a stream that may never have been opened.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a file line by line into a string.
     * @param file
     * @return the file content, or null if the file is null or can't be read
     */
    public static String readFileIntoString(File file) {

        if(file == null) {
            return null;
        }

        String response = null;

        BufferedReader reader = null;
        FileInputStream inputStream = null;
        try {
            // Any read or open failure leaves response null, so the caller cannot tell a missing
            // file from an unreadable one.
            inputStream = new FileInputStream(file);

            // Decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null) {
                // Each line gets a '\n' appended, so "\r\n" endings become "\n" and a file without
                // a final newline gains one; an empty file gives "".
                sb.append(line).append('\n');
            }
            response = sb.toString();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the wrapped file stream; the stream is closed on
                // its own only when the reader was never created.
                if (reader != null) {
                    reader.close();
                } else if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Unlike readFileIntoString it never closes the stream, so the caller keeps ownership, and an
     * IOException returns the text read so far instead of null.
     */
    static public String readStreamIntoString(InputStream inputStream) {
        BufferedReader reader = null;
        reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            // Lines are rejoined with '\n' and a trailing newline, as in readFileIntoString.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
        return (sb.toString());
    }

    /**
     * Returns a pseudo-random number between min and max, inclusive.
     * The difference between min and max can be at most Integer.MAX_VALUE - 1.
     *
     * @param min Minimum value
     * @param max Maximum value.  Must be greater than min.
     * @return Integer between min and max, inclusive.
     * @see java.util.Random#nextInt(int)
     */
    public static int getRandomNumberInRange(int min, int max) {

        // Equal bounds are rejected too, so a one-value range such as (5, 5) throws.
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random();
        // nextInt(n) gives 0..n-1, so for min 3 and max 5 it yields 0..2, shifted to 3..5.
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Returns a pseudo-random number between min and max, inclusive, from a seeded generator.
     * @param min
     * @param max
     * @param seed
     * @return Integer between min and max, inclusive.
     */
    public static int getRandomNumberInRangeWithSeed(int min, int max, long seed){
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        // A new generator with a fixed seed makes the result repeatable: the same seed, min and
        // max always return the same number.
        Random r = new Random();
        r.setSeed(seed);
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * A null course maps to colour index 0, so the colour helpers below accept null courses.
     */
    public static int getCourseColorIndexForCourse(Course course) {
        int colorIndex = 0;
        if(course != null) {
            colorIndex = course.getCourseColorIndex();
        }
        return (colorIndex);
    }

    // Branding custom color if valid, otherwise the course background color
    public static int getBoxColorForCourse(Resources resources, Course course) {
        int colorInt;
        // The course itself must not be null here, since getBranding is called on it before any
        // fallback.
        if (null != course.getBranding()) {
            String hexColor = course.getBranding().getCustomColor();
            if (!hexColor.isEmpty()) {
                try {
                    // Color.parseColor throws IllegalArgumentException for a malformed string such
                    // as "#12"; the catch below lets the code fall back to the palette colour.
                    colorInt = Color.parseColor(hexColor);
                    return colorInt;
                } catch (Exception e) {
                    // Invalid color, fall back to the course color
                }
            }
        }
        // Without usable branding the box uses the same palette colour as getBgColorForCourse.
        return(Utils.getBgColorForCourseIndex(resources, Utils.getCourseColorIndexForCourse(course)));
    }

    public static int getBgColorForCourse(Resources resources, Course course) {
        int colorIndex = getCourseColorIndexForCourse(course);
        return (getBgColorForCourseIndex(resources, colorIndex));
    }

    /**
     * Same fallback rules as getBoxColorForCourse, but it reads the branding footer colour.
     */
    public static int getBrandingFooterColorForCourse(Resources resources, Course course) {
        int colorInt;
        if (null != course.getBranding()) {
            String hexColor = course.getBranding().getFooterColor();
            if (!hexColor.isEmpty()) {
                try {
                    colorInt = Color.parseColor(hexColor);
                    return colorInt;
                } catch (Exception e) {
                    // Invalid color, fall back to the course color
                }
            }
        }
        return(Utils.getBgColorForCourseIndex(resources, Utils.getCourseColorIndexForCourse(course)));
    }

    /**
     * Palette lookup keyed by the course colour index; the other per-index colour helpers follow
     * the same pattern with their own arrays and fallbacks.
     */
    public static int getBgColorForCourseIndex(Resources resources, int index) {
        int colorInt;
        try {
            // The index wraps over a 20-entry palette: index 23 reads entry 3.
            int indexToCheck = index % 20;
            colorInt = resources.getIntArray(R.array.course_colors_background)[indexToCheck];
        } catch (Resources.NotFoundException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            // A missing palette array is reported to Crashlytics and replaced by a fixed colour,
            // so the UI still gets a colour.
            colorInt = Color.parseColor("#ffa05c");
        }
        return (colorInt);
    }

    public static int getButtonColorForCourse(Resources resources, Course course) {
        int colorIndex = getCourseColorIndexForCourse(course);
        return (getButtonColorForCourseIndex(resources, colorIndex));
    }

    /**
     * Same wrap-around lookup as the background colour, but in the button palette.
     */
    public static int getButtonColorForCourseIndex(Resources resources, int index) {
        int colorInt;
        try {
            int indexToCheck = index % 20;
            colorInt = resources.getIntArray(R.array.course_colors_button)[indexToCheck];
        } catch (Resources.NotFoundException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);

            colorInt = Color.parseColor("#65b3ff");
        }
        return (colorInt);
    }

    public static int getDetailNumberForCourseIndex(Resources resources, Course course) {
        int colorIndex = getCourseColorIndexForCourse(course);
        return (getDetailNumberForCourseIndex(resources, colorIndex));
    }

    public static int getDetailNumberForCourseIndex(Resources resources, int index) {
        // Starts at 1, which is the value returned if the array can't be loaded, since this
        // variant has no colour fallback in the catch.
        int colorInt = 1;
        try {
            int indexToCheck = index % 20;
            colorInt = resources.getIntArray(R.array.course_colors_detailnumber)[indexToCheck];
        } catch (Resources.NotFoundException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return (colorInt);
    }

    public static int getLandmarkColorForCourse(Resources resources, Course course){
        int colorIndex = getCourseColorIndexForCourse(course);
        return(getLandmarkColorForCourseIndex(resources, colorIndex));
    }

    /**
     * Same wrap-around lookup, in the landmarks palette.
     */
    public static int getLandmarkColorForCourseIndex(Resources resources, int index){
        int colorInt;
        try{
            int indexToCheck = index % 20;
            colorInt = resources.getIntArray(R.array.course_colors_landmarks)[indexToCheck];
        }catch(Resources.NotFoundException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);

            colorInt = Color.parseColor("#f26200");
        }
        return colorInt;
    }

    /**
     * Background colour scaled down by 0.9; see adjustColor.
     */
    public static int getDarkerColorForCourse(Resources resources, Course course){
        return darkenColor(getBgColorForCourse(resources, course));
    }

    public static int getLighterColorForCourse(Resources resources, Course course){
        return lightenColor(getBgColorForCourse(resources, course));
    }

    /**
     * Helper function for forcing into the range 0..255.
     * @param v
     * @return
     */
    public static int clamp(final int v) {
        // Channel values are ints, so anything outside 0..255 is pinned to the nearest bound.
        return Math.min(Math.max(v, 0), 255);
    }

    /**
     * Generate a darker colour from the value supplied
     * @param color
     * @return
     */
    public static int darkenColor(int color) {
        // Each RGB channel is multiplied by 0.9, e.g. 200 becomes 180.
        float factor = 0.9f;
        return adjustColor(color, factor);
    }

    /**
     * Generate a lighter colour from the value supplied
     * @param color
     * @return
     */
    public static int lightenColor(int color) {
        // Each RGB channel is multiplied by 1.1 and clamped, e.g. 200 becomes 220 and 250 becomes
        // 255.
        float factor = 1.1f;
        return adjustColor(color, factor);
    }

    /**
     * Scales the red, green and blue channels by factor, keeping alpha.
     * @param color
     * @param factor
     * @return
     */
    public static int adjustColor(final int color,final float factor) {

        // Alpha is kept as it is, so only brightness changes, never transparency.
        final int a = Color.alpha(color);
        // The float product is truncated by the int cast before clamping, e.g. 101 * 0.9 = 90.9
        // becomes 90.
        final int r = Utils.clamp((int) (Color.red(color) * factor));
        final int g = Utils.clamp((int) (Color.green(color) * factor));
        final int b = Utils.clamp((int) (Color.blue(color) * factor));

        return Color.argb(a,r,g,b);
    }

    /**
     * @param px
     * @param resources
     * @return
     */
    public static float convertPixelToDp(float px, Resources resources){
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by the density factor: 48 px at density 2.0 gives 24 dp.
        float dp = px / metrics.density;
        return dp;
    }

    /**
     * Uses the application's display metrics, so no context is needed.
     */
    public static float convertDpToPixel(float dp) {
        return convertDpToPixel(dp, ZalvoVoApplication.getInstance().getResources());
    }

    public static float convertDpToPixel(float dp, Resources resources){
        float px = 0.0f;
        ZalvoVoApplication.getInstance().getResources().getDisplayMetrics();
        // Multiplies dp by the density of the passed resources: 24 dp at density 3.0 gives 72 px.
        px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,resources.getDisplayMetrics());
        return px;
    }

    /**
     * Returns the window width in pixels.
     */
    public static int getWindowWidth(Activity activity) {
        // Reads the default display's metrics for the activity's window manager.
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Returns the window height in pixels.
     */
    public static int getWindowHeight(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Supply the onboarding course configs per language and niveau.
     */
    public static void setLanguageNiveauCourseInfo(Map<String, Map<String, OnboardingCourseConfig>> languageNiveauCourseInfoMap) {
        // Replaces the whole map by reference rather than merging; later changes to the passed map
        // are visible to the lookups below.
        mLanguageNiveauCourseInfoMap = languageNiveauCourseInfoMap;
    }

    /**
     * Maps language code to level key to course config; it starts empty, so the level queries
     * return null until a map is supplied.
     */
    private static Map<String, Map<String, OnboardingCourseConfig>> mLanguageNiveauCourseInfoMap = new HashMap<>();

    // Returns the niveau keys for a language sorted lexically, or null if the language is unknown
    public static List<String> getSortedNiveauListForLanguage(String languageCode) {
        // Null signals an unknown language, while an empty list means the language has no levels.
        List<String> niveauVals = null;
        Map<String, OnboardingCourseConfig> levelInfoForLanguage = mLanguageNiveauCourseInfoMap.get(languageCode);
        if (levelInfoForLanguage != null) {
            niveauVals = new ArrayList<>(levelInfoForLanguage.keySet());
            // Plain string order, e.g. "A1", "A2", "B1"; numeric-looking keys sort by characters,
            // so "10" comes before "9".
            Collections.sort(niveauVals);
        }
        return (niveauVals);
    }

    /**
     * The first key of the sorted list, or null if the language is unknown or has no levels; with
     * keys "A1", "B2" this gives "A1".
     */
    public static String getMinLanguageLevel(String languageCode) {
        String minLevel = null;
        List<String> sortedNiveaulist = getSortedNiveauListForLanguage(languageCode);
        if ((sortedNiveaulist != null) && !sortedNiveaulist.isEmpty()) {
            minLevel = sortedNiveaulist.get(0);
        }
        return (minLevel);
    }

    /**
     * The last key of the sorted list, with the same null cases as getMinLanguageLevel; with keys
     * "A1", "B2" this gives "B2".
     */
    public static String getMaxLanguageLevel(String languageCode) {
        String maxLevel = null;
        List<String> sortedNiveaulist = getSortedNiveauListForLanguage(languageCode);
        if ((sortedNiveaulist != null) && !sortedNiveaulist.isEmpty()) {
            maxLevel = sortedNiveaulist.get(sortedNiveaulist.size() - 1);
        }
        return (maxLevel);
    }

    // Returns the product short code configured for a language and level, or null.
    public static String getTestProductShortCode(String languageCode, String lenvel) {
        // Returns null when the language, the level or the config is missing.
        String productShortCode = null;
        Map<String, OnboardingCourseConfig> courseByLevelMap = mLanguageNiveauCourseInfoMap.get(languageCode);
        if (null != courseByLevelMap) {
            OnboardingCourseConfig courseConfig = courseByLevelMap.get(lenvel);
            if (null !=courseConfig) {
                productShortCode = courseConfig.getProductShortCode();
            }
        }
        return (productShortCode);
    }

    public static boolean isOnAmazonFire() {
        // Exact, case-sensitive comparison with the manufacturer name the system reports.
        return (Build.MANUFACTURER.equals("Amazon"));
    }

    /**
    *
    * Sattolo shuffle algorithm flavour  - Fisher-Yates shuffle which cannot produce an input permutation (i.e. all values go somewhere else)
    */
    static public void SattoloShuffle(List<?> course) {
        // Shuffles the list in place; lists with fewer than two elements stay unchanged, because
        // the loop never runs.
        Random rnd = new Random();
        for (int i = 0; i < (course.size()  - 1); i++) {
            // The swap partner is always drawn from i+1 to size-1, never i itself; with three
            // elements, step 0 swaps with index 1 or 2 and step 1 must swap with index 2.
            Collections.swap(course, i, rnd.nextInt(course.size() - i - 1) + i + 1);
        }
    }

    /**
     * propertyName must name a float property of the view, such as "alpha" or "translationX"; a
     * null view is ignored.
     */
    public static void animateObject(View objectToAnimate, String propertyName, float startValue, float endValue,
                              long startDelayMillis, int durationMillis, Animator.AnimatorListener animationListener) {
        if (objectToAnimate == null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(objectToAnimate, propertyName, startValue, endValue);
        objectAnimator.setDuration(durationMillis);
        // Zero repeats means the animation plays exactly once.
        objectAnimator.setRepeatCount(0);
        // Eases in at the start and out at the end.
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setStartDelay(startDelayMillis);
        if (animationListener != null) {
            objectAnimator.addListener(animationListener);
        }
        objectAnimator.start();
    }

    // Copies the string, boolean, int and long values of a JSONObject into a Bundle.
    public static Bundle bundleFromJson(JSONObject jsonObject) {
        // A new Bundle is created up front, so a null object or a JSON error still returns a
        // non-null result.
        Bundle bundle = new Bundle();
        if (jsonObject != null) {
            try {
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Values of other types, such as doubles, nested objects, arrays or
                    // JSONObject.NULL, are skipped without a trace.
                    Object value = jsonObject.get(key);

                    // Each key goes into the Bundle under its JSON type, so readers must use the
                    // matching getter, e.g. getInt for a small number and getLong for one beyond
                    // the int range.
                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    }
                }
            } catch (JSONException e) {
                // do nothing
            }
        }   // must return a valid bundle, even if empty
        return (bundle);
    }

    public static void loadObjectImageIntoImageView(Context context, String strippedObjectType,
                                                    String objectIdentifier, String subType, ImageView imageView) {
        // The content manager resolves which image the object uses; if no URI comes back, the
        // loader below does nothing.
        Uri uriForImage = ZalvoVoApplication.getInstance().getContentManager()
                .getImageUsedByObject(strippedObjectType, objectIdentifier, subType);
        loadUriIntoImageView(context, uriForImage, imageView);
    }

    /**
     * No explicit signature and no circle crop, so the default cache rules of the main loader
     * apply.
     */
    public static void loadUriIntoImageView(Context context, Uri storedUri, ImageView imageView) {
        Utils.loadUriIntoImageView(context, storedUri, imageView, null, false);
    }

    public static void loadUriIntoImageView(Context context, Uri storedUri, ImageView imageView, boolean isInCircle ) {
        Utils.loadUriIntoImageView(context, storedUri, imageView, null,isInCircle);
    }

    // The signature is used as the cache key part that invalidates cached images.
    public static void loadUriIntoImageView(Context context, Uri storedUri, ImageView imageView, Object signature, boolean inCircle) {
        if (context == null || storedUri == null || imageView == null) {
            return;
        }
        RequestOptions requestOptions;
        // Circle cropping is done by a Glide transformation; otherwise empty default options are
        // passed on.
        if (inCircle) {
            requestOptions = new RequestOptions();
            requestOptions = RequestOptions.circleCropTransform();
        } else {
            requestOptions = new RequestOptions();
        }
        Utils.loadUriIntoImageView(context, storedUri, imageView, signature, requestOptions);
    }

    /**
     * Chooses the Glide model and a cache signature; a caller-supplied signature takes precedence
     * over both derived ones.
     */
    public static void loadUriIntoImageView(Context context, Uri storedUri, ImageView imageView, Object signature, RequestOptions requestOptions) {
        if (context == null || storedUri == null || imageView == null) {
            return;
        }

        // Check if requires authentication.
        Object customCacheKey = null;
        // The scheme decides the path: "file" URIs are local, every other scheme is loaded as
        // remote and may get an authorisation header.
        String scheme = storedUri.getScheme();
        boolean localScheme = scheme.equals("file");
        if (localScheme) {
            // Cache based on the image's last modification date.
            if (signature == null) {
                File imageFile = null;
                try {
                    String path = storedUri.toString();
                    URI uri = new URI(path);
                    imageFile = new File(uri);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (imageFile != null && imageFile.exists()) {
                    // Using the file's modification time as signature means a rewritten file at
                    // the same path gets a new cache entry instead of the stale image.
                    signature = imageFile.lastModified();
                }
            }
        } else {
            // When the CMS connection supplies Basic credentials, they are sent as an
            // Authorization header with the request.
            String authorizationString = ZalvoVoApplication.getInstance().getCmsConnection()
                    .getBasicAuthorizationString();
            if (authorizationString != null) {
                LazyHeaders headers = new LazyHeaders.Builder()
                        .addHeader("Authorization", authorizationString)
                        .build();
                // Wrapping the URL with its headers in a GlideUrl is how Glide attaches the
                // header; the GlideUrl then becomes the model instead of the plain string.
                customCacheKey = new GlideUrl(storedUri.toString(), headers);
            }

            // Remote images are refreshed daily: the signature is the start of today.
            if (signature == null) {
                // With the clock at local midnight, every load on the same day shares one
                // signature, so remote images are fetched at most about once a day per URL.
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.set (Calendar.HOUR_OF_DAY, 0);
                calendar.set (Calendar.MINUTE, 0);
                calendar.set (Calendar.SECOND, 0);
                calendar.set (Calendar.MILLISECOND, 0);
                signature = calendar.getTimeInMillis();
            }
        }

        // Local files and remote loads without credentials use the URI string itself as the model.
        if (customCacheKey == null) {
            customCacheKey = storedUri.toString();
        }
        if (signature == null) {
            signature = Long.valueOf(0); // Any long will do, even 0
        }
        if (requestOptions == null) {
            requestOptions = new RequestOptions();
        }

        // The signature is part of the cache key, so a changed signature reloads the image.
        int errorDrawable =
                LicenceManager.getInstance().userHasDebuggingPrivileges() ? R.drawable.ic_report_problem_black_24dp : R.drawable.placeholder;

        // The error drawable appears in place of the image if the load fails; users with debugging
        // rights see a warning icon instead of the placeholder.
        RequestBuilder<Drawable> glideRequest;

        // The model, error image and signature are set first; the caller's options, such as circle
        // crop, are applied last before the target view is bound.
        glideRequest = Glide.with(context).load(customCacheKey)       // Glide will accept anything you want as a model
                .error(errorDrawable)                  // show error drawable if a load fails
                .signature(new ObjectKey(signature));

        // Binding to the ImageView starts the load and makes Glide tie the request to that view.
        glideRequest.apply(requestOptions)
                .into(imageView);
    }
}
