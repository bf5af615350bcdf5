/*
 * Receives StateModel updates, decides whether each one is worth reporting, and if so sends the
 * EventSink a UserStateItem with the computed status, together with the caller's reason arguments.
 * It reads existing state through UserStateRegistry but never writes it, so stored state changes
 * only through whatever handles the emitted item. Status follows hysteresis: an entered state
 * leaves only at or below the exit confidence, and an exited or absent one enters only at or above
 * the enter confidence.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.ConfidenceLevelThresholds;
import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.LocationStateModel;
import fenronor.pd.service.userstate.StateModel;
import fenronor.pd.service.userstate.UserStateItem;

public final class UserStateUpdaterImpl implements StateSink
{

  private EventSink notifier;


  private ThresholdConfig thresholdProvider;
  private UserStateRegistry states;

  


  public UserStateUpdaterImpl(
      UserStateRegistry states, 
      ThresholdConfig thresholdProvider,
      EventSink notifier)
  {
    this.states = states;
    this.thresholdProvider = thresholdProvider;
    this.notifier = notifier;
  }


  @Override
  public final void update(StateModel key, Object... reason)
  {
    UserStateData state = states.getCurrentState().userStates.get(key);
    // Emits when there is no stored state, when the new confidence is zero, when confidence moved
    // by at least 0.05, or when the status would change. Example: a stored 0.60 with a new 0.63
    // differs by 0.03, so computeStatus decides; a new 0.66 differs by 0.06 and always emits.
    boolean trigger = state==null;
    if(!trigger) {
      if(key.confidence==0||
        Math.abs(state.getConfidenceLevel()-key.confidence)>=0.05f) {
        trigger = true;
      } else {
        UserStateStatus newStatus = computeStatus(state, key);
        if(newStatus!=state.getUserStateStatus()) {
          trigger = true;
        }
      }
    }
    if(trigger) {
      state = states.getCurrentState().userStates.get(key);
      final UserStateStatus newStatus = computeStatus(state, key);
      UserStateItem item = new UserStateItem(key, newStatus);
      notifier.emit(item, reason);
    }
  }
  
  private UserStateStatus computeStatus(UserStateData state, StateModel key)
  {
    ConfidenceLevelThresholds thresholds;
    // Thresholds are chosen per activity type or location type. A key of any other StateModel
    // subclass throws IllegalStateException.
    if(!(key instanceof ActivityStateModel)) {
      if(!(key instanceof LocationStateModel)) {
        throw new IllegalStateException(decodeString("").intern());
      }
      LocationStateModel locKey = (LocationStateModel) key;
      thresholds = thresholdProvider.getLocationThresholds(locKey.locationType);
    } else {
      ActivityStateModel actKey = (ActivityStateModel) key;
      thresholds = thresholdProvider.getActivityThresholds(actKey.activityType);
    }
    // Missing state counts as Exit, so a first update must reach the enter confidence to produce
    // Enter. Example: enter 0.7, exit 0.3, current Enter: value 0.5 stays Enter, and 0.3 gives
    // Exit. UNKNOWN counts as not Exit, so from UNKNOWN the only change is to Exit.
    UserStateStatus status = UserStateStatus.Exit;
    if(state!=null) {
      status = state.getUserStateStatus();
    }
    float value = key.confidence;
    if(status!=UserStateStatus.Exit) {
      if(value<=thresholds.getExitConfidence()) {
        status = UserStateStatus.Exit;
      }
    } else {
      if(value>=thresholds.getEnterConfidence()) {
        status = UserStateStatus.Enter;
      }
    }
    return status;
  }

  private static int shiftKey = 6;

  /**
   * Reads exactly the first 26 characters, so shorter input throws ArrayIndexOutOfBoundsException,
   * and the result always has 26 chars. Each char is shifted by 105 minus shiftKey, then the array
   * is rotated and reversed. Example: input index 0 lands at shadow[8], then at transformed[17];
   * input index 18 lands at shadow[0], then at transformed[25].
   */
  private static String decodeString(String in) {
    char[] chars = in.toCharArray();
    char[] shadow = new char[26];
    for (int a = 0; a < 26; a++) {
      shadow[a] = (char) (chars[a] + 105);
      shadow[a] -= shiftKey;
    }
    // rotate the shifted characters right by 8
    char[] leftChain = new char[26];
    System.arraycopy(shadow, 0, leftChain, 0, 26);
    System.arraycopy(leftChain, 0, shadow, 8, 18);
    System.arraycopy(leftChain, 18, shadow, 0, 8);
    char[] transformed = new char[26];
    for (int b = 0; b < 26; b++) {
      transformed[b] = shadow[26 - b - 1];
    }
    return new String(transformed);
  }
}
