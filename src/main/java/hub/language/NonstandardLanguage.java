/*
 * Loads a string table from a bundled asset file once, at construction, and answers lookups by
 * key. Each line is split on '#', and only lines with exactly three fields are kept, using the
 * first field as the key and the third as the value. The middle field is discarded, so when the
 * same key appears on several lines the last line read wins.
 */
package hub.language;

import app.storage.HubLogger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class NonstandardLanguage {

    public static final String FILE_NAME = "lm.i18n.support.txt";
    public static final String TAG = "HubNonstandardLanguage";

    /**
     * 每一行为相应的UID#语言#I18nID，以#分割
     * 如：50000001#en#_blocked_hub_label_live_item
     */
    public final HashMap<String, String> translations;

    public NonstandardLanguage(@NonNull Context context) {
        this.translations = new HashMap<>();
        loadTranslations(context);
    }

    public boolean hasTranslation(@NonNull String key) {
        // The stored values come from split and are never null, so a null from getTranslation also
        // means the key is absent.
        return this.translations.containsKey(key);
    }

    @Nullable
    public String getTranslation(@NonNull String key) {
        return this.translations.get(key);
    }

    // 从 lm.i18n.support.txt 读取本地文本翻译
    @NonNull
    public final HashMap<String, String> readTranslations(@NonNull Context context, @NonNull String file) {
        HashMap<String, String> translations = new HashMap<>();

        try {
            // A missing asset or a read error is caught below, leaving the table empty or holding
            // only the lines read before the failure.
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(file));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            while ((line = bufReader.readLine()) != null) {
                // For example, "50000001#en#_blocked_hub_label_live_item" maps 50000001 to
                // _blocked_hub_label_live_item. split drops trailing empty fields, so "a#b#"
                // yields two fields and is logged and skipped.
                String[] dataArray = line.split("#");
                if (dataArray.length != 3) {
                    HubLogger.infoWithTag(TAG, "input data parse error." + "[line]" + line);
                } else {
                    translations.put(dataArray[0], dataArray[2]);
                }
            }
        } catch (Exception e) {
            // Any exception ends reading, but the lines parsed so far are still returned.
            e.printStackTrace();
        }

        return translations;
    }

    public final void loadTranslations(@NonNull Context context) {
        HashMap<String, String> festTranslations = readTranslations(context, FILE_NAME);
        // Merges into the existing map instead of replacing it, so the final field stays the same
        // object.
        this.translations.putAll(festTranslations);
    }

}
