package com.soltedor.shared.noobfuscation.api.authentication;

/**
 * Answer of the API's POST /authenticate, read by libGDX Json: {"success":true,"token":"..."}.
 * The field names are the wire keys. A plain Json reader rejects keys not declared here.
 */
public class TokenModel {
    private boolean success;
    private String token;

    /**
     * For Json: not successful, no token.
     */
    public TokenModel() {}

    public TokenModel(boolean success, String token) {
        this.success = success;
        this.token = token;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

}
