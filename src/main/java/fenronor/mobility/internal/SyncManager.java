/*
 * Coordinates pending sync jobs. The constructor builds a job store and a flusher that share the
 * same clock, and gives the flusher the cipher. flush is rate-limited; when it runs, it asks the
 * flusher to drain expired jobs from the store's pending set, saves them through the store, and
 * logs how many were flushed. save puts a job into the in-memory pending set, loads it into the
 * store and writes it to shared preferences.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;

public final class SyncManager {
    private Clock clock;
    private PendingFlusher scheduler;
    private StringCipher crypto;
    private long lastRun;
    public SyncJobStore store;
    private static long key = 3608166355511461237L;

    public SyncManager(MobilityService service, Clock clock, ServiceResourceProvider resourceProvider) {
        this.clock = clock;
        this.crypto = new StringCipher(resourceProvider);
        this.store = new SyncJobStore(service, clock);
        this.scheduler = new PendingFlusher(clock, this.crypto);
    }

    public final void flush() {
        // runs at most once every 30 seconds
        long time = clock.now();
        // lastRun starts at 0. If lastRun is 100000, a call at 129999 does nothing and a call at
        // 130000 runs.
        if (time - this.lastRun >= 30000l) {
            this.lastRun = clock.now();
            HashSet hashSet = this.store.pending;
            // The same returned list is both saved and logged.
            ArrayList arrayList = this.scheduler.flushExpired(hashSet);
            this.store.saveAll(arrayList);

            SdkLogger logger = SdkLogger.getInstance();
            ServiceLoggingSettings.LogType logType = ServiceLoggingSettings.LogType.GENERAL;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decode("").intern());
            stringBuilder.append(arrayList.size());
            stringBuilder.append(decode("").intern());
            logger.log(logType, stringBuilder.toString(), TextUtils.join(decode("").intern(), arrayList));
        }
    }

    // The first character is the multiplier; every other character is XORed with index * multiplier and the key
    private static String decode(String string) {
        char[] charArray = string.toCharArray();
        // An empty input throws here.
        char k = charArray[0];
        char[] result = new char[charArray.length - 1];

        int i = 1;
        while(i < charArray.length){
            // Multiplication binds tighter than XOR. Because key is a long, the whole expression
            // is computed as a long, and the cast keeps only its low 16 bits.
            result[i - 1] = (char)(charArray[i] ^ i * k ^ key);
            i++;
        }
        
        return new String(result);
    }

    public final void save(JobRequest jobRequest) {
        // The job enters the pending set before it is loaded and persisted.
        store.pending.add(jobRequest);
        store.load(jobRequest);

        SharedPreferences.Editor edit = store.prefs.edit();
        SyncJobStore.writeTo(edit, jobRequest);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        edit.commit();
    }

    public interface SyncListener {
        void onSynced(long time);
    }
}
