/*
 * Loads a private and public key from the asset "UCPaySDK/pay.png". load skips a 16-byte header
 * and a short, decrypts the remaining bytes with the client key into text like "PRI=...,PUB=...",
 * and parseConfig decodes each value. The decoded value is passed to LoadCallback according to its
 * tag. Failures surface as exceptions; a completed load always returns true.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * SDK配置文件工具类
 */
public class PayConfigUtil {
	private final static String PUBLIC_KEY_TAG = "PUB";
	private final static String PRIVATE_KEY_TAG = "PRI";
	private final static String PAY_IMAGE_PATH = "UCPaySDK/pay.png";
	
	/**
	 * Base64-decodes the value and then M9-decodes it with the old key. Any failure becomes a
	 * RuntimeException that does not carry the original cause.
	 */
	private static String decodeKey(String key) {
		try {
			String result = new String(Base64.decode(key));
			return SecurityUtil.decodeM9(result, SecurityUtil.M9_SECRET_KEY_OLD);
		} catch (Exception e) {
			throw new RuntimeException("解密密钥失败");
		}
	}
	
	/*
	 * 解析
	 */
	private static synchronized boolean parseConfig(String decKeys, LoadCallback cb) {
		// Example: "PRI=abc==, PUB=x" splits into "PRI=abc==" and " PUB=x". The limit of 2 keeps
		// the "=" padding in the value, and trim removes the leading space. Entries without "=" or
		// with an empty side are skipped. Unknown tags are decoded but ignored, and a repeated tag
		// calls the callback again.
		final String[] KEYS = decKeys.split(",");
		for(String key : KEYS) {
			final String[] values = key.split("=", 2);
			if(2 != values.length ||
					TextUtils.isEmpty(values[0]) ||
					TextUtils.isEmpty(values[1])) {
				continue;
			}
			String tag = values[0].trim();
			String decKey = decodeKey(values[1].trim());
			// An empty decoded key aborts the whole load, even if earlier keys were already
			// delivered.
			if(TextUtils.isEmpty(decKey)) {
				throw new RuntimeException("配置项" + tag + "读取失败!");
			}
			if(PRIVATE_KEY_TAG.equals(tag)) {
				cb.onPrivateKeyLoaded(decKey);
			} else if(PUBLIC_KEY_TAG.equals(tag)) {
				cb.onPublicKeyLoaded(decKey);
			}
		}
		return true;
	}
	
	/**
	 * 加载私钥和公钥
	 * @param context
	 * @param cb
	 * @exception Exception
	 * @return 读取成功返回 true，失败时抛出异常
	 */
	public static boolean load(Context context, LoadCallback cb) throws Exception {
		InputStream is = context.getAssets().open(PAY_IMAGE_PATH);
		DataInputStream dis = new DataInputStream(is);
		try {
			// The header bytes and the short are read only to advance the stream; their contents
			// are not used.
			final byte[] MAGIC = new byte[16];
			dis.read(MAGIC);
			dis.readShort();
			// available() is taken as the length of the rest of the asset. The readLen check
			// rejects a short read.
			int encLen = dis.available();
			byte[] encData = new byte[encLen];
			int readLen = dis.read(encData);
			if(readLen != encLen) {
				throw new RuntimeException("读取密钥文件失败->" + PAY_IMAGE_PATH + "  加密数据长度错误!");
			}
			String encKeys = SecurityUtil.decryptM9ByClientKey(encData);
			return parseConfig(encKeys, cb);
		} finally {
			// Closing the DataInputStream also closes the underlying asset stream.
			StreamUtil.close(dis);
		}
	}
	
	/**
	 * 密钥加载回调
	 */
	public interface LoadCallback {
		/**
		 * 私钥
		 */
		void onPrivateKeyLoaded(String priKey);
		
		/**
		 * 公钥
		 */
		void onPublicKeyLoaded(String pubKey);
	}
}
