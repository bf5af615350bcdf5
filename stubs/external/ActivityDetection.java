package external;

import app.crypto.ApiSpec;

import playservices.ActivityUpdatesApi;

/**
 * Stand-in for Play services' activity recognition entry point (ActivityRecognition role): the
 * API a client is built with, and the updates API that takes the requests.
 */
public final class ActivityDetection {

    public static final ApiSpec api = new ApiSpec();
    public static final ActivityUpdatesApi updates = ActivityUpdatesApi.service;

    private ActivityDetection() {
    }
}
