package com.garlera.doannhac.aes;

import javax.crypto.SecretKey;

/**
 * JNCryptor interface.
 */
public interface JNCryptor {
    /**
     * Return the format version used by this cryptor.
     * 
     * @return the version number.
     */
    public int getVersionNumber();

    /**
     * Return the PBKDF iteration count used by this cryptor.
     * 
     * @return the iteration count.
     */
    public int getPBKDFIterations();

    /**
     * Set the PBKDF iteration count used by this cryptor.
     * 
     * @param pbkdfIterations
     *            a positive iteration count.
     */
    public void setPBKDFIterations(int pbkdfIterations);

    /**
     * Create an AES key from a password and salt.
     * 
     * @param password
     *            a password of any length.
     * @param salt
     *            the salt.
     * @return a SecretKey containing the key material.
     * @throws CryptorException
     *             if AES keys aren't available or another error occurs.
     */
    public SecretKey keyForPassword(char[] password, byte[] salt)
            throws CryptorException;

    /**
     * Encrypt the given plaintext using the given AES keys.
     * 
     * This method is thread safe.
     * 
     * @param plaintext
     *            the plaintext to be encrypted. May be empty (zero length).
     * @param encryptionKey
     *            the AES key.
     * @param hmacKey
     *            the HMAC key.
     * @return the ciphertext.
     * @throws CryptorException
     *             if a runtime security error occurred.
     */
    public byte[] encryptData(byte[] plaintext, SecretKey encryptionKey, SecretKey hmacKey)
            throws CryptorException;

    /** Encrypt the given plaintext using this password.
     * 
     * This method is thread safe.
     *
     * @param plaintext    the plaintext to be encrypted.
     * @param password    A password for the encryption keys.
     * @return the resulting ciphertext.
     * @throws CryptorException     if a runtime security error occurred.
     */
    public byte[] encryptData(byte[] plaintext, char[] password) throws CryptorException;

    /** Decrypt the given ciphertext using the given AES keys.
     * 
     * This method is thread safe.
     *
     * @param ciphertext    the ciphertext to be decrypted.
     * @param encryptionKey    the AES key.
     * @param hmacKey        the HMAC key.
     * @return the decrypted plaintext.
     * @throws InvalidHMACException     if the HMAC check failed.
     * @throws CryptorException     for other security-related errors.
     */
    public byte[] decryptData(byte[] ciphertext, SecretKey encryptionKey, SecretKey hmacKey)
        throws CryptorException, InvalidHMACException;

    /** Decrypt the given ciphertext using this password.
     * 
     * This method is thread safe.
     *
     * @param ciphertext    the ciphertext to be decrypted.
     * @param password        a password for the encryption keys.
     * @return the decrypted plaintext.
     * @throws InvalidHMACException     if the HMAC check failed.
     * @throws CryptorException     for other security-related errors.
     */
    public byte[] decryptData(byte[] ciphertext, char[] password)
        throws CryptorException, InvalidHMACException;
}
