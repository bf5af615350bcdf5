/*
 * A user-profile attribute that passes its name, server config store, config request and scan
 * controller to BaseAttribute, adding a fixed true as the last constructor argument.
 */
package fenronor.pd.service.userprofile.attributes;

import fenronor.mobility.internal.AppScanController;
import fenronor.mobility.internal.ConfigRequest;
import fenronor.mobility.internal.ServerConfigStore;

import java.io.Serializable;

public class AgeAttribute extends BaseAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	public AgeAttribute(final String iName, final ServerConfigStore iServerConfigStore,
			final ConfigRequest iConfigRequest, final AppScanController iAppScanController) {
		super(iName, iServerConfigStore, iConfigRequest, iAppScanController, true);
	}

	/**
	 * Both hooks are empty, so nothing is written or read at this class's level.
	 */
	private void writeObject(final java.io.ObjectOutputStream out) {
	}

	private void readObject(final java.io.ObjectInputStream in) {
	}
}
