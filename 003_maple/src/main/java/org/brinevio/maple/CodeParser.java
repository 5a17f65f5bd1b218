/*
 * Copies a source file into an output file, inlining lines of the form $include "name" recursively
 * and escaping each multi-byte character. parseCode owns the one writer that readCode passes down
 * through every nested include, and closes it only after the whole tree is written.
 */
package org.brinevio.maple;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CodeParser {
	/**
	 * The whole line must match, allowing only surrounding whitespace, and group 1 is the text
	 * between the quotes.
	 */
	private static String includeReg = "\\s*\\$include\\s*\"(.*?)\"\\s*";

	public static void parseCode(final String fin, final String fout,
			final String inputEncode, final String outputEncode)
			throws Exception {
		PrintWriter writer = new PrintWriter(fout, outputEncode);
		readCode(writer, new File(fin), inputEncode);
		writer.flush();
		writer.close();
	}

	private static void readCode(PrintWriter writer, final File fin,
			final String inputEncode) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(fin), inputEncode));
		String line = "";
		while ((line = reader.readLine()) != null) {
			if (line.matches(includeReg)) {
				// Included paths resolve against the including file's directory, and the included
				// lines are written at this point in the output.
				readCode(
						writer,
						new File(fin.getParent(), line.replaceAll(includeReg,
								"$1")), inputEncode);
			} else {
				writer.println(nomalizeString(line));
			}
		}
		reader.close();
	}

	// Replaces every character that takes more than one UTF-8 byte with its \xHH byte escapes
	private static String nomalizeString(final String s) throws Exception {
		StringWriter writer = new StringWriter();
		for (int k = 0; k < s.length(); k++) {
			String tmp = String.valueOf(s.charAt(k));
			byte[] bs = tmp.getBytes("UTF8");
			if (bs.length > 1) {
				writer.write(printToBytes(bs));
			} else {
				writer.write(tmp);
			}
		}
		return writer.toString();
	}

	private static String printToBytes(final byte[] bs) {
		StringBuffer buffer = new StringBuffer();
		for (byte b : bs) {
			// Each byte becomes two uppercase hex digits, so é, encoded as C3 A9, yields \xC3\xA9.
			buffer.append(String.format("\\x%02X", b));
		}
		return buffer.toString();
	}
}
