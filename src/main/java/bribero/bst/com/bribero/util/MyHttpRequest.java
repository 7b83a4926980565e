/*
 * Static HTTP helpers that return an HttpResult of status code and body text. One helper sends a
 * POST with a single retry, one sends a GET with timeouts, and one downloads an image into an
 * app-private JPEG file.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import bribero.bst.com.bribero.model.HttpResult;

public class MyHttpRequest {


    public static final String TAG = MyHttpRequest.class.getSimpleName();  

    /**
     * bRetry allows exactly one retry. The retried call passes false, so a second failure returns
     * null.
     */
    private static HttpResult postJSONToURL(URL url, String json, boolean bRetry) 
    {   
        HttpURLConnection conn = null;
        try 
        {   
            MLog.d(TAG, "HTTP URL: " + url.toString());
            MLog.d(TAG, "HTTP POST: " + json);      

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Fixed-length mode needs the exact byte count. PrintWriter encodes with the same
            // default charset as getBytes(), so the two lengths agree.
            conn.setFixedLengthStreamingMode(json.getBytes().length);
            conn.setRequestProperty("Accept", "application/json");
            // The body is written unchanged under a form-urlencoded content type, so callers must
            // pass it already in that form.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");       

            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.print(json);
            out.close();

            StringBuffer bufferResponse = new StringBuffer();
            int responseCode = conn.getResponseCode();
            // For codes of 400 and above, the error stream is read so the server's error body is
            // returned alongside the code.
            InputStream is = responseCode >=400 ? conn.getErrorStream() : conn.getInputStream();
            Scanner inStream = new Scanner(is);
            while(inStream.hasNextLine())
            {
                // Lines are joined without separators, so newlines in the response are lost.
                bufferResponse.append(inStream.nextLine());
            }
            String response=bufferResponse.toString();
            MLog.d(TAG, "HTTP RESPONSE: " + response);
            inStream.close();           
            return new HttpResult(responseCode, response);

        } catch (MalformedURLException ex) 
        {             
            MLog.e(TAG,ex);
            if(bRetry)
                return postJSONToURL(url,json,false);
        } catch (IOException e) 
        {           
            MLog.e(TAG, e);           
            if(bRetry)
                return postJSONToURL(url,json,false);
        }finally
        {
            if (conn != null) 
            {   
                conn.disconnect();
            }
        }
        return null;
    }

	/**
	 * Returns null both for an unparsable URL and when the POST fails twice.
	 */
	public static HttpResult postJSONTOURL(String url, String json) {

		URL postUrl = null;
		try 
		{		
			postUrl = new URL(url);
			return postJSONToURL(postUrl,json,true);
		} catch (MalformedURLException ex) 
		{			
			MLog.e(TAG,ex);
		}
		return null;
	}

	/**
	 * @param urlPath
	 *            网络接口地址
	 */
	public static HttpResult requestUrl(String urlPath) throws IOException {

		URL url = new URL(urlPath);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

		// Both connect and read time out after 10000 ms.
		urlConn.setConnectTimeout(1000 * 10);
		urlConn.setReadTimeout(1000 * 10);
		urlConn.setRequestProperty("Accept", "application/json");

		MLog.d(TAG, "HTTP URL: " + url.toString());

		InputStreamReader in = null;
		try {
			int code = urlConn.getResponseCode();
			in = new InputStreamReader(urlConn.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			StringBuffer strBuffer = new StringBuffer("");
			while (((inputLine = buffer.readLine()) != null)) {
				strBuffer.append(inputLine);
			}
			String resultStr = strBuffer.toString();

			MLog.d(TAG, "HTTP RESPONSE: " + resultStr);

			return new HttpResult(code, resultStr);
		} finally {
			if (in != null) {
				in.close();
			}
			urlConn.disconnect();
		}
	}

    public static String saveImage(Context context, String urlPath)
            throws IOException {
        URL url = new URL(urlPath);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        // Only a 5000 ms connect timeout is set; no read timeout is set.
        urlConn.setConnectTimeout(1000 * 5);
        urlConn.setRequestProperty("Accept", "application/json");
        MLog.d(TAG, "HTTP URL: " + url.toString());
        urlConn.getResponseCode();
        InputStream is = urlConn.getInputStream();
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        urlConn.disconnect();
        FileOutputStream fos = null;
        String fileName = null;
        // An undecodable response leaves fileName null, and the caller checks for that.
        if (bitmap != null) {
            // The file is named by the current time in milliseconds and lives in app-private
            // storage. The method returns this bare name, not a full path.
            fileName = System.currentTimeMillis() + ".jpg";
            try {
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap.recycle();
                throw new IOException(e.toString());
            }
            // Writes the image as JPEG at quality 80, then recycles the bitmap to free its pixel
            // memory.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            bitmap.recycle();
        }
        return fileName;
    }

}
