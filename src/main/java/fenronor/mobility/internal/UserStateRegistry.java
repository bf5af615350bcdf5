/*
 * Holds the current user state, loaded once from UserStateStorage in the constructor, and answers
 * lookups keyed by StateModel. Bulk lookups build one probe key per activity or location type,
 * excluding ALL, with zero for the two numeric arguments, and read it from
 * currentState.userStates. getState fills a gap with UNKNOWN data from the factory. The
 * active-type queries skip missing entries and report only types whose status is Enter.
 * UserStateUpdaterImpl reads the same currentState through getCurrentState.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;
import fenronor.pd.service.api.userstate.activity.ActivityUserStateData;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.LocationUserStateData;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.CurrentUserState;
import fenronor.pd.service.userstate.LocationStateModel;
import fenronor.pd.service.userstate.StateModel;
import fenronor.pd.service.userstate.UserStateItem;

import java.util.ArrayList;

public final class UserStateRegistry implements UserStateReader
{
  
  /**
   * Package-private and not final; getCurrentState hands out this same reference, so callers share
   * its userStates map rather than a copy.
   */
  CurrentUserState currentState;
  private UserStateStorage store;

  private ThresholdConfig thresholds;

  private UserStateDataFactory factory;

  public UserStateRegistry(
      UserStateStorage store, 
      ThresholdConfig thresholds,
      UserStateDataFactory factory)
  {
    this.store = store;
    this.currentState = store.loadUserState();
    this.thresholds = thresholds;
    this.factory = factory;
  }
  
  @Override
  public final CurrentUserState getCurrentState()
  {
    return this.currentState;
  }
  

  @Override
  public final ArrayList<UserStateData> getAllStates()
  {
    // Result order is every activity type in enum declaration order, then every location type,
    // with ALL left out of both. There is one entry per type, and types without stored state come
    // back as UNKNOWN placeholders.
    ArrayList<UserStateData> states = new ArrayList<UserStateData>();
    for(UserStateActivityType type: UserStateActivityType.values()) {
      if(type!=UserStateActivityType.ALL) {
        StateModel key = new ActivityStateModel(0L, 0.0F, type);
        UserStateData state = getState(key);
        states.add(state);
      }
    }
    for(UserStateLocationType type: UserStateLocationType.values()) {
      if(type!=UserStateLocationType.ALL) {
        StateModel key = new LocationStateModel(0L, 0.0F, type);
        UserStateData state = getState(key);
        states.add(state);
      }
    }
    return states;
  }
  
  @Override
  public final UserStateData getState(StateModel key)
  {
    // The placeholder built below is not put into userStates, so each call for a missing key
    // creates a fresh object and later lookups still find the key absent.
    UserStateData model = currentState.userStates.get(key);
    if(model==null) {
      UserStateItem item = new UserStateItem(key, UserStateStatus.UNKNOWN);
      model = factory.createUserStateData(item);
    }
    return model;
  }
  
  public final ArrayList<UserStateActivityType> getActiveActivities()
  {
    ArrayList<UserStateActivityType> types = new ArrayList<UserStateActivityType>();
    for(UserStateActivityType type: UserStateActivityType.values()) {
      if(type!=UserStateActivityType.ALL) {
        ActivityStateModel key = new ActivityStateModel(0L, 0.0F, type);
        // The cast assumes entries stored under activity keys are ActivityUserStateData; any other
        // stored type would throw ClassCastException here.
        ActivityUserStateData model = (ActivityUserStateData) currentState.userStates.get(key);
        if(model!=null) {
          // Only Enter counts as active; Exit, UNKNOWN and any other status are left out.
          if(model.getUserStateStatus()==UserStateStatus.Enter) {
            types.add(model.getType());
          }
        }
      }
    }
    return types;
  }
  
  public final ArrayList<UserStateLocationType> getActiveLocations()
  {
    ArrayList<UserStateLocationType> types = new ArrayList<UserStateLocationType>();
    for(UserStateLocationType type: UserStateLocationType.values()) {
      if(type!=UserStateLocationType.ALL) {
        LocationStateModel key = new LocationStateModel(0L, 0.0F, type);
        LocationUserStateData model = (LocationUserStateData) currentState.userStates.get(key);
        if(model!=null) {
          if(model.getUserStateStatus()==UserStateStatus.Enter) {
            types.add(model.getType());
          }
        }
      }
    }
    return types;
  }
}
