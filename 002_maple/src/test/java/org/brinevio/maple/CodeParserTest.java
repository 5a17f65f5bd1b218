/*
 * Checks the two-argument CodeParser.parseCode on GBK-encoded sources: the included file's line
 * takes the place of its $include line, and non-ASCII characters from both files come out as \x
 * escapes.
 */
package org.brinevio.maple;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeParserTest {
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	@Test
	public void inlinesIncludesAndEscapesGbk() throws Exception{
		Charset gbk=Charset.forName("GBK");
		File in=tmp.newFile("main.mpl");
		Files.write(in.toPath(),Arrays.asList("s := \"中\";","$include \"a.mpl\""),gbk);
		Files.write(tmp.newFile("a.mpl").toPath(),Arrays.asList("a := \"文\";"),gbk);
		File out=new File(tmp.getRoot(),"out.mpl");
		CodeParser.parseCode(in.getPath(),out.getPath());
		// The expected escapes are plain ASCII, so reading the output back as GBK yields exactly
		// this text.
		assertEquals(Arrays.asList("s := \"\\xE4\\xB8\\xAD\";","a := \"\\xE6\\x96\\x87\";"),Files.readAllLines(out.toPath(),gbk));
	}
}
