/*
 * Keeps two separate translation stores that never share data. loadTranslations replaces
 * mapLanguages with the contents of a JSON file, and getTranslation picks the French or English
 * value from it according to Configuration.languageCode. initialize fills langMap once from a
 * semicolon-separated file, and getTranslationFor triggers it lazily. Every lookup falls back to
 * the key itself, so a call made before loading returns the key unchanged.
 */
package com.jalsavel.game.client.lang;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.soltedor.shared.noobfuscation.ModelLanguage;
import com.soltedor.shared.utils.StringUtils;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguageManager {
    private static Map<String, String> langMap = new HashMap<String, String>();

    public enum LanguageCode {
        fr, en
    };
    private static boolean isInitialize = false;

    private static Map<String, ModelLanguage> mapLanguages = new HashMap<>();

    public static void loadTranslations() {

        String fileName = "output/translations.json";
        FileHandle file = Assets.getFileHandle(fileName);
        String translationsJson = file.readString("UTF8");

        Json json = new Json();
        mapLanguages = json.fromJson(HashMap.class, translationsJson);


    }

    public static String getTranslation(String key) {
        String ret = key;

        // A key is found but a language code other than fr or en leaves ret as the key.
        if(mapLanguages.containsKey(key)) {
            if(Configuration.languageCode.equals(LanguageCode.fr))
                ret = mapLanguages.get(key).getValue_fr();
            else if(Configuration.languageCode.equals(LanguageCode.en))
                ret = mapLanguages.get(key).getValue_en();

        }

        // A missing value for the chosen language also falls back to the key.
        if(ret==null)
            ret = key;

        return ret;
    }

    public static String getTranslation(String key, String value1) {
        String translation = getTranslation(key);
        // Every occurrence of %1 is replaced, e.g. "Hello %1" with "Bob" gives "Hello Bob".
        translation = translation.replace("%1", value1);
        return translation;
    }

    public static String getTranslation(String key, String value1, String value2) {
        String translation = getTranslation(key);
        // %1 is substituted first, so a value1 containing "%2" is then also replaced by value2.
        translation = translation.replace("%1", value1);
        translation = translation.replace("%2", value2);
        return translation;
    }

    public static void initialize() {
        if(!isInitialize) {
            try {
                // Path is langFolder, then language, then "/hmi.txt".
                FileHandle handle = Assets.getFileHandle(Configuration.langFolder+Configuration.language+"/hmi.txt");
                try (BufferedReader reader = handle.reader(512, "UTF-8")) {
                    String line = reader.readLine();
                    while (line != null) {
                        // Strip a leading byte order mark
                        if(!line.isEmpty() && line.charAt(0) == '\uFEFF') {
                            line = line.substring(1);
                        }
                        List<String> data = StringUtils.splitPreserveAllTokens(line, ';');
                        // Lines with fewer than two fields are skipped, extra fields are ignored,
                        // and a later duplicate key overwrites an earlier one.
                        if(data.size()>=2)
                            langMap.put(data.get(0), data.get(1));
                        line = reader.readLine();
                    }
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
            // Set even after a failure, so a missing file is not retried and getTranslationFor
            // then returns keys.
            isInitialize = true;
        }
    }

    public static String getTranslationFor(String key) {
        // Lazy load on first lookup; later calls return at once because of the flag.
        LanguageManager.initialize();
        String ret = key;
        if(langMap.containsKey(key))
            ret = langMap.get(key);
        return ret;
    }
}
