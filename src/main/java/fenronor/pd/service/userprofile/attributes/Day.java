package fenronor.pd.service.userprofile.attributes;

import java.io.IOException;
import java.io.Serializable;

/**
 * Single day object.
 */
public class Day implements Serializable {

	private static final long serialVersionUID = 1L;

	double hours = 0;
	int sessionCount = 0;

	/**
	 * Writes the object - all members individually.
	 * @param out Platform defined output stream.
	 * @throws IOException Platform defined exception type.
	 */
	private void writeObject(final java.io.ObjectOutputStream out) throws IOException {
		out.writeDouble(hours);
		out.writeInt(sessionCount);
	}

	/**
	 * Reads the object back - all members individually.
	 * @param in Platform defined input stream.
	 * @throws IOException Platform defined exception type.
	 */
	private void readObject(final java.io.ObjectInputStream in) throws IOException {
		hours = in.readDouble();
		sessionCount = in.readInt();
	}
}
