/*
 * Implements DataProvider by returning two fixed string constants, and exposes a shared constant
 * DateStamp; nothing here computes or changes them.
 */
package SolnoRo;

public class LicenseInfo implements DataProvider {
	public static final DateStamp releaseDate = new DateStamp(2021, 2, 8);

	@Override
	public String getPrimaryData() {
		return "VREHtfbbca+Lnl647zvAqSLHOhZQt8/x3L2uusAH0dNH3QmFhbAwMscvWzLJONg6";
	}

	@Override
	public String getSecondaryData() {
		return "nfa+altGOFZln4Ngm8vYTpnC9EOuZDD1cCEHOk80qv6qMRfVsG9X5tunq0uPofjU";
	}
}
