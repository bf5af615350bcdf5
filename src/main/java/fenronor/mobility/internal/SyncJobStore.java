/*
 * Persists each job's last-update time in a private SharedPreferences file, keyed by the job's
 * toString value. saveAll and writeTo write times. load reads a time back into a JobRequest, and
 * when none is stored it picks a start value from the job's enabled flag and the clock. The
 * pending set starts empty and is not read here.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class SyncJobStore {
    public SharedPreferences prefs;
    private Clock clock;
    public HashSet pending;
    /**
     * XORed into every character decode produces.
     */
    private static char mask = '\u6bc2';

    public SyncJobStore(MobilityService service, Clock clk) {
        this.pending = new HashSet();

        this.prefs = service.getSharedPreferences(decode("", "", "").intern(), Context.MODE_PRIVATE);
        this.clock = clk;
    }

    final void saveAll(ArrayList jobs) {
        SharedPreferences.Editor edit = this.prefs.edit();
        Iterator iterator = jobs.iterator();
        while (iterator.hasNext()) {
            Record record = (Record) iterator.next();
            edit.putLong(record.toString(), record.lastUpdate);
        }
        // commit writes synchronously and applies all of the puts as one batch.
        edit.commit();
    }

    /**
     * Only puts the value; the caller owns the editor and must commit or apply it.
     */
    public static void writeTo(SharedPreferences.Editor editor, JobRequest jobRequest) {
    	editor.putLong(jobRequest.toString(), jobRequest.lastUpdate);
    }

    public final void load(JobRequest jobRequest) {
    	SharedPreferences sharedPreferences = this.prefs;
        String jobRequestS = jobRequest.toString();
        // -1 marks a missing key, so a stored time of -1 is read as absent.
        long l = sharedPreferences.getLong(jobRequestS, -1L);

        if (l != -1) {
        	jobRequest.lastUpdate = l;
            return;
        }

        // With nothing stored, a disabled job starts at clock.now() (for example 5000), and an
        // enabled one starts at 0.
        if(!jobRequest.enabled) {
	        jobRequest.lastUpdate = this.clock.now();
        }else {
        	jobRequest.lastUpdate = 0L;
        }
    }

    /**
     * Before each character, KeyMixer advances the state. The character is then XORed with
     * state[(i + 3) % 4] and with mask, so i = 0 uses state[3] and i = 1 uses state[0].
     */
    private static String decode(String seed, String key, String data) {
        char[] input = (char[]) data.toCharArray();
        char[] keyChars = (char[]) key.toCharArray();
        char[] state = (char[]) ((char[]) seed.toCharArray()).clone();
        char[] keyState = (char[]) keyChars.clone();
        state[0] = (char) state[0];
        keyState[2] = (char) keyState[2];
        char[] result = new char[input.length];

        int i = 0;
        while (i < input.length) {
            // advances the rolling state before each character
            KeyMixer.mix(state, keyState, i);
            result[i] = (char) ((long) (input[i] ^ state[(i + 3) % 4]) ^ mask);
            i++;
        }

        return new String(result);
    }
}
