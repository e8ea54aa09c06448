/*
 * Extends ModelSpellUnit with casting data: the nbbyturn, nbbytarget and intervalrelance counts,
 * minpo, maxpo and zonepo, a line-of-sight flag, a launch pattern, an area shape, an allowed
 * target kind and an animation duration. The full constructor converts three string arguments to
 * LaunchZoneType, ZoneType and TypeTargetEnum with valueOf, so each must be an exact constant
 * name. zonetype and typetarget are read and written as strings. launchZoneType is exposed only as
 * the enum and has no setter.
 */
package com.soltedor.shared.noobfuscation.spell;

public class ModelSpellUnitActive extends ModelSpellUnit {
    int nbbyturn; //1A
    int nbbytarget;//1X
    int intervalrelance; //1R
    int minpo; // 1/
    int maxpo; // 6/
    int zonepo; // __2 ou 2__
    boolean lineofsight;
    public enum LaunchZoneType {
        diagonal,cross,star,all
    };
    LaunchZoneType launchZoneType;
    public enum ZoneType {
        nozone,square,star,diagonalstar,t,cross,circle, line

    };
    ZoneType zonetype;

    public enum TypeTargetEnum {
        mob,
        mobally,
        persoally,
        ally,
        everyone,
        ennemy,
        mobennemy,
        persoennemy,
        perso,
        emptycell
    };
    TypeTargetEnum typetarget;
    int durationanim;




    /**
     * The implicit super call runs ModelSpellUnit's no-argument constructor, so the lists start
     * empty. All three enum fields stay null, however, so getZonetype and getTypetarget throw
     * NullPointerException until their setters are called. No setter exists for launchZoneType.
     */
    public ModelSpellUnitActive() { }

    public ModelSpellUnitActive(int id, int lvl, int lvlmin, int weight,int launchCost,int nbbyturn , int nbbytarget , int intervalrelance , int minpo , int maxpo , int zonepo, boolean lineofsight,String launchZoneType,String zonetype , String typetarget , int durationanim) {
        // The parent constructor creates the empty condition, effect and animation lists before
        // the fields below are filled.
        super(id,lvl,lvlmin,weight,launchCost);
        this.nbbyturn = nbbyturn;
        this.nbbytarget = nbbytarget;
        this.intervalrelance = intervalrelance;
        this.minpo = minpo;
        this.maxpo = maxpo;
        this.zonepo = zonepo;
        // Each of these three valueOf calls throws IllegalArgumentException for a name outside its
        // enum, and the object is then never constructed.
        this.launchZoneType = LaunchZoneType.valueOf(launchZoneType);
        this.zonetype = ZoneType.valueOf(zonetype);
        this.typetarget = TypeTargetEnum.valueOf(typetarget);
        this.durationanim = durationanim;
        this.lineofsight = lineofsight;
    }

    /**
     * Returns the enum rather than its name, unlike the other enum getters in this class.
     */
    public LaunchZoneType getLaunchZoneType() {
        return launchZoneType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }


    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getNbbyturn() {
        return nbbyturn;
    }

    public void setNbbyturn(int nbbyturn) {
        this.nbbyturn = nbbyturn;
    }

    public int getNbbytarget() {
        return nbbytarget;
    }

    public void setNbbytarget(int nbbytarget) {
        this.nbbytarget = nbbytarget;
    }

    public int getIntervalrelance() {
        return intervalrelance;
    }

    public void setIntervalrelance(int intervalrelance) {
        this.intervalrelance = intervalrelance;
    }

    public int getMinpo() {
        return minpo;
    }

    public void setMinpo(int minpo) {
        this.minpo = minpo;
    }

    public int getMaxpo() {
        return maxpo;
    }

    public void setMaxpo(int maxpo) {
        this.maxpo = maxpo;
    }



    public String getZonetype() {
        return zonetype.toString();
    }

    public void setZonetype(String zonetype) {
        this.zonetype = ZoneType.valueOf(zonetype);
    }

    public int getZonepo() {
        return zonepo;
    }

    public void setZonepo(int zonepo) {
        this.zonepo = zonepo;
    }

    public String getTypetarget() {
        return typetarget.toString();
    }

    public void setTypetarget(String typetarget) {
        this.typetarget = TypeTargetEnum.valueOf(typetarget);
    }

    public void setLineofsight(boolean lineofsight) {
        this.lineofsight = lineofsight;
    }

    public boolean isLineofsight() {
        return lineofsight;
    }

    public int getDurationanim() {
        return durationanim;
    }

    public void setDurationanim(int durationanim) {
        this.durationanim = durationanim;
    }
}
