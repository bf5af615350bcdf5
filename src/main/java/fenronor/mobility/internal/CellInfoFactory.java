package fenronor.mobility.internal;

import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public final class CellInfoFactory {
    private static int value = 98;
    private static int global_iter = 1;

    static {
        char[] result;
        if ((global_iter +31) % 2 != 0) {
            result = "".toCharArray();
        } else {
            result = "".toCharArray();
        }
        char[] data = (char[])result;
        char[] output = new char[15];
        for (int i = 0; i < 15; i += 1) {
            output[i] = (char)((data[i] + 92) + 107);
            output[i] -= value;
        }
        // Rotate the decoded characters right by one.
        int num_digits = 15;
        char[] temp = new char[num_digits];
        System.arraycopy(output, 0, temp, 0, num_digits);
        System.arraycopy(temp, 0, output, 1, num_digits - 1);
        System.arraycopy(temp, num_digits - 1, output, 0, 1);
    }

    public static CellInfoSource toCellInfo(CellLocation location) {
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation)location;
            return new GsmCellRecord(gsm);
        }
	if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdma = (CdmaCellLocation)location;
            return new CdmaCellInfo(cdma);
        }
	return null;
    }

}
