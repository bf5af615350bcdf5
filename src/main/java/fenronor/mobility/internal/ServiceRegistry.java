package fenronor.mobility.internal;

/**
 * The SDK's view of the device state that its receivers report.
 */
public final class ServiceRegistry {
    private static final ServiceRegistry instance = new ServiceRegistry();
    private boolean powered;

    public static ServiceRegistry getInstance() {
        return instance;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }
}
