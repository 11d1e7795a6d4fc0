package mellerex.edu.sdk.util;

public class Consts {

	// read from the edusdk_api_server string by Utility.apiServer(Context), at the application's start
	public static String	API_SERVER 				= "";
	
	/**
	 * Action string for a successful order; receivers must match it exactly.
	 */
	public final static String	ACTION_ORDER_SUCCESS 	= "acticon_order_success";	//订购成功

}
