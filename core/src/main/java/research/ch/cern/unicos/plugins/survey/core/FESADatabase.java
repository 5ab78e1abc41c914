package research.ch.cern.unicos.plugins.survey.core;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The FESA database the survey generators read, connected as its settings (Properties XML with the
 * keys driver, url, user and password) say.
 */
public class FESADatabase {

	private final Connection connection;

	/**
	 * Loads the JDBC driver the settings name and connects to the database.
	 *
	 * @param settings the database settings
	 * @throws IOException when the settings cannot be read or the connection fails
	 * @throws ClassNotFoundException when the JDBC driver is not on the classpath
	 */
	public FESADatabase(InputStream settings) throws IOException, ClassNotFoundException {
		Properties properties = new Properties();
		// The try-with-resources closes the caller's stream even when the XML is malformed, so
		// this constructor owns the stream it is given.
		try (InputStream in = settings) {
			properties.loadFromXML(in);
		}
		// This registers the driver with DriverManager before the connection is made. A settings
		// file without a driver key passes null here.
		Class.forName(properties.getProperty("driver"));
		try {
			this.connection = DriverManager.getConnection(properties.getProperty("url"), properties.getProperty("user"),
					properties.getProperty("password"));
		} catch (SQLException e) {
			// SQLException is wrapped so that callers catch one IOException for both unreadable
			// settings and a failed connection. The message carries the URL.
			throw new IOException("Cannot connect to the FESA database " + properties.getProperty("url") + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Closes the connection to the database.
	 *
	 * @throws IOException when the connection cannot be closed
	 */
	public void close() throws IOException {
		try {
			this.connection.close();
		} catch (SQLException e) {
			throw new IOException("Cannot close the FESA database connection: " + e.getMessage(), e);
		}
	}
}
