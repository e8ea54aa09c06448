/*
 * Holds a character's id, name, region id, class id, sex value, three RGB colour triples and a
 * stuff data string, read through getters only. The constructor takes many more values than it
 * keeps, so the object carries only appearance and identity data.
 */
package com.jalsavel.game.common.gameentities.characters;

public class ClientModelCharacter{

    private int id;
    private String name;
    private int regionId;
    private int classId;
    private int sexe;
    private int color1R;
    private int color1G;
    private int color1B;
    private int color2R;
    private int color2G;
    private int color2B;
    private int color3R;
    private int color3G;
    private int color3B;

    /**
     * Package-visible rather than private, so classes in this package can read or replace it
     * without the getter.
     */
    String stuffData;

    /**
     * Arguments are positional and many share the int type, so swapping two is not caught by the
     * compiler. totalXP, posX, posY, elevation, the eight boost values and spellDeck are accepted
     * but not stored, which is why callers may pass zeros and a null deck.
     */
    public ClientModelCharacter(int id, String name, int totalXP, int regionId, int posX, int posY, int elevation, int classId, int sexe, int color1R, int color1G, int color1B, int color2R, int color2G, int color2B, int color3R, int color3G, int color3B, int lifeBoost, int physicalAttackBoost, int magicalAttackBoost, int physicalDefenseBoost, int magicalDefenseBoost, int debuffPowerBoost, int debuffDefenseBoost, int buffPowerBoost, int[] spellDeck, String stuffData) {
        super();
        this.id = id;
        this.name = name;
        this.regionId = regionId;
        this.classId = classId;
        this.sexe = sexe;
        this.color1R = color1R;
        this.color1G = color1G;
        this.color1B = color1B;
        this.color2R = color2R;
        this.color2G = color2G;
        this.color2B = color2B;
        this.color3R = color3R;
        this.color3G = color3G;
        this.color3B = color3B;

        this.stuffData = stuffData;
    }

    public String getStuffData() {
        return stuffData;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getClassId() {
        return classId;
    }

    public int getSexe() {
        return sexe;
    }

    public int getColor1R() {
        return color1R;
    }

    public int getColor1G() {
        return color1G;
    }

    public int getColor1B() {
        return color1B;
    }

    public int getColor2R() {
        return color2R;
    }

    public int getColor2G() {
        return color2G;
    }

    public int getColor2B() {
        return color2B;
    }

    public int getColor3R() {
        return color3R;
    }

    public int getColor3G() {
        return color3G;
    }

    public int getColor3B() {
        return color3B;
    }
}
