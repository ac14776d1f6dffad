/*
 * Encrypts strings to byte arrays with AES and decrypts them back, using a random 16-byte salt
 * stored twice: once in front of the UTF-8 text before encryption, and once in clear after the
 * ciphertext. The constructor builds one encrypting and one decrypting cipher from the raw key,
 * and both methods share them, which is why they are synchronized. On decryption the salt
 * recovered from inside the ciphertext must equal the trailing clear copy, or the input is
 * rejected. Subclasses supply the key and call the protected methods.
 */
package com.brinera.cp.transport.util;

import com.brinera.cp.transport.TransportException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class BaseAES
{ 

    private Cipher enCipher;
    private Cipher deCipher;
    
    /**
     * Salt size in bytes, used both as the prefix inside the plaintext and as the clear suffix
     * after the ciphertext.
     */
    private static final int saltLen = 16;

    /**
     * rawArray is the raw AES key; a key length the provider rejects makes init throw
     * InvalidKeyException, which is reported as TransportException.
     */
    public BaseAES(byte[] rawArray)
    {
        try
        {
            SecretKeySpec skeySpec = new SecretKeySpec( rawArray, "AES" );

            enCipher = Cipher.getInstance("AES");
            enCipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            deCipher = Cipher.getInstance ( "AES" );
            deCipher.init ( Cipher.DECRYPT_MODE, skeySpec);
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
            throw new TransportException("Transport.BaseAES.frameworkNotConfigured");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            throw new TransportException("Transport.BaseAES.frameworkNotConfigured");
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
            throw new TransportException("Transport.BaseAES.frameworkNotConfigured");
        }
    }

    protected synchronized byte[] encrypt ( String unencryptedString )
    {
        if ( unencryptedString == null )
        {
            throw new IllegalArgumentException("Cannot encrypt null strings");
        }
        // Whitespace-only input yields an empty array rather than ciphertext, and decrypt turns an
        // empty array into "", so such input does not round-trip.
        if ( unencryptedString.trim().length() == 0 )
        {
            return new byte[0];
        }
        byte[] clearText;
        byte[] salt;
        byte[] saltText;

        try
        {
            clearText = unencryptedString.getBytes ( "UTF8" );
            int ctLen = clearText.length;
            salt = createSalt();
            
            // Example: "abc" is 3 UTF-8 bytes, so saltText is 19 bytes, with salt at 0..15 and
            // text at 16..18.
            int fullLen = ctLen + saltLen;
            saltText = new byte[fullLen];
            System.arraycopy(salt, 0, saltText, 0, saltLen);
            System.arraycopy(clearText, 0, saltText, saltLen, ctLen);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            throw new Error("JRE must support UTF8 encoding");
        }
        byte[] encrText;
        try
        {
            // Output is the ciphertext followed by the 16 clear salt bytes, so its length is
            // encrLen + 16.
            encrText = enCipher.doFinal(saltText);
            int encrLen = encrText.length;
            int fullLen = encrLen + saltLen;
            byte[] fullEncr = new byte[fullLen];
            System.arraycopy(encrText, 0, fullEncr, 0, encrLen);
            System.arraycopy(salt, 0, fullEncr, encrLen, saltLen);
            return fullEncr;
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
            throw new Error("Java security framework is not configured properly");
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
            throw new Error("Java security framework is not configured properly");
        }
    }

    protected synchronized String decrypt ( byte[] encryptedString )
    {
        if ( encryptedString == null )
        {
            throw new IllegalArgumentException("Cannot decrypt null strings");
        }
        if ( encryptedString.length == 0 )
        {
            return new String("");
        }
        // Separate salt from encryptedString
        byte[] saltEnd = new byte[saltLen];
        // The last 16 bytes are the clear salt and the rest is ciphertext; a 48-byte input gives
        // ciphertext 0..31 and salt 32..47.
        int encLen = encryptedString.length - saltLen;
        byte[] encBytes = new byte[encLen];
        System.arraycopy(encryptedString, encLen, saltEnd, 0, saltLen);
        System.arraycopy(encryptedString, 0, encBytes, 0, encLen);
        
        // Create correct text to decrypt
        byte[] saltText;

        try
        {
            saltText = deCipher.doFinal(encBytes);
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
            throw new Error("Java security framework is not configured properly");
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
            throw new Error("Java security framework is not configured properly");
        }
        
        byte[] checkSalt = new byte[saltLen];
        // Decrypted bytes begin with the salt that encrypt put in front of the text; what follows
        // is the UTF-8 text.
        int ctLen = saltText.length - saltLen;
        byte[] clearText = new byte[ctLen];
        System.arraycopy(saltText, 0, checkSalt, 0, saltLen);
        System.arraycopy(saltText, saltLen, clearText, 0, ctLen);

        // Sanity check to verify salt is valid
        boolean checkSum = Arrays.equals(checkSalt, saltEnd);
        // A mismatch between the decrypted salt and the trailing clear salt means key or data do
        // not belong together; it is reported as an IllegalArgumentException.
        if (! checkSum)
        {
            throw new IllegalArgumentException("Decryption error");
        }
        try
        {
            return new String ( clearText, "UTF8" );
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            throw new Error("JRE must support UTF8 encoding");
        }
    }

    
    /**
     * Each call draws 16 fresh bytes, so encrypting the same string twice gives different output.
     */
    private byte[] createSalt()
    {
        byte[] newSalt = new byte[saltLen];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(newSalt);
        return newSalt;
    }

}
