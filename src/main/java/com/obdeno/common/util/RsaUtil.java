/*
 * Encrypts a message with an RSA public key embedded as a PEM text block. encryptWithTimestamp
 * prefixes the message with the current Unix time in seconds and passes it to rsaEncrypt.
 * rsaEncrypt parses the key through loadPublicKey, encrypts with PKCS#1 v1.5 padding and returns
 * Base64 text. Any failure along the way is logged and turns into a null result.
 */
package com.obdeno.common.util;

import android.text.TextUtils;
import android.util.Base64;

import com.obdeno.common.prefs.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    /**
     * 用RSA加密消息
     * @param sourceStr 消息原文
     * @return 加密后的密文
     */
    public static String encryptWithTimestamp(String sourceStr){
        String dataToEncrypt = null;
        if( sourceStr != null ){
            // 消息前加上秒级时间戳
            dataToEncrypt = System.currentTimeMillis() / 1000 + "|" + sourceStr;
            return rsaEncrypt(dataToEncrypt, "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArab2jhyLLBcsL9wV0XVg\nUphaF2yzcz51ZSRK+5XI3aq2w59gafx8URXyq4iM1Mh9Oql1nvrlTt2NFFZ1R/OQ\nvvqKXzdd/dL9LUrvUyJiNGzVOPmw0sSAUtG3VDO1oPa1h1+9b9d17C0g74llOdCq\n6QmvnUFRaGeTmoN3GZ+w/Of0ZN5SXs6fuxXIs1g35lHFhbvvOxOT6zCg8Q0x9SCf\nc7KMh2znL0rK6TCbBVHExmR5jISqhUKRwGGjQIEOnBK4Kx5dsdB2YpCi7ficKYP3\nhc6+CdoQFlGqPpXIaBupgA6NJF/UQ8XP5trxod7gWzl9oABbZmzI9K7f/Mi45sWr\nFwIDAQAB\n-----END PUBLIC KEY-----");
        }
        return null;
    }

    private static String rsaEncrypt(String sourceStr, String pubKeyStr){
        String encryptedStr = null;
        if(sourceStr != null && !TextUtils.isEmpty(pubKeyStr)) {
            try{
                Cipher cp = Cipher.getInstance("RSA/NONE/PKCS1Padding");
                cp.init(Cipher.ENCRYPT_MODE, loadPublicKey(pubKeyStr));
                // PKCS#1 v1.5 padding takes 11 bytes, so the UTF-8 text must fit within the key's
                // modulus length minus 11, or doFinal throws and null is returned.
                byte[] encryptedBytes = cp.doFinal(sourceStr.getBytes("UTF-8"));
                // NO_WRAP keeps the Base64 output on one line.
                encryptedStr = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
            }catch (Throwable t){
                LogUtil.log(t.getMessage());
            }
        }
        return encryptedStr;
    }

    private static PublicKey loadPublicKey(String pubKeyStr){
        PublicKey publicKey = null;
        if(!TextUtils.isEmpty(pubKeyStr)){
            try{
                BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(pubKeyStr.getBytes("UTF-8"))));
                String readLineStr = null;
                StringBuilder keyBuilderStr = new StringBuilder();
                // Lines before the BEGIN marker are skipped; the lines between BEGIN and END are
                // trimmed and joined into one Base64 string.
                while( (readLineStr = br.readLine()) != null){
                    if(readLineStr.contains("-----BEGIN PUBLIC KEY-----")){
                        while( (readLineStr = br.readLine()) != null){
                            if(readLineStr.contains("-----END PUBLIC KEY-----")){
                                break;
                            }else{
                                keyBuilderStr.append(readLineStr.trim());
                            }
                        }
                        break;
                    }
                }

                br.close();

                // After the loops, readLineStr holds the END line only when both markers were
                // found; otherwise it is null, no key is built, and the later cipher init fails
                // and is logged.
                if(!TextUtils.isEmpty(readLineStr)){
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, the form
                    // a BEGIN PUBLIC KEY block carries.
                    publicKey = keyFactory.generatePublic( new X509EncodedKeySpec(Base64.decode(keyBuilderStr.toString().getBytes(), Base64.DEFAULT)));
                }
            }catch(Throwable t){
                LogUtil.log(t.getMessage());
            }
        }
        return publicKey;
    }
}
