/*
 * Keeps one best-guess gender with its confidence and updates it from two kinds of input given to
 * resolveProperty: name-based guesses carried in NameGenderData, and results from the base class's
 * own property resolution. A new input replaces the stored gender only when its confidence is
 * strictly higher, so within resolveProperty calls the stored confidence never falls. Each call
 * ends by building a fresh UserProperty from the current state through getUserProperty. Custom
 * serialization writes gender, name data and confidence, and readObject must read them back in
 * that same order.
 */
package fenronor.pd.service.userprofile.attributes.gender;

import fenronor.mobility.internal.AppScanController;
import fenronor.mobility.internal.ConfigRequest;
import fenronor.mobility.internal.ServerConfigStore;
import fenronor.pd.service.api.userprofile.PropertyType;
import fenronor.pd.service.api.userprofile.UserProperty;
import fenronor.pd.service.userprofile.attributes.BaseAttribute;

import java.util.ArrayList;

public class GenderAttribute extends BaseAttribute implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Subtracted from every shifted char in decode, so changing it changes every key string this
     * class compares against and emits.
     */
    private static int keyOffset = 107;
    private static int parity = 1;

    /**
     * Starts as UNKNOWN with confidence 0, so the first input with any positive confidence is
     * adopted.
     */
    private Gender gender = Gender.UNKNOWN;
    private float confidence2 = 0f;

    /**
     * Holds the last NameGenderData passed in, even one whose confidence was too low to change the
     * gender.
     */
    public NameGenderData genderData = null;

    public GenderAttribute(String name, ServerConfigStore configStore,
                           ConfigRequest configRequest, AppScanController appScanController) {
        super(name, configStore, configRequest, appScanController, false);
        gender = Gender.UNKNOWN;
    }

    /**
     * The field order here must match readObject exactly, or the float and objects are read into
     * the wrong places.
     */
    private void writeObject(java.io.ObjectOutputStream stream) throws java.io.IOException {
        stream.writeObject(gender);
        stream.writeObject(genderData);
        stream.writeFloat(confidence2);
    }

    private void readObject(java.io.ObjectInputStream stream) throws java.io.IOException, ClassNotFoundException {
        gender = (Gender)stream.readObject();
        genderData = (NameGenderData)stream.readObject();
        confidence2 = stream.readFloat();
    }

    @Override
    public final UserProperty resolveProperty(Object... args) {
        UserProperty up = null;
        NameGenderData nameGenderData = null;
        // args[0] selects the input kind and must be present. The first key, which is also the
        // property name getUserProperty emits, means args[1] is a NameGenderData. The other two
        // keys go to the base class. Any other key leaves both inputs null and just returns the
        // current state.
        if (args[0].equals(decode("", 6, 211, 2).intern())) {
            nameGenderData = (NameGenderData) args[1];
        } else if (args[0].equals(decode("", 3, 214, 3).intern())
                || args[0].equals(decode("", 3, 216, 2).intern())) {
            up = super.resolveProperty(args);
        }

        boolean priorityHigher = false;
        // A base-class result with property types takes precedence and the name branch is skipped.
        // For example, stored 0.6 against a result at 0.8 sets priorityHigher, and the result's
        // gender is adopted.
        if (up != null && up.getPropertyTypes() != null && !up.getPropertyTypes().isEmpty()) {
            if (confidence2 < up.getConfidence())
                priorityHigher = true;
        } else if (nameGenderData != null) {
            // This assignment happens before the confidence test, so genderData tracks the latest
            // input, not the winning one.
            genderData = nameGenderData;
            // The comparison is strict, so with a stored 0.7 a new guess at 0.7 keeps the earlier
            // gender.
            if(nameGenderData.confidence > confidence2) {
                confidence2 = nameGenderData.confidence;
                // A null genderName still adopts the higher confidence but sets UNKNOWN.
                gender = nameGenderData.genderName == null
                        ? Gender.UNKNOWN
                        : Gender.fromName(nameGenderData.genderName);
            }
        }
        if(priorityHigher) {
            // Only the first property type's name is used. Any others are ignored.
            gender = Gender.fromName(up.getPropertyTypes().get(0).getName());
            confidence2 = up.getConfidence();
        }

        return getUserProperty();
    }

    @Override
    public final UserProperty getUserProperty() {
        final ArrayList<PropertyType> propertyTypeList = new ArrayList<>();
        // The list always holds exactly one entry, with the current gender's typeName and
        // confidence.
        propertyTypeList.add(new PropertyType(null, null, gender.typeName, confidence2));
        return new UserProperty(decode("", 6, 211, 2).intern(), confidence2, propertyTypeList, null);
    }

    // Decodes an obfuscated string: shifts each char, then rotates the result left by the given amount.
    private static String decode(String encoded, int length, int shift, int rotation) {
        if ((parity + 7) % 2 != 0) {}
        char[] source = encoded.toCharArray();
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            // Each output char is shift plus the input char minus keyOffset, cast back to char.
            result[index] = (char) (shift + source[index]);
            result[index] -= keyOffset;
        }
        // Rotates left by rotation places. For example, length 6 and rotation 2 turn "abcdef" into
        // "cdefab".
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        return new String(result);
    }
}
