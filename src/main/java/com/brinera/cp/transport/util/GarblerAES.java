package com.brinera.cp.transport.util;

/**
 * Garbles the passwords that a client sends to sign in, with the key that
 * the client and the server share.
 */
public class GarblerAES extends BaseAES
{
    /**
     * The server must hold the same key, or garbleDecrypt cannot recover the password.
     */
    private static final byte[] KEY = {
        (byte) 0xFD, (byte) 0xf8, (byte) 0x83, (byte) 0x40, (byte) 0x1C, (byte) 0x5e, (byte) 0x0c, (byte) 0x96,
        (byte) 0xfd, (byte) 0xba, (byte) 0x3E, (byte) 0xa8, (byte) 0xe2, (byte) 0xae, (byte) 0xf6, (byte) 0x47 };

    public GarblerAES()
    {
        super(KEY);
    }

    /**
     * Returns raw cipher bytes; NetworkAES turns its bytes into hex text instead.
     */
    public byte[] garbleEncrypt(String unencryptedString)
    {
        return encrypt(unencryptedString);
    }

    /**
     * The server's half: recovers what garbleEncrypt garbled.
     */
    public String garbleDecrypt(byte[] encrypted)
    {
        return decrypt(encrypted);
    }
}
