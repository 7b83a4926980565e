package bribero.bst.com.bribero.model;

/**
 * HTTP status code and response body of one request.
 */
public class HttpResult {
    private int resultCode;
    private String result;

    public HttpResult(int resultCode, String result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResult() {
        return result;
    }
}
