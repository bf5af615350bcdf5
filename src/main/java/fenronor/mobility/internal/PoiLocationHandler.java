/*
 * Turns point-of-interest events into user location state updates. The constructor registers for
 * nearby and visit events. onEvent checks the payload, reads the POI type from the second element,
 * and matches it, ignoring case, against a fixed set of decoded type names to choose a location
 * type. A match builds a LocationStateModel stamped with the current time and passes it to the
 * sink along with the raw payload. No match, or a malformed payload, only logs. All type names and
 * log messages are rebuilt at run time by decodeString from one shared static character table.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;
import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.userstate.LocationStateModel;

import java.util.ArrayList;

/**
 * A handler for points of interest (PoIs) in location events that maps the
 * PoI type to a user location state (e.g. a school PoI tells us that the user
 * might be at school).
 */
public final class PoiLocationHandler extends EventHandlerBase {

    /**
     * Table holding every encoded string. decodeString reads a slice starting at the given offset,
     * and the slices used here run back to back from 0 to 244.
     */
    private static char[] encodedChars = {};
    /**
     * Multiplied by each character's position within a slice, so the key changes from character to
     * character. At position 0 the product is zero and only the mask applies.
     */
    private static long xorKey = -5612016955859387086L;

    /**
     * Registers interest in exactly two sources. onEvent treats them differently when it computes
     * the float value.
     */
    public PoiLocationHandler(UserStateEventDispatcher source, UserStateUpdaterImpl sink, ResourceProvider executor) {
        super(source, sink, executor);
        ArrayList eventList = new ArrayList<>();
        eventList.add(EventSource.POI_NEARBY);
        eventList.add(EventSource.POI_VISIT);
        subscribe(eventList);
    }

    @Override
    public final void onEvent(EventSource source, Object... data) {
        UserStateLocationType userStateLocationType = UserStateLocationType.ALL;

        // A null payload and a payload whose length is not 2 log the same decoded message and
        // leave the user state unchanged.
        if (data == null) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_STATE, decodeString(0, '\u53bd', 47).intern());
            return;
        }

        // The payload must be exactly [value, POI]. Index 0 is read only for nearby events, and
        // index 1 always holds the POI.
        if (2 != data.length) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_STATE, decodeString(0, '\u53bd', 47).intern());
            return;
        }

        POI poi = (POI) data[1];

        //figure out POI Type
        String poiType = poi.getType();

        // A null type skips all matching, so the result stays ALL and the event is logged and
        // dropped below.
        if (poiType != null) {

            // Both sides are lowercased, so case is ignored. Branches are tried in order and the
            // first equal name wins. Each name is decoded again on every event.
            if (poiType.toLowerCase().equals(decodeString(90, '\0', 6).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.SCHOOL;
            } else if (poiType.toLowerCase().equals(decodeString(96, '\0', 13).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.MALL;
            } else if (poiType.toLowerCase().equals(decodeString(109, '\0', 8).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.DOG_PARK;
            } else if (poiType.toLowerCase().equals(decodeString(117, '\0', 16).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.PLACE_OF_WORSHIP;
            } else if (poiType.toLowerCase().equals(decodeString(133, '\0', 14).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.POLICE_STATION;
            } else if (poiType.toLowerCase().equals(decodeString(147, '\0', 11).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.PARKING_LOT;
            } else if (poiType.toLowerCase().equals(decodeString(158, '\0', 16).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.FOOTBALL_STADIUM;
            } else if (poiType.toLowerCase().equals(decodeString(174, '\u0baa', 3).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.GYM;
            } else if (poiType.toLowerCase().equals(decodeString(177, '\ue2f8', 7).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.AIRPORT;
            } else if (poiType.toLowerCase().equals(decodeString(184, '\uf369', 6).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.SPORTS;
            } else if (poiType.toLowerCase().equals(decodeString(190, '\u55d4', 15).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.RAILWAY_STATION;
            } else if (poiType.toLowerCase().equals(decodeString(205, '\0', 5).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.HOTEL;
            } else if (poiType.toLowerCase().equals(decodeString(210, '\u0ed3', 10).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.UNIVERSITY;
            } else if (poiType.toLowerCase().equals(decodeString(220, '\u2aac', 8).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.HOSPITAL;
            } else if (poiType.toLowerCase().equals(decodeString(228, '\0', 12).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.FUEL_STATION;
            } else if (poiType.toLowerCase().equals(decodeString(240, '\uc2ff', 4).intern().toLowerCase())) {
                userStateLocationType = UserStateLocationType.GOLF;
            } else {
                userStateLocationType = UserStateLocationType.ALL;
            }

        }

        // ALL serves as the no-match marker, so it is never written to the sink.
        if (userStateLocationType != UserStateLocationType.ALL) {
            long timeStamp = System.currentTimeMillis();
            Float accidentTs = 0f;

            // For nearby events data[0] must be a Float and becomes the model's second value. For
            // example, 12.5f gives 0f + 12.5f = 12.5f. Visit events always use 0.
            if (source == EventSource.POI_NEARBY) {
                Float aFloat = (Float) data[0];
                accidentTs = accidentTs + aFloat;
            } else if (source == EventSource.POI_VISIT) {
                accidentTs = 0f;
            }

            LocationStateModel locationStateModel = new LocationStateModel(timeStamp, accidentTs, userStateLocationType);
            // The sink receives the full original payload alongside the new model.
            sink.update(locationStateModel, data);
        } else {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_STATE, decodeString(47, '\u4b33', 43).intern());
            return;
        }
    }

    // Decodes a slice of the encoded character table with an index-dependent XOR key
    private static String decodeString(int offset, char mask, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each output char is encoded ^ (index * xorKey) ^ mask, computed as a long and then
            // cut to its low 16 bits by the int and char casts. A mask of '\0' leaves only the key
            // product. The slice must fit inside encodedChars, or the array access throws.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * xorKey ^ mask);
        }
        return new String(chars);
    }
}
