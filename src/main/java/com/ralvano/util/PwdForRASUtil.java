/*
 * Encrypts a string's UTF-8 bytes with a fixed RSA public key and returns the ciphertext as
 * single-line Base64.
 */
package com.ralvano.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（PKCS#1），结果 Base64；私钥在服务器端
 */
public class PwdForRASUtil {

	/** X.509 DER 公钥，Base64 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCigDL3PEf3TVt1tZ18JRskLUTCvdHfN3lyhfY85DhYXlShXMzzeVdEyB/HJ+sOWT/c0Tsq7uIxogJ38Kf++VMnXMDNW6sfuGO+TfdoR8wWxZ+kU7HfaIXiEiH4XHNOlAEpgaAPXXPtasbfM0GuEZihJGweLw92WtZbOgI/FWr5GwIDAQAB";

	public static String getinfoToString(String info) throws Exception {
		byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
		// The key is parsed on every call; a bad key or missing algorithm throws, and the method
		// passes that to its caller.
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Input longer than the key allows makes doFinal throw; NO_WRAP keeps the result on one
		// line.
		return Base64.encodeToString(cipher.doFinal(info.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
