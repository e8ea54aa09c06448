/*
 * Turns one comma-separated character record into a ClientModelCharacter, or returns null when the
 * record has too few fields.
 */
package com.jalsavel.game.common.helper;

import com.soltedor.shared.utils.StringUtils;
import com.jalsavel.game.common.gameentities.characters.ClientModelCharacter;

import java.util.List;

public class ClientGameNetworkHelper {
    public static ClientModelCharacter DeserializePersoData(String character, boolean insertManagerRegionId) {
        List<String> data = StringUtils.splitPreserveAllTokens(character, ',');

        // Field order is id, optional region id, x, y, elevation, classId, sexe, nine colour
        // components, name, totalXp, stuffData: 18 fields, or 19 when the flag adds the region id.
        // Extra trailing fields are ignored.
        if ((!insertManagerRegionId && data.size() >= 18) || (insertManagerRegionId && data.size() >= 19)) {

            int i = 0;
            // A non-numeric field makes Integer.parseInt throw NumberFormatException, which
            // propagates; only a short record yields null.
            int id = Integer.parseInt(data.get(i++));
            // the region id field is present but not used
            if (insertManagerRegionId) {
                ++i;
            }
            int x = Integer.parseInt(data.get(i++));
            int y = Integer.parseInt(data.get(i++));
            int elevation = Integer.parseInt(data.get(i++));
            int classId = Integer.parseInt(data.get(i++));
            int sexe = Integer.parseInt(data.get(i++));
            int color1R = Integer.parseInt(data.get(i++));
            int color1G = Integer.parseInt(data.get(i++));
            int color1B = Integer.parseInt(data.get(i++));
            int color2R = Integer.parseInt(data.get(i++));
            int color2G = Integer.parseInt(data.get(i++));
            int color2B = Integer.parseInt(data.get(i++));
            int color3R = Integer.parseInt(data.get(i++));
            int color3G = Integer.parseInt(data.get(i++));
            int color3B = Integer.parseInt(data.get(i++));
            String name = data.get(i++);
            int totalXp = Integer.parseInt(data.get(i++));
            String stuffData = data.get(i++);

            // Region id is given as -1, the boosts as zero and the deck as null; x, y, elevation
            // and totalXp are parsed but not kept by the constructor.
            return new ClientModelCharacter(id, name, totalXp, -1, x, y,
                    elevation, classId, sexe, color1R, color1G, color1B, color2R, color2G, color2B, color3R, color3G,
                    color3B, 0, 0, 0, 0, 0, 0, 0, 0, null, stuffData);
        }

        return null;
    }


}
