/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.userreport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the messages of a generation to the log files set.
 */
public class UserReportGenerator implements IUserReport {

	/** The kind of a message. */
	public enum type {
		/** A message about the data generated. */
		DATA,
		/** A message about the program run. */
		PROGRAM
	}

	private static UserReportGenerator instance;

	private final List<Writer> writers = new ArrayList<Writer>();

	/**
	 * @return the single user report
	 */
	public static synchronized UserReportGenerator getInstance() {
		if (instance == null) {
			instance = new UserReportGenerator();
		}
		return instance;
	}

	@Override
	public synchronized void setLogFile(String path) {
		open(new File(path));
	}

	@Override
	public synchronized void setGenerationResultLogFile(String folder, String pluginId) {
		open(new File(folder, pluginId + "_GenerationResult.log"));
	}

	private void open(File file) {
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			this.writers.add(new FileWriter(file, true));
		} catch (IOException e) {
			System.err.println("Cannot open the log file " + file + ": " + e.getMessage());
		}
	}

	/**
	 * Writes a line to every open log file.
	 *
	 * @param line the line
	 */
	public synchronized void write(String line) {
		for (Writer writer : this.writers) {
			try {
				writer.write(line + System.lineSeparator());
				writer.flush();
			} catch (IOException e) {
				System.err.println("Cannot write the log: " + e.getMessage());
			}
		}
	}

	@Override
	public synchronized void closeFileHandlers() {
		for (Writer writer : this.writers) {
			try {
				writer.close();
			} catch (IOException e) {
				System.err.println("Cannot close the log: " + e.getMessage());
			}
		}
		this.writers.clear();
	}
}
