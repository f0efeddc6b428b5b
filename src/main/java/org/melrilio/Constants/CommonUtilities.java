package org.melrilio.Constants;

import android.content.Context;
import android.content.Intent;

/**
 * Shared constants and helpers of the app.
 */
public  final class CommonUtilities {

	public static final String TAG = "Monitor app";

	public static final String DISPLAY_MESSAGE_ACTION = "org.syrovel.app.monitor.DISPLAY_MESSAGE";

	// Google console project id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	static final String SERVER_URL="";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";
    public static final String URL_CHECK_SERVER="http://monitor-api.example/monitorapp/api/get_servers.php";
    public static  String URL_LOGIN="http://monitor-api.example/monitorapp/api/login.php";
    public static  String URL_GET_PROFILE="http://monitor-api.example/monitorapp/api/get_user_profile.php";
    public static  String URL_ADD_SERVER="http://monitor-api.example/monitorapp/api/add_server.php";
    public static  String URL_UPDATE_SERVER="http://monitor-api.example/monitorapp/api/update_server.php";
    public static  String URL_UPDATE_SERVER_push="http://monitor-api.example/monitorapp/api/send_gcm.php";
    public static  String URL_SET_PROFILE="http://monitor-api.example/monitorapp/api/set_user_profile.php";
    public static  String URL_TEST_SERVER_SERVICES="http://monitor-api.example/monitorapp/api/test_server_services.php";
    public static String URL_FETCH_DETAIL="http://monitor-api.example/monitorapp/api/get_server_details.php";
    public static String URL_FEEDBACK="http://monitor-api.example/monitorapp/api/feedback.php";
	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
