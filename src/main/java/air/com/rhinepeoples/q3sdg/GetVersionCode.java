package air.com.rhinepeoples.q3sdg;

public class GetVersionCode
{
	public static void main(String[] args)
	{
		// Printed alone on stdout so that a build script can read it.
		String versionCode = "140.410.100";
		System.out.println(versionCode);
	}
}
