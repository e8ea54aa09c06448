package com.soltedor.shared.noobfuscation.api.authentication;

/**
 * Body of the API's POST /authenticate request, written by libGDX Json:
 * {"username":"...","password":"..."}. The field names are the wire keys.
 */
public class AuthenticationModel {
    private String username;
    private String password;

    /**
     * For Json: both fields null.
     */
    public AuthenticationModel() {}

    public AuthenticationModel(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

}
