/*
 * Signs HTTP requests and encrypts stored strings. sign builds a string from the request's form
 * fields or URL query, the sign key, and the timestamp, trace id and device id. It URL-decodes
 * that string and returns its MD5 hex. encrypt and decrypt share AES/CBC ciphers built together on
 * first use by initCiphers, keyed by the session token with the school id as IV, and exchange
 * Base64 text.
 */
package com.velnenix.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求加签及加解密
 */
public class RequestSigner {

    /**
     * Key bytes must be 16, 24 or 32 long and IV bytes 16, or init throws; such exceptions are
     * caught and ignored here.
     */
    public static void initCiphers() {

        String sesstionToken = AppUtils.getSessionToken();
        SecretKeySpec keySpec = new SecretKeySpec(sesstionToken.getBytes(), "AES");
        try {
            //初始化加密信息
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(AppUtils.getSchoolId().getBytes());
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
        } catch (Exception e) {
        }

        try {
            //初始化解密信息
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec reversiveIv = new IvParameterSpec(AppUtils.getSchoolId().getBytes());
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, reversiveIv);
        } catch (Exception e) {
        }
    }

    public static String sign(Request request, String signKey, String traceId, long timestamp) {

        String query = "";
        // Only POST with a FormBody and GET contribute a query; other methods and body types sign
        // with an empty query.
        if (request.method().equals("POST")) {
            RequestBody body = request.body();
            if (body instanceof FormBody) {
                query = mapToQuery(formBodyToMap((FormBody) body));
            }
        } else if (request.method().equals("GET")) {
            // Keeps the text between the first question mark and any second one.
            String[] parts = request.url().url().toString().split("\\?");
            if (parts.length > 1) {
                query = parts[1];
            }
        }

        // The pieces are joined without separators: query a=1, key K, timestamp 5, trace t and
        // device D give a=1Ktimestamp=5&trace-id=t&device-id=D before decoding.
        String digestQuery = urlDecode(query + signKey + buildParams(traceId, timestamp));

        return Md5Util.md5(digestQuery);
    }

    private static String buildParams(String traceId, long timestamp) {
        return "timestamp=" + timestamp + "&trace-id=" + traceId + "&device-id=" + DensityUtil.getDeviceId();
    }

    private static String urlDecode(String value) {
        if (TextUtils.isEmpty(value))
            return "";
        try {
            // Decodes percent escapes and plus signs; a malformed escape makes decode throw, and
            // the method then returns an empty string.
            return URLDecoder.decode(new String(value.getBytes(), StandardCharsets.UTF_8), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 表单键值对转换为map
     *
     * @param formBody 表单请求体
     */
    public static Map<String, String> formBodyToMap(FormBody formBody) {
        // The TreeMap sorts by encoded name, and a repeated name keeps only its last value.
        Map<String, String> params = new TreeMap<>();
        if (formBody == null) {
            return params;
        }
        for (int i = 0; i < formBody.size(); i++) {
            params.put(formBody.encodedName(i), formBody.encodedValue(i));
        }
        return params;
    }

    /**
     * 将集合转为query字符串
     *
     * @param map map集合
     * @return 拼接好的字符串query
     */
    public static String mapToQuery(Map<String, String> map) {
        // Sorts again, trims each value (so values must be non-null), joins the pairs with & and
        // drops the leading &: {b=' 2', a=1} gives a=1&b=2, and an empty map gives an empty
        // string.
        Map<String, String> paramsTreeMap = new TreeMap<>(map);
        StringBuilder paramsStringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = paramsTreeMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue().trim();
            paramsStringBuilder.append("&");
            paramsStringBuilder.append(key);
            paramsStringBuilder.append("=");
            paramsStringBuilder.append(value);
        }
        return paramsStringBuilder.toString().replaceFirst("&", "");
    }


    private static Cipher encryptCipher;

    public static synchronized String encrypt(String content) {
        try {
            if (encryptCipher == null) {
                synchronized (RequestSigner.class) {
                    if (encryptCipher == null) {
                        initCiphers();
                    }
                }
            }
            // doFinal resets the cipher to its initialized state, so the same instance can encrypt
            // again with the same IV; any failure makes the method return null.
            byte[] encryptedData = encryptCipher.doFinal(content.getBytes());
            encryptedData = Base64.encode(encryptedData, Base64.DEFAULT);
            return new String(encryptedData);
        } catch (Exception e) {
            return null;
        }

    }

    private static Cipher decryptCipher;

    public static synchronized String decrypt(String encryptContent) {
        try {
            if (TextUtils.isEmpty(encryptContent)) {
                return encryptContent;
            }
            if (decryptCipher == null) {
                synchronized (RequestSigner.class) {
                    if (decryptCipher == null) {
                        initCiphers();
                    }
                }
            }
            // Base64.DEFAULT here accepts the line breaks that encrypt's DEFAULT encoding adds;
            // any failure returns the input unchanged, so plain text passes through.
            byte[] data = Base64.decode(encryptContent, Base64.DEFAULT);
            byte[] decryptedData = decryptCipher.doFinal(data);
            return new String(decryptedData);
        } catch (Exception e) {
            return encryptContent;
        }
    }
}
