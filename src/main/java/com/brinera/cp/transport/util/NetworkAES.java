/*
 * Encrypts passwords with AES under a fixed key so they can be written into CPL text as
 * hexadecimal digits and read back. netEncrypt hex-encodes what encrypt returns, and netDecrypt
 * turns such digits back into bytes for decrypt.
 */
package com.brinera.cp.transport.util;

/**
 * Encrypts the passwords that travel inside CPL text (as
 * <code>encrypted password '...'</code>), so its output is printable: the
 * cipher text as hexadecimal digits.
 */
public class NetworkAES extends BaseAES
{
    private static final byte[] KEY = {
        (byte) 0xe9, (byte) 0x06, (byte) 0x34, (byte) 0xbc, (byte) 0xd8, (byte) 0x9e, (byte) 0xD7, (byte) 0x57,
        (byte) 0x64, (byte) 0xb2, (byte) 0x23, (byte) 0xe8, (byte) 0xd3, (byte) 0xb0, (byte) 0x16, (byte) 0x72 };

    public NetworkAES()
    {
        super(KEY);
    }

    public String netEncrypt(String unencryptedString)
    {
        byte[] encrypted = encrypt(unencryptedString);
        StringBuilder hex = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted)
        {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public String netDecrypt(String encryptedString)
    {
        if (encryptedString == null)
        {
            throw new IllegalArgumentException("Cannot decrypt null strings");
        }
        // Two digits make one byte, so an odd trailing digit is dropped. "ff" parses to 255, and
        // the cast makes it -1. A pair that is not hexadecimal throws NumberFormatException.
        byte[] encrypted = new byte[encryptedString.length() / 2];
        for (int i = 0; i < encrypted.length; i++)
        {
            encrypted[i] = (byte) Integer.parseInt(encryptedString.substring(2 * i, 2 * i + 2), 16);
        }
        return decrypt(encrypted);
    }
}
