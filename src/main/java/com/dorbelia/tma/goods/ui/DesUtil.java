/*
 * Encrypts and decrypts strings with DES using the fixed KEY, writing the cipher bytes as a
 * base-16 number so they can be passed around as text. DesDecoding reverses each step of
 * DesEncoding in order: hex to bytes, decrypt, bytes to string.
 */
package com.dorbelia.tma.goods.ui;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {	 

	/**
	 * DESKeySpec reads only the first 8 bytes of this string in the platform default encoding and
	 * throws if there are fewer.
	 */
	public static final String KEY = "DES_KEY_PLACEHOLDER";
	 
	/**
	 * 加密
	 * 
	 * @param src 明文
	 * @return 密文
	 * @throws Exception
	 */
	public static String DesEncoding(String src) throws Exception {
		// DES算法要求有一个可信任的随机数源
		SecureRandom sr = new SecureRandom();
		
		// 从原始密匙数据创建DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(KEY.getBytes());
		
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成
		// 一个SecretKey对象
		SecretKeyFactory	keyFactory = SecretKeyFactory.getInstance("des");
		
		SecretKey key = keyFactory.generateSecret(dks);
		
		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance("des");
		
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, key, sr);
		
		// 现在，获取数据并加密
		// 正式执行加密操作
		byte [] encryPassword = cipher.doFinal(src.getBytes());
		
		// The cipher bytes are read as a signed two's-complement integer and written in hex, so a
		// first byte of 0x80 or above gives a leading minus sign; DesDecoding parses the hex back
		// and uses toByteArray to rebuild the bytes.
		BigInteger cipherInt = new BigInteger(encryPassword);
		return cipherInt.toString(16);
	}
 
	/**
	 * 解密
	 * 
	 * @param src 密文
	 * @return 明文
	 * @throws Exception
	 */
	public static String DesDecoding(String src) throws Exception {
		// DES算法要求有一个可信任的随机数源
		SecureRandom sr = new SecureRandom();
		
		// 从原始密匙数据创建DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(KEY.getBytes());
		
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成
		// 一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("des");
		SecretKey key = keyFactory.generateSecret(dks);
		
		BigInteger cipherInt = new BigInteger(src, 16);
		
		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance("des");
		
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, key, sr);
		
		// 现在，获取数据并解密
		// 正式执行解密操作
		byte [] decryPassword = cipher.doFinal(cipherInt.toByteArray());
		
		// The plaintext is rebuilt with the platform default charset, matching src.getBytes() in
		// DesEncoding.
		return new String(decryPassword);
	}
 
}
