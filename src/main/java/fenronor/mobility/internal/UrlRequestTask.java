package fenronor.mobility.internal;

import android.net.Uri;

import java.util.Locale;

/**
 * asynchronous request
 * 
 * 
 */
public final class UrlRequestTask {

	private static int[] cipherKey = {};
	private NameGenderResponseHandler callback;

	/**
	 * C'tor
	 * @param callback
	 * 			callback to use with response
	 */
	public UrlRequestTask(NameGenderResponseHandler callback) {
		super();
		this.callback = callback;
	}

	/**
	 * start async request
	 * @param lastName
	 * 			family name to request
	 */
	public final void startRequest(String lastName) {
		String url = decode(new int[]{}, 31).intern() + Uri.encode(lastName)
				+ decode(new int[]{}, 13).intern()
				+ Locale.getDefault().getLanguage();
		ConfigDownloadTask requestTask = new ConfigDownloadTask(
				callback);
		requestTask.execute(url);
	}

	/*
	 * decodes an obfuscated string constant, two ints per block of four chars
	 */
	private static String decode(int[] data, int length) {
		char[] block = new char[4];
		char[] chars = new char[data.length << 1];
		int[] key = cipherKey.clone();
		for (int i = 0; i < data.length; i += 2) {
			block[0] = (char) (data[i] >>> 16);
			block[1] = (char) data[i];
			block[2] = (char) (data[i + 1] >>> 16);
			block[3] = (char) data[i + 1];
			BlowfishCipher.decryptBlock(block, key);
			chars[i << 1] = block[0];
			chars[(i << 1) + 1] = block[1];
			chars[(i << 1) + 2] = block[2];
			chars[(i << 1) + 3] = block[3];
		}
		return new String(chars, 0, length);
	}
}
