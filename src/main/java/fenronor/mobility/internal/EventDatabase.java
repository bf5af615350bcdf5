package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class EventDatabase {
    private static long seed = 387401899703309534L;
    public static int base = 1;
    public static int index = 0;
    private static char[] chars = new char[] { };

    // Decodes an obfuscated string from the chars table.
    public static String decodeString(int offset, char key, int len) {
        char[] result = new char[len];
        int iter = 0;
        while (iter < len) {
            int next = base + 35;
            index = next % 128;
            if (next % 2 != 0) {
                result[iter] = (char)(chars[offset + iter] ^ (iter * seed) ^ key);
                iter += 1;
            } else {
                result[iter] = (char)(chars[offset + iter] ^ (iter * seed) ^ key);
                iter += 1;
            }
        }
        return new String(result);
    }

  private Context context;

    private static EventDatabase instance = null;

    public static final class DatabaseHelper extends SQLiteOpenHelper {
        private static char[] data = new char[] { };
        private static int shift = 0;
        private static int offset = 1;

        DatabaseHelper(Context context) {
            super(context, decrypt(new int[] {  }, "", true).intern(), null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase database) {
            database.execSQL(decrypt(new int[] {  }, "", true).intern());
            database.execSQL(decrypt(new int[] {  }, "", false).intern());
        }

        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            if ((MobilityService.logFlags & MobilityService.debugFlag) > 0) {
                decrypt(new int[] {  }, "", true).intern();
                decrypt(new int[] {  }, "", false).intern();
                decrypt(new int[] {  }, "", false).intern();
                decrypt(new int[] {  }, "", true).intern();
            }
            database.execSQL(decrypt(new int[] {  }, "", false).intern());
            database.execSQL(decrypt(new int[] {  }, "", true).intern());
            onCreate(database);
        }

        // Decodes an obfuscated string: bit expansion, rotation, optional reversal and offset.
        private static String decrypt(int[] establish, String cry, boolean older) {
            try {
                byte[] chanced = cry.getBytes("");
                int ago = establish[0];
                int pounds = establish[1];
                int spirit = establish[2];
                int console = establish[3];
                char[] nodded = data;
                char[] traded = new char[pounds];
                System.arraycopy(nodded, ago, traded, 0, pounds);
                if (chanced != null) {
                    char[] grammar = new char[pounds];
                    char hospital = '\0';
                    for (int passive = 0; passive < pounds; ++passive) {
                        if (chanced[passive] == 1) {
                            shift = (offset +23) % 128;
                            grammar[passive] = (char)((traded[passive] << 1) + 1 - hospital);
                        } else {
                            grammar[passive] = (char)((traded[passive] << 1) - hospital);
                        }
                        hospital = grammar[passive];
                    }
                    traded = grammar;
                }
                if (console > 0) {
                    offset = (shift +47) % 128;
                    char[] neither = new char[pounds];
                    System.arraycopy(traded, 0, neither, 0, pounds);
                    System.arraycopy(neither, 0, traded, pounds - console, console);
                    System.arraycopy(neither, console, traded, 0, pounds - console);
                }
                if (older) {
                    char[] straight = new char[pounds];
                    for (int lord = 0; lord < pounds; ++lord) {
                        offset = (shift +111) % 128;
                        if ((shift +111) % 2 == 0) {
                            straight[lord] = traded[pounds - lord - 1];
                        } else {
                            offset = (shift +111) % 128;
                            straight[lord] = traded[pounds - lord - 1];
                        }
                    }
                    traded = straight;
                }
                if (spirit > 0) {
                    for (int kindly = 0; kindly < pounds; ++kindly) {
                        offset = (shift+33) % 128;
                        traded[kindly] -= spirit;
                    }
                }
                return new String(traded);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };


    public DatabaseHelper helper;

    private EventDatabase(Context context) {
        this.context = context;
        this.helper = new DatabaseHelper(context);
    }

    public static EventDatabase getInstance(MobilityService context) {
        if (instance == null) {
            instance = new EventDatabase(context);
        }
        return instance;
    }


    public final void insertValues(ArrayList values, int key) {
        int iter = 0;
        String value = null;
        for (iter = 0; iter < values.size(); ++iter) {
            value = (String)values.get(iter);
            if ((MobilityService.logFlags & MobilityService.debugFlag) > 0) {
                decodeString(22, (char)0, 5).intern();
                decodeString(27, (char)0, 11).intern();
                decodeString(38, (char)0, 1).intern();
            }
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues map = new ContentValues();
            map.put(decodeString(0, '\u92a3', 2).intern(), key);
            map.put(decodeString(39, (char)0, 4).intern(), value);
            database.insert(decodeString(43, (char)0, 8).intern(), null, map);
        }
    }

}
