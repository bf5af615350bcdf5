/*
 * Contract a component implements to fill a MobilityService's injected members.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import javax.inject.Singleton;

@Singleton 
public interface ServiceInjector {

    void injectMembers(MobilityService mobilityService);

}
