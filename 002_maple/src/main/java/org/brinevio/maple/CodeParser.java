/*
 * Flattens a source file by inlining every $include "name" line with that file's contents,
 * recursively, and writes the result as GBK text. Each other line passes through an escaper that
 * rewrites non-ASCII characters as UTF-8 byte escapes, so the output holds only ASCII.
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
	 * Group 1 lazily captures the quoted name, and matches() requires the whole line to be just
	 * the directive, with optional surrounding whitespace.
	 */
	private static String includeReg = "\\s*\\$include\\s*\"(.*?)\"\\s*";
	
	public static void parseCode(String fin,String fout)throws Exception{
	    PrintWriter writer = new PrintWriter(fout, "GBK");
	    readCode(writer, new File(fin));
	    writer.flush();
	    writer.close();
	}
	
	// Copies the file line by line, inlining files named by $include lines relative to the including file.
	private static void readCode(PrintWriter writer,File fin)throws Exception{
	    String line = "";
	    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fin), "GBK"));
	    while((line = reader.readLine())!=null){
	        if(line.matches(includeReg)){
	            // Replacing with $1 reduces `$include "a.txt"` to a.txt.
	            readCode(writer, new File(fin.getParent(), line.replaceAll(includeReg, "$1")));
	        }else{
	            writer.println(nomalizeString(line));
	        }
	    }
        reader.close();
	}
	

	// Replaces every non-ASCII character with its UTF-8 bytes written as \xNN escapes.
	private static String nomalizeString(String s)throws Exception{
	    StringWriter writer = new StringWriter();
	    for (int k = 0; k < s.length(); k++) {
            String tmp = String.valueOf(s.charAt(k));
            byte[] bs = tmp.getBytes("UTF8");
           // For example, 'é' encodes to C3 A9, which is written as \xC3\xA9.
           if(bs.length > 1){
        	   writer.write(printToBytes(bs));
           }else{
        	   writer.write(tmp);
           }
        }
	    return writer.toString();
	}
	
	private static String printToBytes(byte[] bs){
	    StringBuffer buffer = new StringBuffer();
	    for (byte b : bs) {
	    	buffer.append(String.format("\\x%02X", b));
        }
	    return buffer.toString();
	}
	
	
	public static void main(String[] args) {
	    try {
            // The input path comes first and the output path second.
            parseCode(args[0], args[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	
	
}
