package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import app.crypto.EK;

@EK 
public interface ServiceInjector {

    void injectMembers(MobilityService mobilityService);

}
