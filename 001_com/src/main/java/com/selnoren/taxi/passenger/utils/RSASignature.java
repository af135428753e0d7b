/*
 * Provides RSA helpers that work on Base64 text: PKCS#1 v1.5 block encryption with a public key,
 * decryption with a private key, and SHA1withRSA signing and checking. Each call builds its own
 * key, Cipher or Signature from the Base64 key string, so no state is shared and the methods can
 * be called in any order. Public keys are read as X.509 encodings and private keys as PKCS#8.
 * verifyParams flattens a request's parameter map into one sorted key=value&... string and hands
 * it to verifyWithCharset.
 */
package com.selnoren.taxi.passenger.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;

public class RSASignature {
	// 公钥
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB";
	/**
	 * sign, verify and verifyWithCharset all use this algorithm, so the signing side and the
	 * checking side must agree on it or every check returns false.
	 */
	public static final String SIGN_ALGORITHM = "SHA1WithRSA";//签名算法
	// RSA最大加密明文大小 
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * RSA解密
     *
     * @param content Base64编码的密文
     * @param privateKey Base64编码的私钥
     * @return 解密后的明文
     */
    public static String decrypt(String content, String privateKey) throws Exception {
        // Key parsing, cipher setup and each block all throw to the caller here, whereas sign and
        // verify catch their failures.
        PrivateKey prikey = getPrivateKey(privateKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, prikey);
        InputStream ins = new ByteArrayInputStream(Base64.decode(content));
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        // 将需要解密的内容按128字节拆开解密
        byte[] buf = new byte[128];
        int bufl;
        // Each read of up to 128 bytes is taken as one whole ciphertext block, which is the block
        // size of a 1024-bit key. The ciphertext should therefore be a multiple of 128 bytes; for
        // example, 256 bytes decrypt as two blocks whose plain texts are joined.
        while ((bufl = ins.read(buf)) != -1) {
            byte[] block = null;
            // A short last read is copied into an array of exact size, because passing all of buf
            // would also decrypt bytes left over from the previous block.
            if (buf.length == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];
                for (int i = 0; i < bufl; i++) {
                    block[i] = buf[i];
                }
            }
            writer.write(cipher.doFinal(block));
        }
        return new String(writer.toByteArray(), "utf-8");
    }

    /**
     * Builds the key from the PKCS#8 bytes of the decoded text; a malformed key throws from
     * generatePrivate.
     */
    public static PrivateKey getPrivateKey(String key) throws Exception {
        byte[] keyBytes;
        keyBytes = Base64.decode(key);

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        return privateKey;
    }

    /**
	 * 签名
	 *
	 * @param content	签名的内容
	 * @param privateKey 私钥
	 * @return 签名值
	 */
	public static String sign(String content, String privateKey) {
		String charset = "utf-8";
		try {
			// Parses the key the same way as getPrivateKey, but inside the try, so a bad key ends
			// in the catch below instead of reaching the caller.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64.decode(privateKey) );
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);

		    Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		    
		    signature.initSign(priKey);
		    // The content is signed as UTF-8 bytes; verify uses the same charset, while
		    // verifyWithCharset lets the caller choose it.
		    signature.update( content.getBytes(charset) );

		    byte[] signed = signature.sign();
		    
		    return Base64.encode(signed);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached only after an exception, so null means no signature was made, whether the key,
		// the algorithm or the encoding failed.
		return null;
	}
    
    /**
	 * 公钥验签名
	 * 
	 * @param content  签名之前的明文
     * @param sign  签名信息的字符串
	 * @param public_key  公钥的字符串
	 * @return 签名是否有效
	 */
	public static boolean verify(String content, String sign, String public_key){
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(public_key);
	        PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
	        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
	        signature.initVerify(pubKey);
	        signature.update(content.getBytes("utf-8"));
	        // 验证签名是否有效
	        return signature.verify(Base64.decode(sign));
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as malformed key or signature text, ends here, so false covers both an
		// invalid signature and unusable input.
		return false;
	}
	
	/**
	 * 公钥验签名
	 * 
	 * @param content  签名之前的明文
     * @param sign  签名信息的字符串
	 * @param public_key  公钥的字符串
	 * @param charset 签名前明文的编码
	 * @return 签名是否有效
	 */
	public static boolean verifyWithCharset(String content, String sign, String public_key, String charset){
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(public_key);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
	        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
	        signature.initVerify(pubKey);
	        // An unknown charset name throws UnsupportedEncodingException, which the catch turns
	        // into false.
	        signature.update(content.getBytes(charset));
	        // 验证签名是否有效
	        return signature.verify(Base64.decode(sign));
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 请求参数的公钥验签名，参数按键排序后拼接成 key=value&... 再验签
	 * 
	 * @param _map 请求参数
	 * @param sign 签名信息的字符串
	 * @param public_key 公钥的字符串
	 * @param charset 签名前明文的编码
	 * @return 签名是否有效
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static boolean verifyParams(Map<String, String[]> _map, String sign, String public_key, String charset) {
		// TreeMap keeps keys in natural String order, and that order fixes the order of the pairs
		// in the signed text. A null key makes put throw, and this method does not catch that
		// exception.
		Map<String, String> map = new TreeMap<String, String>();
		for(Map.Entry<String, String[]> en : _map.entrySet()) {
			String key = en.getKey();
			String[] values = en.getValue();
			// These two keys are left out of the signed text.
			if("sign".equals(key) || "sign_type".equals(key))
				continue;
			// A missing or empty value is kept as null so the key still appears, written as key=
			// with nothing after it.
			if(values == null || values.length == 0)
				map.put(key, null);
			else if(values.length == 1)
				map.put(key, values[0]);
			else {
				// Several values are joined as [a,b,c]; StringBuilder appends a null element as
				// the text null.
				StringBuilder bud = new StringBuilder();
				bud.append('[');
				for(int i=0; i<values.length; i++) {
					bud.append(values[i]);
					if(i < values.length-1)
						bud.append(',');
				}
				bud.append(']');
				map.put(key, bud.toString());
			}
		}
		Set<Map.Entry<String, String>> keys = ((Map)map).entrySet();
		StringBuilder param = new StringBuilder();
		int index = 0;
		for (Iterator<Map.Entry<String, String>> i = keys.iterator(); i.hasNext();) {
			Map.Entry<String, String> e = i.next();
			String key = e.getKey();
			Object value = e.getValue();
			param.append(key).append("=");
			if(value != null) {		// 如果value为null，则什么事情也不做
				Class<? extends Object> clazz = value.getClass();
				if (clazz.isArray()) {		// 如果value是数组
					int len = Array.getLength(value);
					param.append('[');
					for(int j=0; j<len; j++) {
						Object obj = Array.get(value, j);
						if(obj != null)
							param.append(obj);
						else
							param.append("");
						if(j < len-1)
							param.append(',');
					}
					param.append(']');
				}
				else {
					param.append(value);
				}
			}
			// An & goes between pairs but not after the last one. For example, {b:[2], a:[1,3],
			// sign:[x]} becomes a=[1,3]&b=2.
			if(index < map.entrySet().size() - 1)
				param.append("&");
			index++;
		}
		
		return verifyWithCharset(param.toString(), sign, public_key, charset);
	}
    
	/**
     * 用公钥 加密
     * @param origin 明文
     * @param pubkeyvalue 公钥
     * @return Base64编码的密文
     */
    public static String encrypt(String origin, String pubkeyvalue) throws Exception {
    	// PKCS#1 v1.5 padding takes 11 bytes of each block, so 117 is the most plain text a
    	// 128-byte block of a 1024-bit key can hold; a larger key can take a larger block through
    	// encryptWithBlockSize.
    	return encryptWithBlockSize(origin, pubkeyvalue, MAX_ENCRYPT_BLOCK);
    }
    
    /**
     * 用公钥 加密字节数组
     * @param bytes 明文
     * @param pubkeyvalue 公钥
     * @return Base64编码的密文
     */
    public static String encryptBytes(byte[] bytes,String pubkeyvalue) throws Exception {
    	return encryptBytesWithBlockSize(bytes, pubkeyvalue, MAX_ENCRYPT_BLOCK);
    }
    
    /**
     * 用公钥 加密字符串 指定块大小
     * @param origin 明文
     * @param pubkeyvalue 公钥
     * @param maxEncryptBlock 块大小
     * @return Base64编码的密文
     */
    public static String encryptWithBlockSize(String origin, String pubkeyvalue, int maxEncryptBlock) throws Exception {
    	// The text is encrypted as UTF-8 bytes, and decrypt reads its output back as UTF-8.
    	byte[] bytes = origin.getBytes("UTF-8");
    	return encryptBytesWithBlockSize(bytes, pubkeyvalue, maxEncryptBlock);
    }
    
    /**
     * 用公钥 加密字节数组 指定块大小
     * @param bytes 明文
     * @param pubkeyvalue 公钥
     * @param maxEncryptBlock 块大小
     * @return Base64编码的密文
     */
    public static String encryptBytesWithBlockSize(byte[] bytes, String pubkeyvalue, int maxEncryptBlock) throws Exception {
    	byte[] publicbytes = Base64.decode(pubkeyvalue);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicbytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicK = keyFactory.generatePublic(x509KeySpec);				
        // ECB with PKCS#1 padding encrypts each chunk as a separate RSA block, which is why the
        // data is cut into pieces no longer than maxEncryptBlock.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE,publicK);
        int inputLen = bytes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            // Each pass encrypts a full chunk, or the remainder on the last pass. For example, 300
            // bytes with a block size of 117 give chunks of 117, 117 and 66 bytes, and each chunk
            // yields one ciphertext block of the key's size.
            if (inputLen - offSet > maxEncryptBlock) {
                cache = cipher.doFinal(bytes, offSet, maxEncryptBlock);
            } else {
                cache = cipher.doFinal(bytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the pass count, so maxEncryptBlock must be positive
            // for the loop to move forward. Empty input skips the loop and returns the Base64 of
            // an empty array.
            offSet = i * maxEncryptBlock;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
     // 加密后的字符串
        return Base64.encode(encryptedData);
    }
    
}
