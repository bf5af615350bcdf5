package fenronor.mobility.internal;

public final class ScrambleCodec
{
    private final int maxSize;
    final String key;
    final String value;

    private static char[] alphabet = {};
    private static char mask = '\u0004';
    private static int seedState = 1;

    public ScrambleCodec(String value, String key)
    {
        this.maxSize = 90000;
        this.key = key;
        this.value = value;
    }

    // Decodes character pairs against a square table whose side is mask
    static String unscramble(String input, int length, byte offset)
    {
        if ((seedState + 87) % 2 != 0)
        {
        }

        char[] chars = input.toCharArray();
        char[] table = alphabet;
        char size = mask;
        char[] result = new char[length];

        if (length % 2 != 0)
        {
            length--;
            result[length] = (char) (chars[length] - offset);
        }

        if (length > 1)
        {
            for (int index = 0; index < length; index += 2)
            {
                char first = chars[index];
                char second = chars[index + 1];

                if (first == second)
                {
                    result[index] = (char) (first - offset);
                    result[index + 1] = (char) (second - offset);
                }
                else
                {
                    int firstRow = first / size;
                    int firstColumn = first % size;
                    int secondRow = second / size;
                    int secondColumn = second % size;

                    if (firstColumn != secondColumn)
                    {
                        if (firstRow == secondRow)
                        {
                            int firstShifted = (firstColumn + size - 1) % size;
                            int secondShifted = (secondColumn + size - 1) % size;
                            result[index] = table[firstRow * size + firstShifted];
                            result[index + 1] = table[secondRow * size + secondShifted];
                        }
                        else
                        {
                            result[index] = table[firstRow * size + secondColumn];
                            result[index + 1] = table[secondRow * size + firstColumn];
                        }
                    }
                    else
                    {
                        if ((seedState + 43) % 2 != 0)
                        {
                        }
                        int firstShifted = (firstRow + size - 1) % size;
                        int secondShifted = (secondRow + size - 1) % size;
                        result[index] = table[firstShifted * size + firstColumn];
                        result[index + 1] = table[secondShifted * size + secondColumn];
                    }
                }
            }
        }

        return new String(result);
    }


}
