package com.mivalio.bridge.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密算法
 */
public class RSASignature {

  /**
   * 使用给定的公钥加密数据
   *
   * @param publicKey 公钥内容
   */
  public static String encryptWithPublicKey(String data, String publicKey)
      throws Exception {
    // With PKCS#1 v1.5 padding, each block can be at most key bytes minus 11. For a 1024-bit key
    // that is 128 - 11 = 117.
    return encryptUtf8WithPublicKey(data, publicKey, 117);
  }


  /**
   * 使用给定的公钥加密Utf8编码数据
   *
   * @param publicKey 公钥内容
   */
  public static String encryptUtf8WithPublicKey(String data, String publicKey,int length)
      throws Exception {
    return encryptBlocksWithPublicKey(data.getBytes("UTF-8"), publicKey,length);

  }

  /**
   * 分段使用公钥加密，每段blockSize个字节,最终返回base64编码的结果
   */
  public static String encryptBlocksWithPublicKey(byte[] plainData,
      String publicKey, int blockSize) throws Exception {

    //加载公钥
    byte[] publicKeyBytes = Base64.decode(publicKey);
    X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    PublicKey publicK = keyFactory.generatePublic(x509KeySpec);

    // ECB here just means each block is encrypted on its own. Every block comes out as a full
    // key-length ciphertext.
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.ENCRYPT_MODE, publicK);

    int inputLen = plainData.length;

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    int offSet = 0;
    int i = 0;
    // 对数据分段加密
    while (inputLen - offSet > 0) {
      byte[] cache;
      if (inputLen - offSet > blockSize) {
        cache = cipher.doFinal(plainData, offSet, blockSize);
      } else {
        cache = cipher.doFinal(plainData, offSet, inputLen - offSet);
      }
      out.write(cache, 0, cache.length);
      i++;
      offSet = i * blockSize;
    }

    byte[] encryptedData = out.toByteArray();
    out.close();

    return Base64.encode(encryptedData);
  }


}
