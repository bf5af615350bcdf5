/*
 * Wraps an ActivityWindow behind the IActivityClassification interface. start hands the window the
 * class-code map and a callback that forwards each result list to whatever listener is assigned at
 * that moment. reset calls buffer.reset when started, marks the classifier unstarted and returns
 * it to UNCLASSIFIED with no stored values, so a later start calls buffer.start again. Repeated
 * start calls without a reset in between do nothing. The four text methods return empty strings
 * until start has run; after that they render the current activity, the confidence and the two
 * value arrays held in the public fields.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.activityclassification.IActivityClassification;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActivityClassifier implements IActivityClassification {
   private static boolean useAlternate = true;
   private static boolean useShortForm = true;
   private static char[] alphabet = new char[0];
   private static int keyOffset = 66;
   private static int tickA = 0;
   private static int tickB = 1;
   /**
    * No-op listener installed by the constructor, so the callback registered in start can call
    * onUpdate even when no listener has been assigned.
    */
   public static final IActivityClassification.Listener EMPTY_LISTENER = new IActivityClassification.Listener() {
      @Override
      public final void onUpdate(ArrayList results) {
      }
   };
   /**
    * Set only by start and cleared only by reset; it keeps buffer.start from running twice and
    * makes every text method return an empty string while false.
    */
   public boolean started = false;
   public IActivityClassification.Listener listener;
   public ActivityWindow buffer;
   /**
    * serializeValues renders lastValues and serializeHistory renders previousValues; null means
    * there is nothing to render, and reset sets both back to null.
    */
   public double[] lastValues;
   public double[] previousValues;
   /**
    * Starts at -1, the key that codeToActivity maps to UNCLASSIFIED, and reset restores it.
    */
   public int currentIndex;
   public IActivityClassification.Activity currentActivity;
   public IActivityClassification.Activity previousActivity;
   public double confidence;
   public double lastConfidence;
   public double margin;
   /**
    * Lookup from integer class code to activity, handed to the window in start; several codes may
    * share one activity.
    */
   public HashMap<Integer, IActivityClassification.Activity> codeToActivity;

   public ActivityClassifier() {
      this.listener = EMPTY_LISTENER;
      this.buffer = new ActivityWindow();
      this.lastValues = null;
      this.previousValues = null;
      this.currentIndex = -1;
      this.currentActivity = IActivityClassification.Activity.UNCLASSIFIED;
      this.previousActivity = IActivityClassification.Activity.UNCLASSIFIED;
      this.confidence = (double)0.0F;
      this.lastConfidence = (double)0.0F;
      this.margin = (double)0.0F;
      this.codeToActivity = new HashMap();
      this.codeToActivity.put(-1, IActivityClassification.Activity.UNCLASSIFIED);
      this.codeToActivity.put(0, IActivityClassification.Activity.c);
      this.codeToActivity.put(1, IActivityClassification.Activity.e);
      this.codeToActivity.put(2, IActivityClassification.Activity.b);
      this.codeToActivity.put(3, IActivityClassification.Activity.a);
      // Codes 4 and 5 both map to d, so the seven keys yield six distinct activities.
      this.codeToActivity.put(4, IActivityClassification.Activity.d);
      this.codeToActivity.put(5, IActivityClassification.Activity.d);
   }

   // Starts classifying the accelerometer samples that the service adds to the window; the activities
   // whose scores changed go to the listener.
   public final void start() {
      if (!this.started) {
         // The lambda reads this.listener each time it fires, so assigning a new listener after
         // start takes effect on the next update without restarting.
         this.buffer.start(this.codeToActivity, activities -> this.listener.onUpdate(activities));
         this.started = true;
      }
   }

   /**
    * Clears both value arrays and the current state whether or not started, but calls buffer.reset
    * only when started; lastConfidence and margin keep their values.
    */
   public final void reset() {
      this.lastValues = null;
      this.previousValues = null;
      if (this.started) {
         this.started = false;
         this.buffer.reset();
      }

      this.currentIndex = -1;
      this.currentActivity = IActivityClassification.Activity.UNCLASSIFIED;
      this.previousActivity = IActivityClassification.Activity.UNCLASSIFIED;
      this.confidence = (double)0.0F;
   }

   // Decodes an obfuscated string literal through the substitution table.
   public static String decrypt(String encoded) {
      try {
         int tick = tickA + 37;
         tickB = tick % 128;
         byte[] bytes = encoded.getBytes("ISO-8859-1");
         char[] table = alphabet;
         int offset = keyOffset;
         if (!useShortForm) {
            if (!useAlternate) {
               int length = ((Object[])null).length;
               char[] chars = new char[length];

               for(int index = 0; index < length; ++index) {
                  int step = tickA + 81;
                  tickB = step % 128;
                  chars[index] = (char)(table[((int[])null)[length - 1 - index] - 127] - offset);
               }

               return new String(chars);
            }

            int step = tickA + 23;
            tickB = step % 128;
            int length = ((Object[])null).length;
            char[] chars = new char[length];

            for(int index = 0; index < length; ++index) {
               int next = tickB + 41;
               tickA = next % 128;
               chars[index] = (char)(table[((char[])null)[length - 1 - index] - 127] - offset);
            }

            return new String(chars);
         }

         int length = bytes.length;
         char[] chars = new char[length];

         for(int index = 0; index < length; ++index) {
            chars[index] = (char)(table[bytes[length - 1 - index] + 127] - offset);
         }

         return new String(chars);
      } catch (Throwable thrown) {
         // Any throwable raised while decoding propagates as the original object rather than
         // wrapped in another exception.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Empty until started; otherwise joins four decrypted literals with two literal 0 digits, so
    * the result uses no instance field.
    */
   public final String buildStateKey() {
      if (!this.started) {
         return "";
      }

      String prefix = new StringBuilder().append("").append(decrypt("").intern())
              .append(0).append(decrypt("").intern()).toString();
      return new StringBuilder().append(prefix)
              .append(decrypt("").intern()).append(0)
              .append(decrypt("").intern()).toString();
   }

   /**
    * Empty until started; otherwise the activity name, a decrypted separator, the confidence as a
    * whole percentage truncated toward zero (0.876 gives 87), then a decrypted suffix.
    */
   public final String describe() {
      if (!this.started) {
         int tick = tickA + 125;
         tickB = tick % 128;
         return "";
      }

      String prefix = new StringBuilder().append("").append(this.currentActivity.name()).toString();
      return new StringBuilder().append(prefix).append(decrypt("").intern())
              .append((int)(this.confidence * 100.0)).append(decrypt("").intern()).toString();
   }

   /**
    * Each value is multiplied by 100, truncated to int and followed by a decrypted separator, e.g.
    * {0.129, -0.5} gives 12, separator, -50, separator; empty when not started or when lastValues
    * is null.
    */
   public final String serializeValues() {
      String result = "";
      if (!this.started) {
         int tick = tickB + 73;
         tickA = tick % 128;
         return "";
      }

      if (this.lastValues == null) {
         return "";
      }

      double[] values = this.lastValues;
      int length = values.length;

      for(int index = 0; index < length; ++index) {
         int tick = tickA + 57;
         tickB = tick % 128;
         double value = values[index];
         result = new StringBuilder().append(result).append((int)(100.0 * value))
                 .append(decrypt("").intern()).toString();
      }

      return result;
   }

   /**
    * Same format as serializeValues, applied to previousValues, with the same empty results when
    * not started or null.
    */
   public final String serializeHistory() {
      String result = "";
      if (!this.started) {
         int tick = tickA + 123;
         tickB = tick % 128;
         return "";
      }

      if (this.previousValues == null) {
         return "";
      }

      double[] values = this.previousValues;
      int length = values.length;

      for(int index = 0; index < length; ++index) {
         double value = values[index];
         result = new StringBuilder().append(result).append((int)(100.0 * value))
                 .append(decrypt("").intern()).toString();
      }

      return result;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
