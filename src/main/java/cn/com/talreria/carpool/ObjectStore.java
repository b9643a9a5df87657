/*
 * Process-wide registry that maps generated string keys to AuthInfo objects, plus two static
 * string helpers. getInstance lazily creates the single store. putObject hands out keys "1", "2"
 * and so on from a static counter, and getObject and removeObject take those keys. randomString
 * builds random alphanumeric text, and xorHexDecode turns hex text back into characters by XOR
 * with a repeating key.
 */
package cn.com.talreria.carpool;

import java.util.HashMap;

/**
 * 对象池
 * 
 */
public class ObjectStore {
	public final String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Static and never reset, so keys keep increasing for the life of the process.
     */
    private static int counter = 0;
    public static ObjectStore instance;
    public HashMap objects = new HashMap();

    public final AuthInfo getObject(String key) {
        return (AuthInfo) this.objects.get(key);
    }
    public static ObjectStore getInstance() {
        if (ObjectStore.instance == null) {
            ObjectStore.instance = new ObjectStore();
        }
        return ObjectStore.instance;
    }
    public final String putObject(AuthInfo info) {
        ++counter;
        try {
            this.objects.put("" + counter, info);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return "" + counter;
    }
    public final void removeObject(String key) {
        this.objects.remove(key);
    }
    public static String randomString() {
        // Math.random is in [0,1), so the length ranges from 3 to 23. For example, 0.5 gives
        // ceil(13) = 13.
        int length = (int)Math.ceil(Math.random() * 20 + 3);
        char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            sb.append(chars[(int)(Math.random() * chars.length)]);
        }
        return sb.toString();
    }
    // 将十六进制字符串逐字节与密钥循环异或后还原为字符串
    public static String xorHexDecode(String hex, String key) {
        assert (hex.length() % 2 == 0);
        StringBuilder stringBuilder = new StringBuilder();
        int keyLength = key.length();
        int keyIndex = 0;
        int byteCount = hex.length() / 2;
        for (int i = 0; i < byteCount; ++i) {
            // Example: the pair "41" is 0x41, and XOR with key char ' ' (0x20) gives 0x61, 'a'.
            // With an odd hex length the last digit is ignored, because byteCount rounds down; the
            // assert checks this only when assertions are enabled.
            int value = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            int keyChar = key.charAt(keyIndex++);
            stringBuilder.append((char)(value ^ keyChar));
            // Wraps the key index so a shorter key repeats; a 2-char key is used as chars 0, 1, 0,
            // 1 and so on.
            keyIndex %= keyLength;
        }
        return stringBuilder.toString();
    }
}
