/*
 * Wraps the standard Java security API for RSA work: generating 2048-bit key pairs, encrypting
 * with a public key and decrypting with a private key, turning keys to and from their encoded
 * bytes, converting bytes to Base64 text through libGDX, and producing hex digests of strings.
 * Keys travel as bytes: the public key round-trips through its X.509 encoding and the private key
 * through PKCS#8. Encryption and decryption both depend on the shared
 * GlobalParameters.useEncryption flag, so both ends must agree on it, or ciphertext is handed back
 * untouched as if it were plain bytes.
 */
package com.soltedor.shared.utils.cipher;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;
import com.soltedor.shared.utils.Trace;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.common.GlobalParameters;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CipherHelper {

    private static int          JELLY_BEAN_4_2      = 17;

    /**
     * Builds a new RSA generator on every call and seeds it with a SHA1PRNG SecureRandom. The
     * provider of that random source depends on whether the client configuration is active and on
     * which platform libGDX reports. The key size is fixed at 2048 bits.
     */
    public static KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");

        KeyPair result;
        synchronized (keyGen) {
            SecureRandom random;
            // Gdx.app is only read on the client; the server branch goes straight to the default
            // provider, so it never needs a running libGDX application.
            if (Configuration.isClient) {
                if (Gdx.app.getType() == Application.ApplicationType.Android) {
                    Gdx.app.log("debug", "version:" + Gdx.app.getVersion());

                    random = SecureRandom.getInstance("SHA1PRNG");
                }
                else if (Gdx.app.getType() == Application.ApplicationType.iOS ) {
                    // On iOS the random source is requested from the provider named "Crypto";
                    // getInstance throws if no provider of that name is installed.
                    random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
                }
                else {
                    random = SecureRandom.getInstance("SHA1PRNG");
                }
            }
            else {
                random = SecureRandom.getInstance("SHA1PRNG");
            }

            keyGen.initialize(2048, random);

            result = keyGen.generateKeyPair();
        }

        return result;
    }

    public static PrivateKey getPrivateKey(KeyPair keyPair) {
        return keyPair.getPrivate();
    }

    public static PublicKey getPublicKey(KeyPair keyPair) {
        return keyPair.getPublic();
    }

    /**
     * For an RSA key this is the X.509 encoding that getPublicKeyFromBytes reads back.
     */
    public static byte[] getPublicKeyAsBytes(PublicKey publicKey) {
        return publicKey.getEncoded();
    }

    /**
     * For an RSA key this is the PKCS#8 encoding that getPrivateKeyFromBytes reads back.
     */
    public static byte[] getPrivateKeyAsBytes(PrivateKey privateKey) {
        return privateKey.getEncoded();
    }

    /**
     * Encodes the text as UTF-8 first, which uncipher mirrors when it rebuilds the string.
     */
    public static byte[] cipher(PublicKey publicKey, String in) throws Exception {
        return cipher(publicKey, in.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * When GlobalParameters.useEncryption is false, the same input array is returned as it is.
     */
    public static byte[] cipher(PublicKey publicKey, byte[] in) throws Exception {
        if( GlobalParameters.useEncryption ) {
            byte[] result;

            // RSA with PKCS#1 v1.5 padding handles one block per call: with a 2048-bit key the
            // input can be at most 245 bytes (256 minus 11 bytes of padding), and longer input
            // makes doFinal throw.
            Cipher cipher = Cipher.getInstance("rsa/ecb/pkcs1padding");
            synchronized (cipher) {
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                result = cipher.doFinal(in);
            }

            return result;
        }
        else{
            return in;
        }
    }

    /**
     * Decrypts and then decodes the bytes as UTF-8, matching the encoding used by
     * cipher(PublicKey, String).
     */
    public static String uncipher(PrivateKey privateKey, byte[] in) throws Exception {
        byte[] bytes = uncipherAsBytes(privateKey, in);

        String result = new String(bytes, "UTF8");

        return result;
    }

    /**
     * Follows the same flag rule as cipher: with encryption off, the input array comes back as it
     * is.
     */
    public static byte[] uncipherAsBytes(PrivateKey privateKey, byte[] in) throws Exception {
        if( GlobalParameters.useEncryption ) {
            byte[] result;
            Cipher cipher = Cipher.getInstance("rsa/ecb/pkcs1padding");
            synchronized (cipher) {
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                result = cipher.doFinal(in);
            }

            return result;
        }
        else{
            return in;
        }
    }

    /**
     * Expects the X.509 bytes produced by getPublicKeyAsBytes; bytes in any other form make
     * generatePublic throw.
     */
    public static PublicKey getPublicKeyFromBytes(byte[] publicKey) throws Exception {
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKey);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        PublicKey result;
        synchronized (keyFactory) {
            result = keyFactory.generatePublic(pubKeySpec);
        }
        return result;
    }

    /**
     * Expects the PKCS#8 bytes produced by getPrivateKeyAsBytes; bytes in any other form make
     * generatePrivate throw.
     */
    public static PrivateKey getPrivateKeyFromBytes(byte[] privateKey) throws Exception {
        PKCS8EncodedKeySpec pkcs8Spec = new PKCS8EncodedKeySpec(privateKey);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        PrivateKey result;
        synchronized (keyFactory) {
            result = keyFactory.generatePrivate(pkcs8Spec);
        }
        return result;
    }

    public static String encodeAsBase64String(byte[] in) {
        char[] encoded = Base64Coder.encode(in);

        return new String(encoded);
    }

    public static byte[] decodeBase64String(String in) {
        return Base64Coder.decode(in);
    }

    /**
     * Hashes the UTF-8 bytes of the text with the named MessageDigest algorithm and returns
     * lowercase hex, two characters per byte, so SHA-1 gives 40 characters and SHA-512 gives 128.
     * Any exception, such as an unknown algorithm name or null text, is traced and null is
     * returned.
     */
    public static String getHashAsString(String toHash, String method) {
        try {
            String MD5 = "";
            byte[] bytesOfMessage = toHash.getBytes(StandardCharsets.UTF_8);

            MessageDigest md = MessageDigest.getInstance(method);
            byte[] digest;
            synchronized (md) {
                md.update(bytesOfMessage);
                digest = md.digest();

                for (int i = 0; i < digest.length; i++) {
                    // The mask maps the signed byte into 0..255, so -1 becomes 255 and prints as
                    // "ff". A byte of 0x0A gives "a", which the padding below turns into "0a".
                    int charValue = ((int) digest[i]) & 0xFF;
                    // Pad single hex digits with a leading zero
                    if (Integer.toHexString(charValue).length() == 1) {
                        MD5 += "0";
                    }
                    MD5 += Integer.toHexString(charValue);
                }
            }
            return MD5;
        }
        catch (Exception e) {
            Trace.print(e.getMessage());
        }
        return null;
    }

    public static String getSha1Hash(String s) {
        return getHashAsString(s, "SHA-1");
    }

    public static String getSha512Hash(String s) {
        return getHashAsString(s, "SHA-512");
    }

    // TO TEST
    public static void test() throws Exception {
        // Round trip check: encrypts "Hello world" once with the original public key and once with
        // a key rebuilt from its bytes, then decrypts both with the same private key. All three
        // printed lines should match.
        KeyPair keyPair = generateKeyPair();

        PublicKey publicKey = getPublicKey(keyPair);
        PrivateKey privateKey = getPrivateKey(keyPair);

        byte[] tmpBytesPublicKey = getPublicKeyAsBytes(publicKey);
        PublicKey tmpPublicKey = getPublicKeyFromBytes(tmpBytesPublicKey);

        String toEncrypt = "Hello world";
        String decrypt = uncipher(privateKey, cipher(publicKey, toEncrypt));
        String decryptTmp = uncipher(privateKey, cipher(tmpPublicKey, toEncrypt));

        System.out.println(toEncrypt);
        System.out.println(decrypt);
        System.out.println(decryptTmp);
    }
}
