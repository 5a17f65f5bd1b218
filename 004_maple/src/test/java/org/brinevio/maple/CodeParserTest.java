/*
 * Checks CodeParser.parseCode on a UTF-8 source whose first line is an indented $ifdef, under two
 * output encodings. GBK output escapes non-ASCII characters, while UTF8 output keeps them. In both
 * cases the directive stays in the output without its leading spaces, and the include is inlined.
 */
package org.brinevio.maple;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeParserTest {
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	private List<String> parse(String outputEncode) throws Exception{
		File in=tmp.newFile("main.mpl");
		Files.write(in.toPath(),Arrays.asList("  $ifdef X","s := \"中\";","$include \"a.mpl\""),StandardCharsets.UTF_8);
		Files.write(tmp.newFile("a.mpl").toPath(),Arrays.asList("a := 1;"),StandardCharsets.UTF_8);
		File out=new File(tmp.getRoot(),"out.mpl");
		CodeParser.parseCode(in.getPath(),out.getPath(),"UTF8",outputEncode);
		// Reads the output back with the same charset name it was written in, so the UTF8 case
		// sees the original character.
		return Files.readAllLines(out.toPath(),Charset.forName(outputEncode));
	}

	@Test
	public void gbkOutTrimsDirectivesAndEscapes() throws Exception{
		assertEquals(Arrays.asList("$ifdef X","s := \"\\xE4\\xB8\\xAD\";","a := 1;"),parse("GBK"));
	}

	@Test
	public void utf8OutKeepsText() throws Exception{
		assertEquals(Arrays.asList("$ifdef X","s := \"中\";","a := 1;"),parse("UTF8"));
	}
}
