/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.parametershandling;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * The technical parameters of the application being generated.
 */
public interface ITechnicalParameters {

	/**
	 * @return the mapper of the application config file that the System property "config" names
	 */
	XMLConfigMapper getXMLConfigMapper();
}
