/*
 * Turns a string into lowercase hexadecimal Blowfish cipher text under a fixed key held in the
 * class. The constructor prepares one encrypting Cipher, and every later essEncrypt call reuses
 * it. If the platform cannot supply or initialize that cipher, construction fails with a
 * TransportException that carries a message key.
 */
package com.brinera.cp.transport.util;

import com.brinera.cp.transport.TransportException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the data source passwords stored in OLAP model user comments,
 * with Blowfish; the output is hexadecimal digits.
 */
public class EssBlowfish
{
    private static final byte[] KEY = {
        (byte) 0x58, (byte) 0xb5, (byte) 0x9d, (byte) 0xE5, (byte) 0x1D, (byte) 0xc6, (byte) 0xb9, (byte) 0xfd,
        (byte) 0xd5, (byte) 0xae, (byte) 0x83, (byte) 0xdd, (byte) 0x1A, (byte) 0x0F, (byte) 0x37, (byte) 0x25 };

    private Cipher enCipher;

    public EssBlowfish()
    {
        try
        {
            enCipher = Cipher.getInstance("Blowfish");
            enCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
        }
        catch (GeneralSecurityException e)
        {
            e.printStackTrace();
            throw new TransportException("Transport.BaseAES.frameworkNotConfigured");
        }
    }

    /**
     * Synchronized because every call shares the one Cipher instance, and a Cipher must not run
     * doFinal from two threads at once. A null argument fails with a NullPointerException at
     * getBytes.
     */
    public synchronized String essEncrypt(String unencryptedString)
    {
        try
        {
            byte[] encrypted = enCipher.doFinal(unencryptedString.getBytes("UTF8"));
            StringBuilder hex = new StringBuilder(encrypted.length * 2);
            for (byte b : encrypted)
            {
                // Masking turns the signed byte into 0 to 255, so byte -1 becomes 255 and prints
                // as ff. Each byte gives exactly two digits, so the text is twice as long as the
                // cipher text.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (UnsupportedEncodingException e)
        {
            throw new Error("JRE must support UTF8 encoding");
        }
        catch (GeneralSecurityException e)
        {
            throw new Error("Java security framework is not configured properly");
        }
    }
}
