/*
 * Flattens a source file into one output file. Each line matching the $include pattern is
 * replaced, recursively, by the named file, resolved against the including file's directory. Other
 * directive lines are trimmed. When the output charset is not UTF-8, each non-ASCII character
 * becomes \xHH escapes of its UTF-8 bytes.
 */
package org.brinevio.maple;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

public class CodeParser {
	private static String includeReg="\\s*\\$include\\s*\"(.*?)\"\\s*";
	private static String preReg="\\s*\\$(define|include|undef|ifdef|ifndef|else|elif|endif)\\b.*";
	public static void parseCode(String fin,String fout,String inputEncode,String outputEncode)	throws Exception {
		inputEncode=Charset.forName(inputEncode).displayName();
		// Canonical names let the "UTF-8" check in readCode match aliases such as "UTF8".
		outputEncode=Charset.forName(outputEncode).displayName();
		PrintWriter writer=new PrintWriter(fout,outputEncode);
		readCode(writer,new File(fin),inputEncode,outputEncode);
		writer.flush();
		writer.close();
	}
	private static void readCode(PrintWriter writer,File fin,String inputEncode,String outputEncode) throws Exception{
		BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(fin),inputEncode));
		String line="";
		while((line=reader.readLine())!=null){
			// The whole line must match, and the capture group supplies the quoted path.
			if(line.matches(includeReg))
				readCode(writer,new File(fin.getParent(), line.replaceAll(includeReg,"$1")),inputEncode,outputEncode);
			else{
				if(line.matches(preReg))
					line=line.trim();
				if(!outputEncode.equals("UTF-8"))
					line=nomalizeString(line);
				writer.println(line);
			}
		}
		reader.close();
	}
	// Replaces every non-ASCII character with its UTF-8 bytes written as \xHH escapes
	public static String nomalizeString(String str) throws Exception {
		StringWriter writer=new StringWriter();
		for(int i=0;i<str.length();i++){
			String s=String.valueOf(str.charAt(i));
			byte[] bs=s.getBytes("UTF8");
			if(bs.length>1)
				writer.write(printToBytes(bs));
			else
				writer.write(s);
		}
		return writer.toString();
	}
	private static String printToBytes(byte[] bs){
		StringBuffer buffer=new StringBuffer();
		for(byte b:bs){			
			// Example: é encodes as C3 A9, giving \xC3\xA9, and negative bytes still print as two
			// hex digits.
			buffer.append(String.format("\\x%02X", b));
		}
		return buffer.toString();
	}
	public static void main(String[] args) {
		try {
			// Reads UTF-8 from args[0] and writes GBK to args[1].
			parseCode(args[0],args[1], "UTF8", "GBK");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
