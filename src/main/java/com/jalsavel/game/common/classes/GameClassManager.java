/*
 * Loads character class definitions from output/classes.json, through the client asset system when
 * running as client or a plain relative FileHandle otherwise. It replaces the lookup map with the
 * parsed result and registers every spell of every class with GameSpellManager. getClass returns
 * null before loading and for unknown ids.
 */
package com.jalsavel.game.common.classes;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.soltedor.shared.noobfuscation.classcharacter.ModelClass;
import com.soltedor.shared.noobfuscation.spell.ModelSpell;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.spell.GameSpellManager;

import java.util.HashMap;
import java.util.Map;

public class GameClassManager {
    
    private static Map<Integer, ModelClass> idToClassMap = new HashMap<Integer, ModelClass>();
    
    public static void loadClasses() {
        String fileName = "output/classes.json";
        FileHandle file;
        if (Configuration.isClient) {
            file = Assets.getFileHandle(fileName);
        } else {
        	file = new FileHandle(fileName);
        }
        String classes = file.readString();
        Json json = new Json();
        Map<Integer, ModelClass> mapClasses = json.fromJson(HashMap.class, classes);
        idToClassMap = mapClasses;
        for(ModelClass modelClass : mapClasses.values()) {
            for(ModelSpell spell : modelClass.getListspell()) {
                GameSpellManager.addSpell(spell);
            }
        }
    }
    
    public static ModelClass getClass(int id) {
        ModelClass modelClass = null;
        String loadedKey = String.valueOf(id); 
        // libGDX Json fills the map from JSON object field names, so its keys are strings whatever
        // the declared type; the id is therefore looked up as text, e.g. 7 as "7".
        if(idToClassMap.containsKey(loadedKey)) {
            modelClass = idToClassMap.get(loadedKey);
        }
        return modelClass;
    }


}
