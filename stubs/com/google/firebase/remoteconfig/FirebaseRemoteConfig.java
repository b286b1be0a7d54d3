/*
 * Stand-in for Firebase Remote Config, which can't be had here: it serves the values of the
 * defaults XML (<defaultsMap><entry><key/><value/></entry>…) where no fetched value is active.
 * Having no server, a fetch brings nothing unless a test's own call gives it values or an error.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> server = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Exception fetchError;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are dropped, so the minimum fetch interval has no effect here.
        return Tasks.forResult(null);
    }

    /**
     * Reads the key and value of each entry of the app's XML resource resourceId.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    // A later call adds to the defaults kept so far, where the library replaces
                    // them all.
                    defaults.put(key, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Makes every later fetch fail with error, or succeed again when it is null.
     */
    public void setFetchError(Exception error) {
        fetchError = error;
    }

    /**
     * For a test's own call: the values that later fetches bring.
     */
    public void setServerValues(Map<String, String> values) {
        server = new HashMap<>(values);
    }

    /**
     * Fails with the error set; else makes the fetched values the active ones and completes with
     * whether they changed.
     */
    public Task<Boolean> fetchAndActivate() {
        if (fetchError != null) {
            return Tasks.forException(fetchError);
        }
        boolean changed = !active.equals(server);
        active = new HashMap<>(server);
        return Tasks.forResult(changed);
    }

    /**
     * The active value under key, else its default, else "".
     */
    public String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }
}
