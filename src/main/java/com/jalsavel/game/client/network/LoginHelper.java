/*
 * Holds the client's key pair and the public keys received from the login and game servers, all in
 * static fields. initialize first tries to read the pair from a key file holding one Base64 line
 * for the public key, then one for the private key. If reading or decoding fails, it generates a
 * new pair with CipherHelper and writes it back in the same two-line format. The server-key
 * setters decode Base64 strings received during handshakes. Getters return whatever was last
 * stored, or null before it is set.
 */
package com.jalsavel.game.client.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.cipher.CipherHelper;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.resources.Assets;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

public class LoginHelper {

    /**
     * Only assigned when a new pair is generated; loading from file leaves it untouched.
     */
    private static KeyPair clientKeyPair;

    private static PublicKey clientPublicKey;
    private static PrivateKey clientPrivateKey;

    /**
     * The Base64 public form is kept so handshakes can send it as-is to the servers.
     */
    private static String clientPublicKeyAsBase64Str;
    private static String clientPrivateKeyAsBase64Str;

    private static PublicKey loginServerPublicKey;

    private static PublicKey gameServerPublicKey;

    /**
     * Returns true only if both lines were read and decoded into keys; any exception is printed
     * and yields false. The client build reads through the game's asset handle, other builds read
     * from the working directory.
     */
    private static boolean loadKeyPairFromFile() {
        BufferedReader reader = null;
        try
        {
            if (Configuration.isClient)
            {
                FileHandle file = Assets.getFileHandle("exodedata/keypair.keys");
                reader = new BufferedReader(new InputStreamReader(file.read()));
            }
            else
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("./keypair.keys")));
            // Public key first, private key second, matching the order initialize writes.
            clientPublicKeyAsBase64Str = reader.readLine();
            clientPrivateKeyAsBase64Str = reader.readLine();

            setClientPublicKeyFromBase64Str(clientPublicKeyAsBase64Str);
            setClientPrivateKeyFromBase64Str(clientPrivateKeyAsBase64Str);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return (false);
        }
        finally
        {
            if (reader != null)
                try { reader.close(); } catch (Exception e) { }
        }
        return (true);
    }

    public static void initialize() throws Exception
    {
        // A false result, for example when the key file is missing, triggers generation of a new
        // pair.
        if (!LoginHelper.loadKeyPairFromFile()) {
            Trace.print("Generate key pair...");
            clientKeyPair = CipherHelper.generateKeyPair();

            clientPublicKey = CipherHelper.getPublicKey(clientKeyPair);
            clientPrivateKey = CipherHelper.getPrivateKey(clientKeyPair);

            clientPublicKeyAsBase64Str = CipherHelper.encodeAsBase64String(CipherHelper.getPublicKeyAsBytes(clientPublicKey));
            clientPrivateKeyAsBase64Str = CipherHelper.encodeAsBase64String(CipherHelper.getPrivateKeyAsBytes(clientPrivateKey));

            OutputStream os = null;
            // Append is false, so any existing file is replaced; the client build writes to
            // external storage.
            if (Configuration.isClient)
                os = Gdx.files.external("exodedata/keypair.keys").write(false);
            else
                os = new FileOutputStream("./keypair.keys", false);
            try
            {
                os.write(clientPublicKeyAsBase64Str.getBytes());
                // A single newline separates the two keys so readLine can split them again when
                // loading.
                os.write("\n".getBytes());
                os.write(clientPrivateKeyAsBase64Str.getBytes());
            }
            finally
            {
                // Closed in finally so the stream is released even if a write throws; that
                // exception still propagates out of initialize.
                os.close();
            }
        }
        else
            Trace.print("Key pair loaded from file...");
    }

    public static void setClientPublicKeyFromBase64Str(String clientPublicKeyAsBase64Str) throws Exception
    {
        byte[] decoded = CipherHelper.decodeBase64String(clientPublicKeyAsBase64Str);

        clientPublicKey = CipherHelper.getPublicKeyFromBytes(decoded);
    }

    public static void setClientPrivateKeyFromBase64Str(String clientPrivateKeyAsBase64Str) throws Exception
    {
        byte[] decoded = CipherHelper.decodeBase64String(clientPrivateKeyAsBase64Str);

        clientPrivateKey = CipherHelper.getPrivateKeyFromBytes(decoded);
    }

    /**
     * Stores the login server's key; the game server's key has its own setter below.
     */
    public static void setServerPublicKeyFromBase64Str(String serverPublicKeyAsBase64Str) throws Exception
    {
        byte[] decoded = CipherHelper.decodeBase64String(serverPublicKeyAsBase64Str);
        loginServerPublicKey = CipherHelper.getPublicKeyFromBytes(decoded);
    }

    public static String getClientPublicKeyAsBase64Str()
    {
        return clientPublicKeyAsBase64Str;
    }

    public static PublicKey getClientPublicKey()
    {
        return clientPublicKey;
    }

    public static PrivateKey getClientPrivateKey()
    {
        return clientPrivateKey;
    }

    public static PublicKey getLoginServerPublicKey()
    {
        return loginServerPublicKey;
    }

    public static void setGameServerPublicKeyFromBase64Str(String serverPublicKeyAsBase64Str) throws Exception
    {
        byte[] decoded = CipherHelper.decodeBase64String(serverPublicKeyAsBase64Str);
        gameServerPublicKey = CipherHelper.getPublicKeyFromBytes(decoded);
    }

    public static PublicKey getGameServerPublicKey() { return (gameServerPublicKey); }
}
