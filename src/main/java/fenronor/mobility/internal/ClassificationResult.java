/*
 * Holds one classification: a label, two score arrays and a count. The encode methods turn each
 * array into text, writing each score times 100, truncated to an int and followed by the separator
 * that decode returns.
 */
package fenronor.mobility.internal;

public final class ClassificationResult {
	private static int[] keyInts = {};

	public int label;
	public double[] primaryValues;
	public double[] secondaryValues;
	/**
	 * Package-private; ActivityWindow compares it across windows to decide whether to report every
	 * label.
	 */
	int count;


	public ClassificationResult(int label, double[] p, double[] s, int count) {
		this.label = label;
		this.primaryValues = p;
		this.secondaryValues = s;
		this.count = count;
	}

	/**
	 * Label -1 and count 0 mean no window has been classified.
	 */
	public ClassificationResult() {
		this.label = -1;
		this.primaryValues = null;
		this.secondaryValues = null;
		this.count = 0;
	}

	public final String encodePrimary() {
		String encodedPrimary = "";
		// Example: 0.456 becomes 45 and -0.456 becomes -45, because the cast truncates toward
		// zero.
		if(primaryValues!=null) {for(double i:primaryValues) {encodedPrimary += (int)(i*100) +decode(new int[] {702761438, 603879072}).intern();}}
		return encodedPrimary;
	}

	public final String encodeSecondary() {
		String encodedSecondary = "";
		if(secondaryValues!=null) {for(double i:secondaryValues) {encodedSecondary += (int)(i*100) +decode(new int[] {702761438, 603879072}).intern();}}
		return encodedSecondary;
	}

	/**
	 * Splits the two ints into four 16-bit chars and runs decryptBlock with a copy of keyInts. The
	 * loop runs once, and only the first two chars are returned.
	 */
	private static String decode(int[] data) {
		char d[] = new char[4]; char[] out = new char[4];
		int[] keys = keyInts.clone();
		for (int k = 0; k < 2; k += 2) {
			d[0] = (char) (data[k] >>> 16);
			d[1] = (char) (data[k]);
			d[2] = (char) (data[k + 1] >>> 16);
			d[3] = (char) (data[k + 1]);

			BlowfishCipher.decryptBlock(d, keys);

			out[0] = d[0];
			out[1] = d[1];
			out[2] = d[2];
			out[3] = d[3];
		}
		return new String(out, 0, 2);
	}
}
