/*
 * Static helpers for the app's views and data: calendar arithmetic, text and screen measurement,
 * bitmap decoding, blurring, circular cropping and Base64 conversion, color and dimension lookup,
 * and reading JSON text from app files or assets. Most methods stand alone and keep no state. The
 * two shared SimpleDateFormat fields back the time formatting and parsing methods.
 * parseUserProfileFromJson reaches further than the rest: it reads CurrentSession and
 * MyPreference, sets CurrentSession.currentUserProduct, and writes the raw JSON out under the file
 * name that getUserProfile also opens.
 */
package bribero.bst.com.bribero.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.model.UserProfileModel;
import bribero.bst.com.bribero.view.login.model.RegisterInfo;

/**
 * @Description 统一处理资源
 */
public class GetResourceUtil {

   
    public static final String TAG = GetResourceUtil.class.getSimpleName();
    //yyyy-MM-dd
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat currentTimedateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    

   

    public static void updateResetStatus(Context mContext, View ivReset) {
        if (ivReset != null) {
            // A null view is ignored. The disabled reset drawable is shown while
            // BlueServiceManager reports a connection, and the normal one otherwise.
            ivReset.setBackgroundResource(BlueServiceManager.getInstance().isConnected() ? R.drawable.ic_abacus_reset_disable
                    : R.drawable.ic_abacus_reset);
        }
    }


    /**
     * Sums the width of each character, rounding each one up separately, so the total can exceed
     * the unrounded string width: widths 3.2 and 4.0 give 4 + 4 = 8. Null or empty text gives 0.
     */
    public static int getTextWidth(Paint mPaint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            mPaint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }


    public static void setImgBackground(ImageView imgBackground, int id) {
        // Decodes the resource at full size with the view's own Resources and sets it as the image
        // content, not as the view background.
        imgBackground.setImageBitmap(BitmapFactory.decodeResource(imgBackground.getResources(), id));
    }

    public static boolean isNight() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // Night runs from 18:00 through 05:59 local time: hour 17 gives false, 18 and 5 give true,
        // and 6 gives false.
        return hour < 6 || hour >= 18;

    }


    public static String getString(int rid) {
        // Resolves through the application-wide static context, so it needs no Activity but does
        // need AbacusMathGameApplication.context to hold a context.
        return AbacusMathGameApplication.context.getString(rid);
    }

    public static int getFirstWeekOfMonth(Calendar c) {
        // Returns the weekday of the first day of c's month, with 0 for Sunday through 6 for
        // Saturday, because Calendar numbers Sunday as 1. A month starting on a Wednesday
        // (DAY_OF_WEEK 4) gives 3. A fresh Calendar is used, so c is not changed.
        Calendar temp = Calendar.getInstance();
        temp.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        int w = temp.get(Calendar.DAY_OF_WEEK);
        return w - 1;
    }

    public static String getUserList(Context con) {
        String jsonStr = null;
        BufferedReader bufReader = null;
        try {
            // Reads the user list from app-private storage and joins its lines with no separator,
            // so line breaks are dropped. An empty file gives "", while a missing file or any read
            // error gives null.
            InputStreamReader inputReader = new InputStreamReader(con.openFileInput(Constants.getFilenameUserlistJson()));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            jsonStr = "";
            while ((line = bufReader.readLine()) != null)
                jsonStr += line;
        } catch (Exception e) {
            MLog.e(TAG, e);
            jsonStr = null;
        } finally {
            // Runs on both paths. bufReader is still null if opening the file failed, and
            // closeReader skips a null reader.
            closeReader(bufReader);
        }

        return jsonStr;
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        boolean r = false;
        // Either calendar being null yields false. Each calendar's fields are read in that
        // calendar's own time zone.
        if (a == null || b == null)
            return r;
        r = (a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH));
        return r;
    }

    public static int getCurrentMonthLastDay(Calendar a) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, a.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, a.get(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling day 1 back by one wraps to the last day of the same month and leaves the month
        // and year unchanged, unlike add. For February 2024 this gives 29.
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = cal.get(Calendar.DAY_OF_MONTH);
        return maxDate;
    }

    public static int getCurrentMonthLastDay() {
        Calendar cal = Calendar.getInstance();
        // Same roll technique as above, applied to the current month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = cal.get(Calendar.DAY_OF_MONTH);
        return maxDate;
    }

    public static int getMonthLastDay(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // month is 1-based here, while Calendar.MONTH is 0-based: getMonthLastDay(2023, 2) sets
        // MONTH to 1 and returns 28.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = cal.get(Calendar.DAY_OF_MONTH);
        return maxDate;

    }

    public static int[] getScreenSize(Activity activity) {
        // Returns {width, height} in pixels for the activity's default display, as DisplayMetrics
        // reports them.
        int[] size = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A lookup failure leaves the empty string, and StringUtil.isNull decides when a
            // fetched versionName is also replaced by "".
            if (StringUtil.isNull(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }



	public static Bitmap blur(Context mContext, Bitmap bitmap, float r) {
        // Runs the RenderScript Gaussian blur intrinsic with radius r, taking the source
        // allocation as input and writing into the allocation backing blurredBitmap, then copies
        // the pixels back into blurredBitmap.
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap);
        RenderScript mRs = RenderScript.create(mContext);
        ScriptIntrinsicBlur gaussianBlue = ScriptIntrinsicBlur.create(mRs, Element.U8_4(mRs));
        Allocation mtmp1 = Allocation.createFromBitmap(mRs, bitmap);
        Allocation mtmp2 = Allocation.createFromBitmap(mRs, blurredBitmap);
        gaussianBlue.setRadius(r);
        gaussianBlue.setInput(mtmp1);
        gaussianBlue.forEach(mtmp2);
        // copyTo has to run before destroy, because destroying the RenderScript context releases
        // the allocations.
        mtmp2.copyTo(blurredBitmap);
        mRs.destroy();
        return blurredBitmap;
    }

    public static int getDimenPx(Context context, int val) {
        // A null context gives 0. Otherwise the dimension resource resolves to whole pixels, and
        // getDimensionPixelOffset drops any fraction.
        if (context == null)
            return 0;
        return context.getResources().getDimensionPixelOffset(val);
    }

    public static String getFromAssets(Context context, String fileName) {
        String jsonStr = null;
        BufferedReader bufReader = null;
        try {
            // Same line-joining read as getUserList, but from the APK assets. It returns null if
            // fileName cannot be opened or read.
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            jsonStr = "";
            while ((line = bufReader.readLine()) != null)
                jsonStr += line;
        } catch (Exception e) {
            MLog.e(TAG, e);
            jsonStr = null;
        } finally {
            closeReader(bufReader);
        }
        return jsonStr;
    }

    public static Bitmap getBitmap(Resources res, int id, float density) {
        Bitmap bitmap = null;
        // When ScreenUtils asks for conversion, the drawable is decoded as a 160 dpi resource and
        // scaled to 160 times density: density 2.0 gives a target of 320, which doubles each side.
        // Otherwise the decoder applies its usual density scaling.
        if (ScreenUtils.isNeedConvertImage()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int displayDensity = 160;
            options.inDensity = displayDensity;
            options.inTargetDensity = (int) (displayDensity * density);
            options.inScaled = true;
            bitmap = BitmapFactory.decodeResource(res, id, options);
        } else {
            bitmap = BitmapFactory.decodeResource(res, id);

        }
        return bitmap;
    }


    public static Bitmap base64ToBitmap(String base64Data) {
        Bitmap bitmap = null;
        // Null input returns null. Base64.decode throws IllegalArgumentException on malformed
        // text, and decodeByteArray returns null when the bytes are not an image.
        if (base64Data == null)
            return bitmap;

        byte[] decodedString = Base64.decode(base64Data, Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        return bitmap;
    }

    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 drops any transparency. The DEFAULT flags make the Base64
                // text wrap with line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes here.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap circleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Scales to a fixed 100x100 first, so non-square input is stretched and the output is
        // 100x100 whatever the source size.
        bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        Canvas c = new Canvas(output);
        // The clamped shader paints the scaled image only inside a circle of radius 50 centred at
        // (50, 50). Pixels outside the circle stay transparent because output is ARGB_8888 and
        // starts empty.
        c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        return output;
    }


    public static int getColor(Context con, int id) {
        // A null context or null Resources gives 0, which as a color int is fully transparent
        // black.
        return con == null ? 0 : getColor(con.getResources(), id);
    }

    public static int getColor(Resources res, int id) {
        return res == null ? 0 : res.getColor(id);
    }


    /**
     * Checks is device language is chinese language
     */
    public static boolean isChinseLanguage() {
        // Compares only the language code, so every Chinese region or script variant counts.
        final String languageCode = Locale.getDefault().getLanguage();
        return (Locale.CHINESE.getLanguage().equals(languageCode));
    }

    public static String formatCurrentTime() {
        return currentTimedateFormat.format(new Date());
    }

    //yyyy-MM-dd HH:mm:ss
    public static Date formatTime(String date) {
        // Stays null when parsing fails, so callers must handle a null Date.
        Date d = null;
        try {
            d = currentTimedateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String formatTime(Date date) {
        return currentTimedateFormat.format(date);
    }

    public static Date format(String date) {
        Date d = null;
        try {
            // Parses a date-only string, so the time comes back as midnight in the default time
            // zone. A parse failure gives null.
            d = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }


    public static String moneyFormat(String priceString) {

        String symbolUSD = "$";
        String moneyStr = "0.11";

        try {
            // Valid input gets two decimals after a dollar sign: "3.456" gives "$3.46". Any parse
            // failure, including null input, falls back to "$" followed by the preset moneyStr
            // value.
            float price = Float.parseFloat(priceString);

            moneyStr = symbolUSD + String.format("%.02f", price);
        } catch (Exception e) {


            moneyStr = symbolUSD + moneyStr;
        }

        return moneyStr;
    }


    public static UserProfileModel parseUserProfileFromJson(String json) {
        UserProfileModel usermodel = null;
        // Null or empty input, a missing result object and malformed JSON all return null.
        if (!(StringUtil.isNull(json))) {
            try {
                JSONObject usermodelobj = new JSONObject(json);
                JSONObject userObj = usermodelobj.optJSONObject("result");
                if (userObj == null) {
                    return null;
                }
                usermodel = new UserProfileModel();
                // Profile belongs to another user: only fill in the current session's identity
                if (!(userObj.optString("id").equals(CurrentSession.currentUserId))) {
                    usermodel.id = CurrentSession.currentUserId;
                    usermodel.username = MyPreference.getInstance().getUserAccount();
                    return usermodel;
                }
                usermodel.id = userObj.optString("id");
                usermodel.username = userObj
                        .optString("userName");
                usermodel.firstName = userObj.optString("firstName");
                usermodel.lastName = userObj.optString("lastName");
                // An explicit JSON null for these fields becomes "", and optString also gives ""
                // for a missing key.
                usermodel.email = userObj.isNull("email") ? "" : userObj
                        .optString("email");
                usermodel.phone = userObj.isNull("phone") ? "" : userObj
                        .optString("phone");
                usermodel.age = userObj.isNull("age") ? "" : userObj
                        .optString("age");
                usermodel.gender = userObj.isNull("gender") ? ""
                        : userObj.optString("gender");
                usermodel.school = userObj.isNull("school") ? ""
                        : userObj.optString("school");
                usermodel.fatherName = userObj.isNull("fatherName") ? ""
                        : userObj.optString("fatherName");
                usermodel.fatherEmail = userObj
                        .isNull("fatherEmail") ? "" : userObj
                        .optString("fatherEmail");
                usermodel.fatherPhone = userObj
                        .isNull("fatherPhone") ? "" : userObj
                        .optString("fatherPhone");
                usermodel.motherName = userObj.isNull("motherName") ? ""
                        : userObj.optString("motherName");
                usermodel.motherEmail = userObj.isNull("motherEmail") ? ""
                        : userObj
                        .optString("motherEmail");
                usermodel.motherPhone = userObj.isNull("motherPhone") ? ""
                        : userObj
                        .optString("motherPhone");
                usermodel.avatarPicture = userObj.isNull("avatarPicture") ? ""
                        : userObj
                        .optString("avatarPicture");

                JSONArray jsonOrderInfos = null;
                //获取注册信息
                jsonOrderInfos = userObj.optJSONArray("orderInfo");

                if (jsonOrderInfos.length() > 0) {
                    List<RegisterInfo> orderInfoList = new ArrayList<RegisterInfo>();
                    for (int k = 0; k < jsonOrderInfos.length(); k++) {
                        JSONObject singleOrder = jsonOrderInfos.getJSONObject(k);
                        RegisterInfo reginfo = new RegisterInfo();
                        reginfo.setDate(singleOrder.isNull("date") ? "" : singleOrder.optString("date"));
                        reginfo.setProductOption(singleOrder.optString("productOption"));
                        // Product 5 is replaced based on the previous order's product: "3" becomes
                        // "4", and anything else becomes "3". For products [3, 5] the second entry
                        // becomes "4"; for [1, 5] it becomes "3". The replacement is also recorded
                        // in CurrentSession.currentUserProduct.
                        if (singleOrder.optInt("product") == 5) {
                            RegisterInfo pre = orderInfoList.get(k - 1);
                            if (pre.getProduct().equalsIgnoreCase("3")) {
                                reginfo.setProduct("4");
                            }else{
                                reginfo.setProduct("3");
                            }
                            CurrentSession.currentUserProduct = reginfo.getProduct();
                        } else {
                            reginfo.setProduct(singleOrder.optString("product"));
                        }

                        reginfo.setCurrencyCode(singleOrder.optString("currencyCode"));

                        orderInfoList.add(reginfo);
                    }
                    usermodel.ordersInfo = orderInfoList;
                }

                // Reached only after a full parse for the current user. The other-user early
                // return and any JSONException skip this write.
                MoveAssetsToSDCardUtil.writeFileToSdcard(AbacusMathGameApplication.context, Constants.getFilenameUserProfileJson(), json);
            } catch (JSONException e) {
                usermodel = null;
            }
        }
        return usermodel;
    }

    public static int getScaleFontSize(Context context, int size){
        // Converts dp to pixels for the current display and truncates: size 14 at density 2.0
        // gives 28.
        int fontSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());

        return fontSize;
    }

    public static String getUserProfile(Context con) {
        String jsonStr = null;
        BufferedReader bufReader = null;
        try {
            // Same line-joining read as getUserList, from the profile file name that
            // parseUserProfileFromJson writes to.
            InputStreamReader inputReader = new InputStreamReader(con.openFileInput(Constants.getFilenameUserProfileJson()));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            jsonStr = "";
            while ((line = bufReader.readLine()) != null)
                jsonStr += line;
        } catch (Exception e) {
            MLog.e(TAG, e);
            jsonStr = null;
        } finally {
            closeReader(bufReader);
        }

        return jsonStr;
    }

    private static void closeReader(BufferedReader reader) {
        if (reader == null)
            return;
        try {
            // Close errors are logged and swallowed so they never replace the caller's result.
            reader.close();
        } catch (IOException e) {
            MLog.e(TAG, e);
        }
    }
}
