/*
 * Writes a source file to an output file with each `$include "path"` line replaced by that file's
 * contents, inlined recursively. Each file is read at most once per parser instance, because the
 * `addedFiles` list is shared across calls. Preprocessor lines are trimmed. When the output
 * encoding is not UTF-8, multibyte characters become `\xHH` escapes of their UTF-8 bytes.
 */
package org.brinevio.maple;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CodeParser {
	private static String includeReg="\\s*\\$include\\s*\"(.*?)\"\\s*";
	private static String preReg="\\s*\\$(define|include|undef|ifdef|ifndef|else|elif|endif)\\b.*";
	/**
	 * 
	 * @param fin 输入文件
	 * @param fout 输出文件 
	 * @param inputEncode 输入文件编码
	 * @param outputEncode 输出文件编码
	 */
	public void parseCode(String fin,String fout,String inputEncode,String outputEncode) throws Exception{
		inputEncode=Charset.forName(inputEncode).displayName();
		outputEncode=Charset.forName(outputEncode).displayName();
		PrintWriter writer =new PrintWriter(fout,outputEncode);
		readCode(writer,new File(fin),inputEncode,outputEncode);
		writer.flush();
		writer.close();
	}
	
	// 添加过的文件
	private List<String> addedFiles=new ArrayList<String>();
	
	private void readCode(PrintWriter writer,File fin,String inputEncode,String outputEncode) throws Exception{
		// 避免重复添加文件
		if(addedFiles.contains(fin.getAbsolutePath()))
			return ;
		// The file is recorded before it is read, so a cycle such as A includes B includes A stops
		// at the second visit; the list is never cleared.
		addedFiles.add(fin.getAbsolutePath());

		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fin),inputEncode));
		String line="";
		while((line=reader.readLine())!=null){
			// The include path is resolved against the including file's directory, and the
			// directive line itself is not written.
			if(line.matches(includeReg))
				readCode(writer,new File(fin.getParent(),line.replaceAll(includeReg, "$1")),inputEncode,outputEncode);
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
	
	/**
	 * 把字符串中的多字节字符（如中文）转换成其UTF-8字节的\xx\xx形式
	 */
	public  String nomalizeString(String s) throws Exception {
		StringWriter writer=new StringWriter();
		for (int k = 0; k < s.length(); k++) {
			String tmp = String.valueOf(s.charAt(k));
			byte[] bs = tmp.getBytes("UTF8");
			// For example, 'é' encodes to C3 A9 and becomes `\xC3\xA9`, while an ASCII character
			// is copied unchanged.
			if (bs.length > 1) {
				writer.write(printToBytes(bs));
			}else
				writer.write(tmp);
			
		}
		return writer.toString();
	}

	private String printToBytes(byte[] bs){
		StringBuffer buffer=new StringBuffer();
		for(byte b:bs){
			buffer.append(String.format("\\x%02X", b));
		}
		return buffer.toString();
	}
}
