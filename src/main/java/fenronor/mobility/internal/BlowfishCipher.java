/*
 * Decrypts one 64-bit block, held as four 16-bit chars, with a Blowfish-style Feistel network. It
 * uses the shared S-boxes in BlowfishStateTables and a caller-supplied P-array, which is reversed
 * in place for the rounds and restored before returning.
 */
package fenronor.mobility.internal;

public final class BlowfishCipher {
	private static void reverseBlocks(final int[] input)
	{
		for (int i = 0; i < input.length / 2; i++) {
			int tmp = input[i];
			input[i] = input[input.length - i - 1];
			input[input.length - i - 1] = tmp;
		}
	}
	public static int[] decryptBlock(final char[] binary, final int[] p) {

		// Each word packs two chars with the high char first; a char is never negative, so the
		// addition acts as a bitwise OR.
		int word1 = (((int)binary[0]) << 16) + binary[1];
		int word2 = (((int)binary[2]) << 16) + binary[3];

		// run the rounds with the P-array in reverse order
		BlowfishCipher.reverseBlocks(p);

		for (int round = 0; round < 16; round++)
		{
			int leftWord = word1 ^ p[round];
			int rightWord = word2 ^ roundFunction(leftWord);
			word1 = rightWord;
			word2 = leftWord;
		}

		word1 = word1 ^ p[16];
		int newWord2 = word2 ^ p[17];

		int[] result = new int[] { newWord2, word1 };

		binary[0] = (char)(newWord2 >>> 16);
		binary[1] = (char)newWord2;
		binary[2] = (char)(word1 >>> 16);
		binary[3] = (char)word1;

		// Restores the caller's P-array order.
		BlowfishCipher.reverseBlocks(p);

		return result;
	}

	private static int roundFunction(int word)
	{
		return ((BlowfishStateTables.instance.sBoxes[0][word >>> 24] + BlowfishStateTables.instance.sBoxes[1][word >>> 16 & 255])
				^ BlowfishStateTables.instance.sBoxes[2][word >>> 8 & 255])
				+ BlowfishStateTables.instance.sBoxes[3][word & 255];
	}
}
