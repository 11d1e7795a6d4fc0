package mellerex.edu.sdk.util;

public class Consts {

	public final static String	API_SERVER 				= "http://203.0.113.10";
	
	public final static String	ACTION_ORDER_SUCCESS 	= "acticon_order_success";	//订购成功

}
