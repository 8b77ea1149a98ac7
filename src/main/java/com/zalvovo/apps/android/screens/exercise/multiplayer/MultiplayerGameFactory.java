/*
 * Builds the JSON description of an article-trainer game from a settings bundle. It copies every
 * bundle entry into a JSONObject and derives a timer value from the game time. It then fetches
 * article vocables for the listed courses and adds them as a JSON array. It returns null when
 * settings are missing, the game is not the article trainer, no course IDs are present, or any
 * JSON step fails.
 */
package com.zalvovo.apps.android.screens.exercise.multiplayer;

import android.os.Bundle;

import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.vocabulary.VocabularyManager;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiplayerGameFactory {
    public final static String KEY_GAME = "game";
    public final static String KEY_GAME_MODE = "game_mode";
    public final static String KEY_GAME_TIME = "game_time";
    public final static String KEY_TIMER_DURATION = "timer_duration";
    public final static String KEY_COURSE_IDS = "course_ids";
    public final static String KEY_OBJECT_IDS = "object_ids";
    public final static String KEY_VOCABLES = "vocables";

    public final static String VALUE_GAME_ARTICLE_TRAINER = "articleTrainer";
    public final static String VALUE_GAME_MODE_CONTINUOUS = "continuous";
    public final static String VALUE_GAME_MODE_TIMED = "timed";

    /**
     * Requires KEY_GAME to equal VALUE_GAME_ARTICLE_TRAINER and KEY_COURSE_IDS to be present;
     * otherwise it returns null before fetching any vocabulary.
     */
    public static JSONObject createGameObjectFromSettingsBundle(Bundle settings) {
        if (settings == null) return null;

        if (!settings.containsKey(KEY_GAME) || !VALUE_GAME_ARTICLE_TRAINER.equals(settings.getString(KEY_GAME))) {
            return null;
        }

        JSONObject game = bundleToJSON(settings);
        if (game == null) return null;

        if (!settings.containsKey(KEY_COURSE_IDS)) {
            return null;
        }

        String game_mode = settings.getString(KEY_GAME_MODE, VALUE_GAME_MODE_TIMED);
        int timer_duration = 60;
        int game_time = settings.getInt(KEY_GAME_TIME, 30);
        // Game time maps to timer_duration as 30→20, 60→40, 90→60, and any other value →21. For
        // example, a bundle with no game_time defaults to 30 and yields 20, which is passed to the
        // vocabulary lookup.
        switch (game_time) {
            case 30:
                timer_duration = 20;
                break;
            case 60:
                timer_duration = 40;
                break;
            case 90:
                timer_duration = 60;
                break;
            default:
                timer_duration = 21;
                break;
        }

        final boolean choicesAllowed = false;
        ArrayList<String> courses = settings.getStringArrayList(KEY_COURSE_IDS);
        Collection<Vocable> vocables = VocabularyManager.getInstance().getArticleVocablesForCourses(courses, timer_duration, choicesAllowed);
        JSONArray arrayVocables = new JSONArray();
        for (Vocable v : vocables) {
            arrayVocables.put(v.toJson());
        }
        try {
            // This overwrites the copied game key with the same constant and adds the vocable
            // array beside the other copied settings.
            game.put(KEY_GAME, VALUE_GAME_ARTICLE_TRAINER);
            game.put(KEY_VOCABLES, arrayVocables);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
        return game;
    }

    private static JSONObject bundleToJSON(Bundle src) {
        // Copies each key with JSONObject.put; the first JSONException discards the partial result
        // and returns null.
        if (src == null) return null;

        JSONObject result = new JSONObject();
        try {
            for (String key : src.keySet()) {
                result.put(key, src.get(key));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
        return result;
    }
}
