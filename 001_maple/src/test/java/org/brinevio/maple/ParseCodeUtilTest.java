/*
 * Checks that ParseCodeUtil.parseCode inlines $include files into one output, adds each file once,
 * and strips leading spaces from directive lines. With GBK output, non-ASCII text becomes \x
 * escapes; with UTF8 output it is kept.
 */
package org.brinevio.maple;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseCodeUtilTest {
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	/**
	 * Makes parent directories first so nested names such as sub/a.mpl can be written; each
	 * argument becomes one UTF-8 line.
	 */
	private File write(String name,String... lines) throws Exception{
		File f=new File(tmp.getRoot(),name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(),Arrays.asList(lines),StandardCharsets.UTF_8);
		return f;
	}

	private String parse(String outputEncode) throws Exception{
		// The repeated include of sub/a.mpl must add nothing, and b.mpl must be found next to
		// a.mpl in sub/.
		File in=write("main.mpl","s := \"中\";","  $define X 1","$include \"sub/a.mpl\"","$include \"sub/a.mpl\"");
		write("sub/a.mpl","a := 1;","$include \"b.mpl\"");
		write("sub/b.mpl","b := 2;");
		File out=new File(tmp.getRoot(),"out.mpl");
		ParseCodeUtil.parseCode(in.getPath(),out.getPath(),"UTF8",outputEncode);
		return String.join("\n",Files.readAllLines(out.toPath(),StandardCharsets.UTF_8));
	}

	@Test
	public void utf8OutAddsEachFileOnceAndTrimsDirectives() throws Exception{
		assertEquals("s := \"中\";\n$define X 1\na := 1;\nb := 2;",parse("UTF8"));
	}

	@Test
	public void gbkOutEscapesNonAscii() throws Exception{
		assertEquals("s := \"\\xE4\\xB8\\xAD\";\n$define X 1\na := 1;\nb := 2;",parse("GBK"));
	}

	@Test(expected=FileNotFoundException.class)
	public void missingIncludeFails() throws Exception{
		File in=write("main.mpl","$include \"none.mpl\"");
		ParseCodeUtil.parseCode(in.getPath(),new File(tmp.getRoot(),"out.mpl").getPath(),"UTF8","UTF8");
	}
}
