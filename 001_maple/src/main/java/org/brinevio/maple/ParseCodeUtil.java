/*
 * Command-line wrapper that converts `args[0]` into `args[1]` using UTF-8 both ways, so no
 * escaping occurs; each call uses a fresh parser.
 */
package org.brinevio.maple;

public class ParseCodeUtil {
	/**
	 * 按照编译器参数转换，$include，\x等
	 */
	public static void parseCode(String fin,String fout,String inputEncode,String outputEncode) throws Exception{
		 CodeParser codeParser=new CodeParser();
		 codeParser.parseCode(fin, fout, inputEncode, outputEncode);
	}
	
	public static void main(String[] args){
		try {
			parseCode(args[0], args[1], "UTF8", "UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
