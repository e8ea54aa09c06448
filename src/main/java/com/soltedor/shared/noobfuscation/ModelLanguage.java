package com.soltedor.shared.noobfuscation;

/**
 * One entry of output/translations.json: a text key and its French and English values. Read by
 * libGDX Json, so the field names are the JSON keys; a missing value stays null and the caller
 * then falls back to the key.
 */
public class ModelLanguage {
    private String key;
    private String value_fr;
    private String value_en;

    /**
     * For Json: every field is null.
     */
    public ModelLanguage() {}

    public ModelLanguage(String key, String value_fr, String value_en) {
        this.key = key;
        this.value_fr = value_fr;
        this.value_en = value_en;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue_fr() {
        return value_fr;
    }

    public void setValue_fr(String value_fr) {
        this.value_fr = value_fr;
    }

    public String getValue_en() {
        return value_en;
    }

    public void setValue_en(String value_en) {
        this.value_en = value_en;
    }
}
