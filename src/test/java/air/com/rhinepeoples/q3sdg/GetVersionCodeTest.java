package air.com.rhinepeoples.q3sdg;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionCodeTest
{
	@Test
	public void printsTheVersionAlone()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try
		{
			GetVersionCode.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("140.410.100", buf.toString().trim());
	}
}
