package app.crypto;

/**
 * Stand-in for a Play-services API key (Api role): names a service a client is built with.
 */
public final class ApiSpec {
}
