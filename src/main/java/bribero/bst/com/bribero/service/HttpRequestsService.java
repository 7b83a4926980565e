/*
 * A Service with no behaviour: onBind returns null, so binding yields no interface.
 */
package bribero.bst.com.bribero.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HttpRequestsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
