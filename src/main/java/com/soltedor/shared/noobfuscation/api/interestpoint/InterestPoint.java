package com.soltedor.shared.noobfuscation.api.interestpoint;

/**
 * One point of interest of a region, as answered in an array by the API's
 * GET /interests/region/&lt;id&gt;: {"id":1,"idRegion":3,"x":12,"y":40,"comment":"Blacksmith"}.
 * Read by libGDX Json, so the field names are the wire keys. x and y are the world grid cell
 * (shown at elevation 0); comment is the label shown on the region map.
 */
public class InterestPoint {
    private int id;
    private int idRegion;
    private int x;
    private int y;
    private String comment;

    /**
     * For Json: every number 0, no comment.
     */
    public InterestPoint() {}

    public InterestPoint(int id, int idRegion, int x, int y, String comment) {
        this.id = id;
        this.idRegion = idRegion;
        this.x = x;
        this.y = y;
        this.comment = comment;
    }

    public int getIdRegion() {
        return idRegion;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getComment() {
        return comment;
    }

}
