package cn.com.talreria.carpool;

import java.util.HashMap;

/**
 * 对象池
 * 
 */
public class ObjectStore {
	public final String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static int counter = 0;
    public static ObjectStore instance;
    public HashMap objects = new HashMap();

    public final AuthInfo getObject(String string) {
        return (AuthInfo) this.objects.get(string);
    }
    public static ObjectStore getInstance() {
        if (ObjectStore.instance == null) {
            ObjectStore.instance = new ObjectStore();
        }
        return ObjectStore.instance;
    }
    public final String putObject(AuthInfo obj) {
        // Keys are "1", "2", ... from one static counter, so a key is not reused after removal.
        ++counter;
        try {
            this.objects.put("" + counter, obj);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return "" + counter;
    }
    public final void removeObject(String string) {
        this.objects.remove(string);
    }
    public static String randomString() {
        // The length is the ceiling of a value in [3, 23), so 3 to 23 characters.
        int alen = (int)Math.ceil(Math.random() * 20 + 3);
        char[] chars1 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        int length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < alen; ++i) {
            sb.append(chars1[(int)(Math.random() * (length = chars1.length))]);
        }
        return sb.toString();
    }
    // 将十六进制字符串逐字节与密钥循环异或后还原为字符串
    public static String xorHexDecode(String string, String string2) {
        // Checked only when assertions are enabled; an odd length drops the last hex digit.
        assert (string.length() % 2 == 0);
        StringBuilder stringBuilder = new StringBuilder();
        int n = string2.length();
        int n2 = 0;
        int n3 = string.length() / 2;
        for (int i = 0; i < n3; ++i) {
            int f = Integer.parseInt(string.substring(i * 2, i * 2 + 2), 16);
            int g = string2.charAt(n2++);
            stringBuilder.append((char)(f ^ g));
            // The key repeats: with a 3-character key, the fourth byte uses its first character
            // again.
            n2 %= n;
        }
        String ret = stringBuilder.toString();
        return ret;
    }
}
