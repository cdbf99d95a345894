/*
 * Encrypts strings with AES/CBC under a key derived from an application id and a salt, passes the
 * bytes through Base64.encode, and reverses this on decryption. The constructor builds one
 * encrypting and one decrypting Cipher, which every later call reuses. Encryption puts the header
 * before the text, and decryption accepts a result only if it starts with that header.
 */
package com.nordadex.android.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator {
    private static final String UTF8 = "UTF-8";

    private static final String KEYGEN_ALGORITHM = "PBEWITHSHAAND256BITAES-CBC-BC";

    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    private Cipher encryptor;

    private Cipher decryptor;

    private String header;

    /**
     * Both ciphers start from this one 16-byte IV, which is one AES block.
     */
    private static final byte[] IV = new byte[]{-16, 74, -71, 80, 32, 101, 47, -72, 117, 41, 0, -92, 70, -65, -12, 17};

    public AESObfuscator(byte[] salt, String applicationId) {
        this(salt, applicationId, null);
    }

    public AESObfuscator(byte[] salt, String applicationId, String header) {
        if (header == null) {
            this.header = "";
        } else {
            this.header = header;
        }

        try {
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(KEYGEN_ALGORITHM);

            // The application id is the password, with 1024 iterations and a 256-bit key. A null
            // id throws before any key work is done.
            KeySpec keySpec = new PBEKeySpec(applicationId.toCharArray(), salt, 1024, 256);
            SecretKey tmp = secretKeyFactory.generateSecret(keySpec);
            SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");

            encryptor = Cipher.getInstance(CIPHER_ALGORITHM);
            encryptor.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(IV));

            decryptor = Cipher.getInstance(CIPHER_ALGORITHM);
            decryptor.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(IV));

        } catch (GeneralSecurityException e) {
            // A missing algorithm makes construction fail outright, so an instance always has both
            // ciphers.
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String obfuscate(String original) {
        if (original == null) {
            return null;
        }
        try {
            // doFinal returns the Cipher to its initialized state, so each call can reuse it.
            // Calls on one instance must not overlap across threads.
            return Base64.encode(encryptor.doFinal((header + original).getBytes(UTF8)));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Invalid environment", e);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String unobfuscate(String obfuscated) throws ValidationException {
        if (obfuscated == null) {
            return null;
        }
        try {
            String result = new String(decryptor.doFinal(Base64.decode(obfuscated)), UTF8);
            // A ValidationException thrown here is checked, so it passes the handlers below
            // unchanged.
            if (result.indexOf(header) != 0) {
                throw new ValidationException("Header not found (invalid data or key):" + obfuscated);
            }
            return result.substring(header.length(), result.length());
        } catch (RuntimeException e) {
            throw new ValidationException(e);
        } catch (IllegalBlockSizeException e) {
            throw new ValidationException(e);
        } catch (BadPaddingException e) {
            throw new ValidationException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Invalid environment", e);
        } catch (Base64DecoderException e) {
            throw new ValidationException(e);
        }
    }

    public class ValidationException extends Exception {

        public ValidationException(String s) {
            super(s);
        }

        public ValidationException(Exception e) {
            super(e);
        }

    }

}
