package com.melsarel.app.market.lib.data.listener;

import java.util.HashMap;

/**
 * Where the market asks for the packages that are disabled on this device (review not passed): the
 * host that knows them registers a source; without one no package is disabled.
 */
public class AppDisablePackageNameListener {

	private static DisablePackageNameSource source;

	public interface DisablePackageNameSource {
		/**
		 * @return disabled package names as keys
		 */
		HashMap<String, Integer> getDisablePackageNames();
	}

	public static synchronized void setSource(DisablePackageNameSource disableSource) {
		source = disableSource;
	}

	/**
	 * @return the disabled packages now, or null when no source is registered
	 */
	public static synchronized HashMap<String, Integer> onChanged() {
		return source == null ? null : source.getDisablePackageNames();
	}
}
