/*
 * Holds one name-based gender guess: the name, a gender label, a confidence and an optional sample
 * count. GenderAttribute reads genderName and confidence from it to decide whether to replace its
 * stored gender. Equality looks only at name and genderName. toString joins the fields with labels
 * produced by decode.
 */
package fenronor.pd.service.userprofile.attributes.gender;

import java.io.IOException;

public class NameGenderData implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private static int keyOffset = 133;
    private static int entryState = 0;
    private static int loopState = 1;

    public String name;
    public String genderName;
    public float confidence;
    /**
     * An Integer rather than an int, so it may be null, and it is serialized as an object, not a
     * primitive.
     */
    public Integer sampleCount;

    /**
     * The write order must match readObject: name, genderName, the confidence float, then
     * sampleCount.
     */
    private void writeObject(java.io.ObjectOutputStream stream) throws IOException {
        stream.writeObject(name);
        stream.writeObject(genderName);
        stream.writeFloat(confidence);
        stream.writeObject(sampleCount);
    }

    private void readObject(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException {
        name = (String)stream.readObject();
        genderName = (String)stream.readObject();
        confidence = stream.readFloat();
        sampleCount = (Integer)stream.readObject();
    }

    @Override
    public String toString() {
        // Each label comes from decode with its own length, shift and rotation, and the text ends
        // with a literal closing brace.
        return decode("", 11, 229, 3, false).intern()
                + name
                + decode("", 10, 217, 9, false).intern()
                + genderName
                + decode("", 15, 226, 15, true).intern()
                + confidence
                + decode("", 9, 218, 3, false).intern()
                + sampleCount
                + '}';
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        // The exact-class test means a subclass instance is never equal to a NameGenderData.
        if(getClass() != obj.getClass())
            return false;

        final NameGenderData x = (NameGenderData)obj;

        // The comparison is null-safe: two null names count as equal, and a null against a
        // non-null does not. Confidence and sampleCount are not compared, so records that differ
        // only there are equal.
        if(name == null ? x.name != null : !name.equals(x.name))
            return false;

        if(genderName == null ? x.genderName != null : !genderName.equals(x.genderName))
            return false;

        return true;
    }

    // Decodes an obfuscated string: shifts each char, rotates left, and optionally reverses the result.
    private static String decode(String encoded, int length, int shift, int rotation, boolean reverse) {
        int entry = loopState + 115;
        entryState = entry % 128;
        if (entry % 2 != 0) {}
        char[] source = encoded.toCharArray();
        char[] result = new char[length];
        // Each char becomes shift plus the source char minus keyOffset. The counter updates inside
        // the loop do not feed into the result.
        for (int index = 0; index < length; index++) {
            int step = entryState + 91;
            loopState = step % 128;
            result[index] = (char) (shift + source[index]);
            result[index] -= keyOffset;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        // Reversal happens after rotation. For example, "abc" rotated by 1 gives "bca", which
        // reverses to "acb".
        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                reversed[index] = result[length - index - 1];
            }
            result = reversed;
        }
        return new String(result);
    }

}
