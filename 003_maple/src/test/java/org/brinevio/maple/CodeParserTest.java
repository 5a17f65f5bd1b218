/*
 * Checks that CodeParser.parseCode, given UTF-8 for both input and output, still replaces
 * non-ASCII characters with \x escapes while inlining the included file where its directive stood.
 */
package org.brinevio.maple;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeParserTest {
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	@Test
	public void inlinesIncludesAndEscapesEvenInUtf8() throws Exception{
		File in=tmp.newFile("main.mpl");
		Files.write(in.toPath(),Arrays.asList("s := \"中\";","$include \"a.mpl\""),StandardCharsets.UTF_8);
		Files.write(tmp.newFile("a.mpl").toPath(),Arrays.asList("a := 1;"),StandardCharsets.UTF_8);
		File out=new File(tmp.getRoot(),"out.mpl");
		// Both encoding names use the hyphenated UTF-8 spelling, not the UTF8 spelling used by the
		// other tests.
		CodeParser.parseCode(in.getPath(),out.getPath(),"UTF-8","UTF-8");
		assertEquals(Arrays.asList("s := \"\\xE4\\xB8\\xAD\";","a := 1;"),Files.readAllLines(out.toPath(),StandardCharsets.UTF_8));
	}
}
