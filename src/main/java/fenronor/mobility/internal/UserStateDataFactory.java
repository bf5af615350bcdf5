/*
 * Builds a concrete UserStateData object from a UserStateItem, stamped with the current time, the
 * item's status and confidence, and the device's last known coordinates. createUserStateData
 * splits on the item's category. Activity items go to createActivityData. Location items go to
 * createLocationData, which builds home and office data itself with the service's stored home and
 * office coordinates and hands every other location type to createPoiData. createPoiData also
 * copies the name, tags and special flag of a POI passed in the varargs. A category or type with
 * no branch of its own throws IllegalStateException.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.api.userstate.UserStateCategory;
import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;
import fenronor.pd.service.api.userstate.activity.ActivityUserStateData;
import fenronor.pd.service.api.userstate.activity.AsleepUserStateData;
import fenronor.pd.service.api.userstate.activity.BicycleUserStateData;
import fenronor.pd.service.api.userstate.activity.DrivingUserStateData;
import fenronor.pd.service.api.userstate.activity.RunningUserStateData;
import fenronor.pd.service.api.userstate.activity.WalkingUserStateData;
import fenronor.pd.service.api.userstate.location.AirportUserStateData;
import fenronor.pd.service.api.userstate.location.DogParkUserStateData;
import fenronor.pd.service.api.userstate.location.FootballStadiumUserStateData;
import fenronor.pd.service.api.userstate.location.FuelStationUserStateData;
import fenronor.pd.service.api.userstate.location.GolfUserStateData;
import fenronor.pd.service.api.userstate.location.GymUserStateData;
import fenronor.pd.service.api.userstate.location.HomeUserStateData;
import fenronor.pd.service.api.userstate.location.HospitalUserStateData;
import fenronor.pd.service.api.userstate.location.HotelUserStateData;
import fenronor.pd.service.api.userstate.location.LocationUserStateData;
import fenronor.pd.service.api.userstate.location.OfficeUserStateData;
import fenronor.pd.service.api.userstate.location.ParkingLotUserStateData;
import fenronor.pd.service.api.userstate.location.PlaceOfWorshipUserStateData;
import fenronor.pd.service.api.userstate.location.PoiUserStateData;
import fenronor.pd.service.api.userstate.location.PoliceUserStateData;
import fenronor.pd.service.api.userstate.location.RailwayStationUserStateData;
import fenronor.pd.service.api.userstate.location.SchoolUserStateData;
import fenronor.pd.service.api.userstate.location.ShoppingMallUserStateData;
import fenronor.pd.service.api.userstate.location.SportsUserStateData;
import fenronor.pd.service.api.userstate.location.UniversityUserStateData;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.LocationStateModel;
import fenronor.pd.service.userstate.UserStateItem;

import android.location.Location;

/**
 * Apart from the service reference, all fields are static, so every instance shares them.
 */
public final class UserStateDataFactory
{
	/**
	 * Both flags start true and nothing in this class reassigns them, so decodeString always takes
	 * its first branch.
	 */
	private static boolean flagOne = true;
	private static boolean flagTwo = true;
	
	private static char[] decodeTable = { };
	/**
	 * decodeString subtracts this from every character it looks up in the table.
	 */
	private static int decodeOffset = 103;
	
	private static int stateCounter = 0;
	private static int stateIndex = 1;
	
	/**
	 * Supplies the last known location and the stored home and office locations.
	 */
	private ServiceResourceProvider service;
	
	public UserStateDataFactory(ServiceResourceProvider service)
	{
		this.service = service;
	}
	
	/**
	 * args is passed on only for Location items, where createPoiData reads a POI from args[1];
	 * Activity items ignore it. A null category matches neither comparison and falls to the
	 * throwing branch.
	 */
	public final UserStateData createUserStateData(UserStateItem model, Object... args)
    {
        UserStateCategory category = model.getCategory();
        if (category == UserStateCategory.Activity)
        {
            int nextIndex = stateCounter + 7;
            stateIndex = nextIndex % 128;
            return this.createActivityData(model);
        }
        else if (category == UserStateCategory.Location)
        {
            return this.createLocationData(model, args);
        }
        else
        {
            throw new IllegalStateException(( decodeString( "" ) ).intern());
        }
    }
	
	/**
	 * Never returns null: without a last fix it returns latitude and longitude -1000, outside the
	 * valid ranges of ±90 and ±180 degrees, so the result still marks that no fix was available.
	 */
	private Location getCurrentLocation()
	{
		Location location = this.service.getLastLocation();
		
		if (location == null)
		{
			location = new Location("");
			location.setLatitude(-1000);
			location.setLongitude(-1000);
		}
		
		return location;
	}
	
	/**
	 * The cast to ActivityStateModel means this must only receive Activity items; any other model
	 * type throws ClassCastException. The location is read before the switch, so even the throwing
	 * default has already queried the service.
	 */
	private ActivityUserStateData createActivityData(UserStateItem model)
    {
        Location location = this.getCurrentLocation();
        
        switch (((ActivityStateModel)model.stateModel).activityType)
        {
            case DRIVING:
            	// Each case passes the same five values, and System.currentTimeMillis() stamps the
            	// moment this object is built.
            	return new DrivingUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude());
            
            case CYCLING:
            	return new BicycleUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude());
            
            case WALKING:
            	return new WalkingUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude());
            
            case RUNNING:
            	return new RunningUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude());
            
            case ASLEEP:
            	return new AsleepUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude());
            
            default:
                throw new IllegalStateException(( decodeString( "" ) ).intern());
        }
    }
	
	/**
	 * Casts to LocationStateModel, so only Location items may arrive here. HOME and OFFICE carry
	 * the stored reference coordinates next to the current ones; every other type goes to
	 * createPoiData with args unchanged.
	 */
	private LocationUserStateData createLocationData(UserStateItem model, Object... args)
    {
        Location location = this.getCurrentLocation();

        switch(((LocationStateModel)model.stateModel).locationType)
        {
            case HOME:
                // getHomeLocation() is called once for latitude and once for longitude, and both
                // calls require the service to return a location.
                return new HomeUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), this.service.getHomeLocation().getLat(), this.service.getHomeLocation().getLon());
            
            case OFFICE:
            	return new OfficeUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), this.service.getOfficeLocation().getLat(), this.service.getOfficeLocation().getLon());
            
            default:
                return this.createPoiData(model, args);
        }
    }
	
	// args[1] carries the POI of the state unless the status is unknown
	private PoiUserStateData createPoiData(UserStateItem model, Object... args)
    {
        // These defaults survive only for an UNKNOWN status, which leaves name and tags empty and
        // special false.
        String name = "";
        String tags = "";
        boolean special = false;
        Location location;
        
        // Only a known status needs and reads the POI; for UNKNOWN the argument check is skipped,
        // so args may then be null or any length.
        if (model.status != UserStateStatus.UNKNOWN) 
        {
        	int nextIndex = stateIndex + 39;
			stateCounter = nextIndex % 128;
			if (nextIndex % 2 != 0)
			{
			}
			
            if (args != null)
            {
                nextIndex = stateIndex + 37;
                stateCounter = nextIndex % 128;
            }
		
            // Exactly two arguments are required, yet only args[1] is read; anything there that is
            // not a POI throws ClassCastException at the cast below.
            if (args == null || args.length != 2) 
            {
                throw new IllegalStateException(( decodeString( "" ) ).intern());
            }

            location = this.getCurrentLocation();
            POI poi = (POI) args[1];
            name = poi.getName();
            tags = poi.getTags();
            special = poi.isSpecial();
        }
        
        else 
        {
            // An unknown state is placed at 0,0 rather than at the current fix or the -1000
            // fallback of getCurrentLocation.
            location = new Location("");
            location.setLatitude(0);
            location.setLongitude(0);
        }
        
        // The only caller is createLocationData's default, so HOME and OFFICE never arrive here
        // and would hit the throwing default with other unlisted types.
        switch (((LocationStateModel)model.stateModel).locationType)
        {
            
        	case SCHOOL:
                return new SchoolUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case MALL:
            	return new ShoppingMallUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case DOG_PARK:
            	return new DogParkUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case PLACE_OF_WORSHIP:
            	return new PlaceOfWorshipUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case POLICE_STATION:
            	return new PoliceUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case PARKING_LOT:
            	return new ParkingLotUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case FOOTBALL_STADIUM:
            	return new FootballStadiumUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case GYM:
            	return new GymUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case HOTEL:
            	return new HotelUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case AIRPORT:
            	return new AirportUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case SPORTS:
            	return new SportsUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case RAILWAY_STATION:
            	return new RailwayStationUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case UNIVERSITY:
            	return new UniversityUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case HOSPITAL:
            	return new HospitalUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case GOLF:
            	return new GolfUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	case FUEL_STATION:
           	 return new FuelStationUserStateData(model.status, System.currentTimeMillis(), model.stateModel.confidence, location.getLatitude(), location.getLongitude(), name, tags, special);
            
        	default:
        		throw new IllegalStateException(( decodeString( "" ) ).intern());
        }
    }
	
	// Looks up the bytes of the string, read backwards, in the decode table.
	private static String decodeString(String encoded) {
		try {
			byte[] bytes = encoded.getBytes("");
			char[] table = decodeTable;
			int offset = decodeOffset;

			// This branch always returns, so the code after it runs only when flagTwo is false.
			if (flagTwo) {
				char[] data = new char[bytes.length];
				for (int i = 0; i < data.length; i++) {
					int nextIndex = stateCounter + 21;
					stateIndex = nextIndex % 128;
					// Output position i takes input byte length-1-i, reversing the order; adding
					// 127 shifts the byte into a table index, e.g. byte 65 reads table[192], and
					// 103 is then subtracted from that character.
					data[i] = (char) (table[bytes[data.length - 1 - i] + 127] - offset);
				}
				return new String(data);
			}

			if (flagOne) {
				int nextIndex = stateCounter + 59;
				stateIndex = nextIndex % 128;
			}

			// no alternate index table is ever set, so this path fails with a NullPointerException
			int[] alternateIndices = null;
			char[] data = new char[alternateIndices.length];
			for (int i = 0; i < data.length; i++) {
				data[i] = (char) (table[alternateIndices[data.length - 1 - i] - 127] - offset);
			}
			return new String(data);
		} catch (Throwable thrown) {
			// Any failure, checked or unchecked, leaves through sneakyThrow as the same exception
			// object, not wrapped.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception passes through unchanged
		// while the compiler treats it as unchecked. The RuntimeException return type only lets
		// callers write throw sneakyThrow(...), because the method never returns.
		throw (T) thrown;
	}
}
