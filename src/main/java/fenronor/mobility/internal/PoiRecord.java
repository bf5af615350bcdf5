/*
 * Holds one point of interest's display fields and its CellReport, and renders them in toString
 * with labels produced by decode. decode first runs XorCipher over the text with decodeKey. It
 * then XORs every character after the first four with one of those four and with its position
 * times the key, and drops the four.
 */
package fenronor.mobility.internal;

import java.util.ArrayList;

public final class PoiRecord
{
    public int count;
    public String label;
    String tagText;
    public CellReport detail;
    private ArrayList entries;
    public String title;
    public int rank;
    public String address;

    public PoiRecord()
    {
        this.entries = new ArrayList();
    }

    private static String decode(String encoded)
    {
        int state = decodeState + 103;
        PoiRecord.decodeIndex = state % 128;

        if (state % 2 != 0)
        {
        }

        char[] chars = (char[]) (encoded.toCharArray());
        char[] decoded = XorCipher.decode(decodeKey, chars);
        int index = 4;

        while (true)
        {
            boolean done;
            xorStep:
            {
                if (index >= decoded.length)
                {
                    done = true;
                }
                else
                {
                    done = false;
                }

                if (!done)
                {
                    int nextState = PoiRecord.decodeIndex + 117;
                    decodeState = nextState % 128;

                    if (nextState % 2 == 0)
                    {
                        ;
                    }


                    int position = index - 4;
                    char current = decoded[index];
                    // Only the low 16 bits of position * decodeKey survive the char cast. position
                    // starts at 0, so the first output character is XORed with decoded[0] alone.
                    decoded[index] = (char) (current ^ decoded[index % 4] ^ position * decodeKey);
                    break xorStep;
                }
            }

            if (!done)
            {
                ++index;
            } else
            {
                // The first four characters only seed the key stream
                return new String(decoded, 4, decoded.length - 4);
            }
        }
    }

    public final CellReport getDetail()
    {
        return this.detail;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        // Field values sit between decoded literal pieces; title, address and label are wrapped in
        // single quotes, and the result ends with a closing brace.
        return builder.append(decode("")
                .intern()).append(this.title).append('\'').append(decode("")
                .intern()).append(this.count).append(decode("")
                .intern()).append(this.rank).append(decode("").intern())
                .append(this.address).append('\'').append(decode("").intern()).append(this.label).append('\'').append('}').toString();
    }

    private static long decodeKey = -2932405367099152960L;
    private static int decodeIndex = 0;
    private static int decodeState = 1;

}
