package com.evtavik.paybox;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5 padding) for the card number kept in the preferences. The 256-bit key is
 * the SHA-256 of MESSAGE.PAYBOX_PRESENT. The result is Base64 of a random 16-byte IV followed by
 * the cipher text, so it is always longer than 16 characters. "" encodes and decodes to "".
 */
public class AES256Chiper {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LEN = 16;

	private SecretKeySpec getKey() throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(MESSAGE.PAYBOX_PRESENT.getBytes("UTF-8"));
		return new SecretKeySpec(key, "AES");
	}

	public String aesEncode(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		if (str == null || str.equals("")) return "";

		byte[] iv = new byte[IV_LEN];
		new SecureRandom().nextBytes(iv);

		Cipher c = Cipher.getInstance(TRANSFORMATION);
		c.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
		byte[] enc = c.doFinal(str.getBytes("UTF-8"));

		byte[] out = new byte[IV_LEN + enc.length];
		System.arraycopy(iv, 0, out, 0, IV_LEN);
		System.arraycopy(enc, 0, out, IV_LEN, enc.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String aesDecode(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		if (str == null || str.equals("")) return "";

		byte[] in = Base64.decode(str, Base64.NO_WRAP);
		// Shorter than an IV plus one block cannot be ours
		if (in.length < IV_LEN * 2) throw new IllegalBlockSizeException("input too short");

		Cipher c = Cipher.getInstance(TRANSFORMATION);
		c.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(in, 0, IV_LEN));
		return new String(c.doFinal(in, IV_LEN, in.length - IV_LEN), "UTF-8");
	}
}
