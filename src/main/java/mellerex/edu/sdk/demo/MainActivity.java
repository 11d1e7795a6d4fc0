/*
 * Demo screen that, when created, inflates its layout, gets the shared login client and attaches
 * click listeners to three buttons. Each listener and the UI handler are given this activity, so
 * they can reach its fields, such as statusView and sdkClient.
 */
package mellerex.edu.sdk.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;

import mellerex.edu.sdk.login.LoginManager;

public class MainActivity extends Activity{

	String appId;
	String serverUrl;
	LoginManager sdkClient;
	
	private Button mQwertyButton1;
	private Button mQwertyButton5;
	private Button mQwertyButton3;
	TextView statusView;
	
	Handler uiHandler = new UiHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edusdk_activity_demo);
		
		// 登录入口参数信息
		sdkClient = LoginManager.getInstance("22222", "http://www.baidu.com");
		
		// The listeners are attached only after sdkClient is assigned, so a click cannot reach a
		// null client.
		mQwertyButton1 = (Button) findViewById(R.id.qwerty1);
		mQwertyButton1.setOnClickListener(new QwertyClickListener(this));
		
		mQwertyButton5 = (Button) findViewById(R.id.qwerty5);
		mQwertyButton5.setOnClickListener(new AboutClickListener(this));

		mQwertyButton3 = (Button) findViewById(R.id.qwerty3);
		mQwertyButton3.setOnClickListener(new SymbolsClickListener(this));
		
		// statusView stays null until this point in onCreate.
		statusView = (TextView) findViewById(R.id.status);
		
		findViewById(R.id.qwerty4);
	}
}
