// Stand-in for Google Play in-app billing (v3 sample IabHelper): billing is never available, so setup, inventory queries and purchases all answer unpaid.
package bribero.bst.com.bribero.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final String UNAVAILABLE_MESSAGE = "Billing service unavailable on device.";
    private static final String TAG = "IabHelper";

    private boolean mDebugLog = false;
    private boolean mDisposed = false;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Reports on the calling thread, as the real helper does when the billing service is missing.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        if (listener != null) {
            listener.onIabSetupFinished(unavailable());
        }
    }

    public void disposeWhenFinished() {
        logDebug("Disposing.");
        mDisposed = true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        logDebug("Querying inventory.");
        if (listener != null && !mDisposed) {
            listener.onQueryInventoryFinished(unavailable(), null);
        }
    }

    /**
     * No purchase screen is ever started: the purchase fails at once with no Purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        logDebug("Constructing buy intent for " + sku + ", request code " + requestCode);
        if (listener != null && !mDisposed) {
            listener.onIabPurchaseFinished(unavailable(), null);
        }
    }

    /**
     * No purchase activity is ever launched, so no result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, UNAVAILABLE_MESSAGE);
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
