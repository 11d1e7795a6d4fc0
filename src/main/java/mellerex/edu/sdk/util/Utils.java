package mellerex.edu.sdk.util;

public class Utils {

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
