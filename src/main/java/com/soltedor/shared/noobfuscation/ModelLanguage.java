package com.soltedor.shared.noobfuscation;

/**
 * One entry of output/translations.json: the French and English values of a text key. Read by
 * libGDX Json, so the field names are the JSON keys; a missing value stays null and the caller
 * then falls back to the key.
 */
public class ModelLanguage {
    private String value_fr;
    private String value_en;

    public String getValue_fr() {
        return value_fr;
    }

    public String getValue_en() {
        return value_en;
    }

}
