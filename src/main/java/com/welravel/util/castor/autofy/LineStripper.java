package com.welravel.util.castor.autofy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Takes the XML declaration line out of a file the adapter wrote, so that Castor can read the
 * rest of the file through a FileReader.
 */
public class LineStripper {

	private static Logger log = Logger.getLogger(LineStripper.class);

	/**
	 * Start of the line that is removed.
	 */
	public static final String XML_DECLARATION = "<?xml";

	/**
	 * Rewrites the file without the lines that hold the XML declaration. The other lines are
	 * written back in order. A missing file throws FileNotFoundException; any other read or
	 * write failure is only logged.
	 */
	public void removeLineFromFile(String file) throws FileNotFoundException {
		BufferedReader in = new BufferedReader(new FileReader(file));
		StringBuffer sb = new StringBuffer();
		try {
			String line = null;
			while ((line = in.readLine()) != null) {
				if (line.indexOf(XML_DECLARATION) != -1)
					continue;
				sb.append(line).append("\n");
			}
			in.close();

			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			out.write(sb.toString());
			out.close();
		}
		catch (IOException e) {
			log.error("Could not strip " + file, e);
		}
	}
}
