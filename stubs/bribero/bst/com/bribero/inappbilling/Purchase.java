// Stand-in for the in-app billing v3 sample's Purchase: never created, since no purchase ever succeeds.
package bribero.bst.com.bribero.inappbilling;

public class Purchase {
    private String mDeveloperPayload;

    private Purchase() {
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
