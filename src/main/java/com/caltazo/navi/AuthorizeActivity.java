/*
 * Runs the registration-card screen that turns a card code into stored per-map licence keys. On
 * start it shows a progress dialog and asks the licence server whether this device's uuid already
 * has a card; if one comes back, the code is filled in and checked, otherwise the user types one,
 * which a text watcher formats into groups as they type. A check returns a status, a valid card
 * leads to a key request whose tagged reply is parsed with Jsoup, the keys are written to a file,
 * a purchase report is sent (or saved when it fails) and the map download screen opens. All three
 * requests go through a shared Volley queue, each under its own tag, and read the key fields
 * filled from the input.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltazo.carbon.authentication.AuthorizeManager;
import com.caltazo.carbon.authentication.CheckRegisterCardValidFromPolnav;
import com.caltazo.carbon.authentication.PurchaseToCaltazoSender;
import com.caltazo.carbon.authentication.QueryKeyFromPolnavByRegisterCard;
import com.caltazo.carbon.authentication.QueryRegisterCardFromPolnavByIMEI;
import com.caltazo.carbon.datacenter.RegisterCardBean;
import com.caltazo.location.LocationHolder;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navicore.PolnavDeviceID;
import com.caltazo.system.DeviceID;
import com.caltazo.system.GpsSettingManager;
import com.caltazo.system.VolleyQueue;
import com.caltazo.tool.NetworkState;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Also receives location-settings results and position updates, so it registers with
 * LocationHolder for the lifetime of the activity.
 */
public class AuthorizeActivity extends Activity implements ResultCallback<LocationSettingsResult>,
        LocationHolder.PositionCallback {

    /**
     * Volley tags: each request is added under one of these right after cancelAll with the same
     * tag, so only the newest request of each kind stays queued.
     */
    public static final String SEND_REGISTER_CARD_PURCHASE_STATUS_TO_CALTAZO_TAG = "SendRegisterCardPurchaseStatusToCaltazo";

    public static final String QUERY_REGISTER_CAR_FROM_POLNAV_BY_IMEI_TAG = "QueryRegisterCardFromPolnavByIMEI";
    public static final String QUERY_KEY_FROM_POLNAV_BY_REGISTER_CARD_TAG = "QueryKeyFromPolnavByRegisterCard";

    public static final String CHECK_REGISTER_CARD_FROM_POLNAV_TAG = "CheckRegisterCardFromPolnav";

    /**
     * Intent extra names; the first is read in onCreate as a fallback device id.
     */
    public static final String POLNAV_ID = "POLNAV_ID";
    public static final String MAP_VERSION = "MAP_VERSION";

    /**
     * Pretty-printing Gson that getLicenseInfo uses to serialise registerCardBean into the JSON
     * handed to the purchase report.
     */
    private static Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public boolean isAllInOne = false;

    private int apkVersionCode = 0;

    private CarbonDialog gpsDialog = null;
    private double gpsLat = 0;
    private double gpsLon = 0;
    private boolean onceLocated = false;

    /**
     * pdQuerySkuDetail is shown as soon as initRegister runs and stays up until
     * pdQuerySkuDetailDismiss is called on one of the request outcomes.
     */
    private ProgressDialog pdQuerySkuDetail = null;
    private ProgressDialog pdSendPurchaseData = null;

    /**
     * Both ids are read from DeviceID when the activity is constructed; a null polnavID is
     * replaced from the intent in onCreate, and uuid identifies the device in every request here.
     */
    private String polnavID = DeviceID.getPolnavDeviceID();
    private String uuid = DeviceID.getUUID();

    private Button btnRegisterCheck = null;
    private Button btnRegisterCancel = null;
    private EditText etInputKey = null;

    /**
     * The first two are kept in step by doAfterInput as the user types; the last two are split
     * from the field by getSCIDandEXTID on each tap of the check button.
     */
    private String registerKeyWithHyphen = null; // Key出現如: 1234-1234-1234-1234-1234#10000
    private String registerKeyWithoutHyphen = null; // Key出現如: 12341234123412341000
    private String registerKeySCID = null; // Key出現如: 12341234123412341000
    private String registerKeyEXTID = null; // Key出現如:  10000

    /**
     * Set just before the code writes to the key field, because setText fires afterTextChanged
     * again; doAfterInput clears it on that echo and does nothing else.
     */
    private boolean isAddHyphen = false;

    /**
     * Reused across calls; getLicenseInfo overwrites its fields from each key reply before
     * serialising it.
     */
    private RegisterCardBean registerCardBean = new RegisterCardBean();

    /**
     * Builds the dialog without showing it; confirming asks GpsSettingManager to check the GPS
     * setting with result type 1, and cancelling runs no code of its own.
     */
    private void initGpsDialog() {
        gpsDialog = new CarbonDialog(this);
        gpsDialog.setTitle(R.string.hint);
        gpsDialog.setMessage(getResources().getText(R.string.gps_setting_dialog_message));
        gpsDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getApplicationContext().getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GpsSettingManager.getInstance().setActivityResultType(1);
                        GpsSettingManager.getInstance().checkGps();
                    }
                });
        gpsDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getApplicationContext().getResources().getText(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Creates both progress dialogs but shows only the query one, so it is visible while the
     * device-card lookup started in initRegister is pending.
     */
    private void initProgressDialog() {
        pdQuerySkuDetail = new ProgressDialog(this);
        pdQuerySkuDetail.setTitle(getText(R.string.auth_connecting));
        pdQuerySkuDetail.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        pdQuerySkuDetail.show();
        pdSendPurchaseData = new ProgressDialog(this);
        pdSendPurchaseData.setTitle(getText(R.string.auth_connecting));
        pdSendPurchaseData.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_register_card);
        // DeviceID is tried first; the intent extra is read only when that returned null.
        if (polnavID == null) {
            polnavID = getIntent().getStringExtra(POLNAV_ID);
        }
        isAllInOne = false;
        // Paired with unregisterCallback in onDestroy so LocationHolder holds no reference to a
        // destroyed activity.
        LocationHolder.registerCallback(this);
        // initRegister also queues the first network request, so the layout must be set before it
        // runs.
        initRegister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationHolder.unregisterCallback(this);
    }

    @Override
    public void onLocationChanged(Location loc) {
        Log.v(LogHelper.getTag(this), "AuthoActivity取得位置了");
        // Keeps only the latest fix; onceLocated turns true on the first update and is never
        // reset.
        gpsLon = loc.getLongitude();
        gpsLat = loc.getLatitude();
        onceLocated = true;
        Log.v(LogHelper.getTag(this), "Location=" + gpsLon + "/" + gpsLat);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResult(LocationSettingsResult result) {
        // Only RESOLUTION_REQUIRED is handled: when the Google API client is connected, the
        // settings resolution is started with request code 4112; a failure to send that intent is
        // dropped, and other status codes are ignored.
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                if (GpsSettingManager.getInstance().isGoogleApiConnected()) {
                    try {
                        status.startResolutionForResult(this, 4112);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Always dismisses the query dialog; without an error it hides the rlMask view, with one it
     * shows the network error dialog instead.
     */
    private void pdQuerySkuDetailDismiss(boolean hasError) {
        pdQuerySkuDetail.dismiss();
        if (!hasError) {
            RelativeLayout rlMask = (RelativeLayout) findViewById(R.id.rlMask);
            rlMask.setVisibility(View.INVISIBLE);
        }
        else {
            showNetworkErrorDialog();
        }
    }

    /**
     * Confirming closes the dialog and then finishes the activity, so the user leaves this screen.
     */
    private void showNetworkErrorDialog() {
        CarbonDialog dialog = new CarbonDialog(AuthorizeActivity.this);
        dialog.setTitle(R.string.hint);
        dialog.setMessage(getText(R.string.auth_network_error));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Wires the buttons and text watcher, then shows the progress dialog and asks the server for a
     * card already tied to this uuid; that lookup may fill the field and start the validity check
     * without any tap.
     */
    private void initRegister() {
        btnRegisterCheck = (Button) findViewById(R.id.btnRegisterCheck);
        btnRegisterCancel = (Button) findViewById(R.id.btnRegisterCancel);
        etInputKey = (EditText) findViewById(R.id.etInputKey);
        btnRegisterCheck.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits the field text first so registerKeySCID and registerKeyEXTID are current
                // for the checks below and for the request.
                getSCIDandEXTID();
                // 先確認網路是否連線
                if (!NetworkState.isReady()) {
                    // With no network, offers to open wireless settings; both buttons share one
                    // listener, which acts only on the positive button.
                    CarbonDialog dialog = new CarbonDialog(AuthorizeActivity.this);
                    dialog.setTitle(R.string.register_network_no_connected);
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        }
                    };
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.register_network_set), onClickListener);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getText(R.string.register_cancel), onClickListener);
                    dialog.show();
                }
                else if (registerKeyWithoutHyphen == null || ((registerKeyWithoutHyphen.length() < 20) || (registerKeyWithoutHyphen.length() > 20 && registerKeyWithoutHyphen.length() < 30))) {
                    CarbonDialog dialog = new CarbonDialog(AuthorizeActivity.this);
                    dialog.setTitle(R.string.register_less_words);
                    dialog.setMessage(getResources().getText(R.string.register_less_words_subtext));
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.register_try_again), onClickListener);
                    dialog.show();
                }
                // 先確認註冊碼是否為英文或數字
                else if (!registerKeyWithoutHyphen.matches("[a-zA-Z0-9]*")) {
                    CarbonDialog dialog = new CarbonDialog(AuthorizeActivity.this);
                    dialog.setTitle(R.string.register_not_engnum);
                    dialog.setMessage(getResources().getText(R.string.register_not_engnum_subtext));
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.register_try_again), onClickListener);
                    dialog.show();
                }
                else {
                    // Only the part before '#' is checked; the extension goes out later with the
                    // key request.
                    checkRegisterCardValidFromPolnav(getApplicationContext(), uuid, registerKeySCID);
                }

            }
        });
        btnRegisterCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 輸入時自動插入 hyphen，超過 36 字則還原
        etInputKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Formatting runs after the edit so doAfterInput sees the whole new text; the
                // other two callbacks stay empty.
                doAfterInput(s.toString());
            }
        });
        // The dialog is shown before the lookup is queued; the lookup outcomes dismiss it, or pass
        // on to the validity check when a card is found.
        initProgressDialog();
        queryRegisterCardFromPolnavByIMEI(getApplicationContext(), uuid);
    }

    /**
     * 用來確認註冊碼是否有效
     */
    private void checkRegisterCardValidFromPolnav(final Context context, final String uuid, final String scid) {

        Log.v(LogHelper.getTag(this), "Start to checkRegisterCardValidFromPolnav");
        if (NetworkState.isReady()) {

            // Drops an earlier check still pending, so a double tap leaves one request in the
            // queue.
            VolleyQueue.cancelAll(CHECK_REGISTER_CARD_FROM_POLNAV_TAG);
            Request<Integer> request = new CheckRegisterCardValidFromPolnav(new Response.Listener<Integer>() {
                @Override
                public void onResponse(Integer response) {
                    // 當雲端回應請求檢查註冊碼是否有效時，取得有效(status = 1)、無效(其他)的狀態
                    Log.d(LogHelper.getTag(), "check register card from polnav status response : [" + response + "]");
                    // Status 1 means the card is valid. Status -204 is still accepted when the
                    // user typed an extension after '#', and the key request then carries it; any
                    // other status, including -204 without an extension, goes to showErrorDialog.
                    if (response == 1 || (response == -204 && registerKeyEXTID != null)) {
                        queryKeyFromPolnavByRegisterCard(getApplicationContext(), uuid, registerKeySCID, registerKeyEXTID, polnavID);
                    }
                    else {
                        showErrorDialog(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A Volley failure only dismisses the dialog and shows a toast; the user can
                    // tap the check button again.
                    pdQuerySkuDetailDismiss(false);
                    Toast.makeText(AuthorizeActivity.this, "checkRegisterCardValidFromPolnav onErrorResponse", Toast.LENGTH_LONG).show();
                    Log.i(LogHelper.getTag(), "onErrorResponse = " + error.getMessage());
                }
            }, uuid, scid, PolnavDeviceID.getPolnavLicenseChecksum(scid));

            // 2500 ms initial timeout, one retry and a backoff multiplier of 1.0, the same policy
            // as the other requests here.
            request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
            request.setTag(CHECK_REGISTER_CARD_FROM_POLNAV_TAG);
            VolleyQueue.add(request);
        }
        else {
            pdQuerySkuDetailDismiss(false);
            Toast.makeText(AuthorizeActivity.this, "network is not ready", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 用輸入的註冊碼向雲端索取授權金鑰
     */
    private void queryKeyFromPolnavByRegisterCard(final Context context, final String uuid, final String scid, final String extid, final String polnavId) {

        Log.v(LogHelper.getTag(this), "Start to queryKeyFromPolnavByRegisterCard");
        if (NetworkState.isReady()) {

            VolleyQueue.cancelAll(QUERY_KEY_FROM_POLNAV_BY_REGISTER_CARD_TAG);
            Request<String> request = new QueryKeyFromPolnavByRegisterCard(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // 當雲端回應請求取得授權金鑰
                    Log.d(LogHelper.getTag(), "query key from polnav response received");
                    // The reply is parsed as markup with Jsoup: the first ret_code element holds
                    // the numeric result, the first device_id element the device id, and each
                    // license_key element one key with a map_code attribute.
                    InputStream in = new ByteArrayInputStream(response.getBytes());
                    try {
                        Document doc = Jsoup.parse(in, "utf8", "");
                        String errorMessage = doc.getElementsByTag("ret_code").attr("ret_message");
                        int errorCode = Integer.parseInt(doc.getElementsByTag("ret_code").first().text());
                        String deviceID = doc.getElementsByTag("device_id").first().text();
                        // A positive ret_code means success; zero or a negative code goes to
                        // showErrorDialog, which shares its code table with the validity check.
                        if (errorCode > 0) {
                            // 組合各圖資的授權金鑰
                            StringBuffer sbKey = new StringBuffer();
                            Elements keyList = doc.getElementsByTag("license_key");
                            for (Element e : keyList) {
                                // Each key becomes one line of map code, '+', key; e.g. two
                                // elements with map codes A and B and keys K1 and K2 give A+K1 and
                                // B+K2, each ending in a newline.
                                sbKey.append(e.attr("map_code") + "+" + e.text()).append("\n");
                            }
                            // Nothing is written unless at least one key and a non-empty device id
                            // came back.
                            if (sbKey.length() > 0 && deviceID.length() > 0) {
                                // 將裝置ID和取得金鑰寫入存檔
                                if (AuthorizeManager.getInstance().writeKey2File(AuthorizeActivity.this, sbKey.toString(), deviceID)) {
                                    // 存檔成功後送出購買資訊
                                    sendRegisterCardPurchaseStatusToCaltazo(context, getLicenseInfo(scid, response), uuid, polnavId);
                                    // The purchase report is only queued here and does not hold up
                                    // this path; the toast and the hand-off to the download screen
                                    // follow at once.
                                    Toast.makeText(AuthorizeActivity.this, R.string.register_success, Toast.LENGTH_LONG).show();

                                    Intent intentDownload = new Intent(AuthorizeActivity.this, MapDownloadActivity.class);
                                    // The map code, map version and product id received with this
                                    // intent are passed on unchanged, plus the card id used for
                                    // the key request.
                                    intentDownload.putExtra("BUNDLE_KEY_CM_MAPCODE", getIntent().getIntExtra("BUNDLE_KEY_CM_MAPCODE", 0));
                                    intentDownload.putExtra("BUNDLE_KEY_CM_MAPVER", getIntent().getStringExtra("BUNDLE_KEY_CM_MAPVER"));
                                    intentDownload.putExtra("BUNDLE_KEY_CM_PRODUCTID", getIntent().getStringExtra("BUNDLE_KEY_CM_PRODUCTID"));
                                    intentDownload.putExtra("BUNDLE_KEY_SCID", registerKeySCID);
                                    startActivity(intentDownload);

                                    // Finishing removes this screen from the back stack, so Back
                                    // does not return to it after a successful registration.
                                    finish();
                                }
                                else {
                                    pdQuerySkuDetailDismiss(false);
                                    Toast.makeText(AuthorizeActivity.this, "Write key is not success, please try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                pdQuerySkuDetailDismiss(false);
                                Toast.makeText(AuthorizeActivity.this, "Write key is not success", Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            showErrorDialog(errorCode);
                        }
                    }
                    catch (IOException e) {
                        // A read failure on the in-memory stream only dismisses the dialog.
                        pdQuerySkuDetailDismiss(false);
                        Log.i(LogHelper.getTag(), "IOException = " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pdQuerySkuDetailDismiss(false);
                    Toast.makeText(AuthorizeActivity.this, "queryKeyFromPolnavByRegisterCard onErrorResponse", Toast.LENGTH_LONG).show();
                    Log.i(LogHelper.getTag(), "onErrorResponse = " + error.getMessage());
                }
            }, uuid, scid, extid, polnavId, PolnavDeviceID.getPolnavLicenseChecksum(scid));

            request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
            request.setTag(QUERY_KEY_FROM_POLNAV_BY_REGISTER_CARD_TAG);
            VolleyQueue.add(request);
        }
        else {
            pdQuerySkuDetailDismiss(false);
            Toast.makeText(AuthorizeActivity.this, "network is not ready", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports the licence result to the purchase server. On every failure path (no network, a
     * Volley error, a reply without OK, or a reply that cannot be parsed), the same JSON is saved
     * through writePurchaseData2File with -1 rather than dropped. The saving uses the context
     * passed in from the key request, which is the application context, because this activity has
     * already called finish by the time the reply arrives.
     */
    private void sendRegisterCardPurchaseStatusToCaltazo(final Context context, final String jsonAuthorizeInfo, final String uuid, final String polnavId) {
        Log.v(LogHelper.getTag(this), "Start to sendRegisterCardPurchaseStatusToCaltazo");
        if (NetworkState.isReady()) {
            VolleyQueue.cancelAll(SEND_REGISTER_CARD_PURCHASE_STATUS_TO_CALTAZO_TAG);
            Request<JSONObject> request = new PurchaseToCaltazoSender(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.d(LogHelper.getTag(this), "sendRegisterCardPurchaseStatusToCaltazo response");

                        // The reply is rebuilt from its string form; a missing return field throws
                        // JSONException and takes the saving path.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String result = jsonObject.getString("return");

                        // contains rather than equals, so any return text that includes OK counts
                        // as success.
                        if (result.contains("OK")) {
                            Log.d(LogHelper.getTag(this), "sendRegisterCardPurchaseStatusToCaltazo return OK");
                        }
                        else {
                            // 若回傳不是 OK 時jsonAuthorizeInfo存檔
                            AuthorizeManager.getInstance().writePurchaseData2File(context, jsonAuthorizeInfo, -1);
                            Log.d(LogHelper.getTag(this), "sendRegisterCardPurchaseStatusToCaltazo return is not OK");
                            return;
                        }
                    }
                    catch (JSONException e) {
                        // 若有error jsonAuthorizeInfo存檔
                        AuthorizeManager.getInstance().writePurchaseData2File(context, jsonAuthorizeInfo, -1);
                        Log.d(LogHelper.getTag(this), "Error occurred when parsing response from cloud:" + e);
                        return;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // 雲端回應error jsonAuthorizeInfo存檔
                    AuthorizeManager.getInstance().writePurchaseData2File(context, jsonAuthorizeInfo, -1);
                    Log.d(LogHelper.getTag(this), "Error occurred when parsing response" + " from cloud:sendRegisterCardPurchaseStatusToCaltazo onErrorResponse:" + error.getMessage());
                }
            }, jsonAuthorizeInfo, uuid, polnavId);

            request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
            request.setTag(SEND_REGISTER_CARD_PURCHASE_STATUS_TO_CALTAZO_TAG);
            VolleyQueue.add(request);
        }
        else {
            AuthorizeManager.getInstance().writePurchaseData2File(context, jsonAuthorizeInfo, -1);
            Log.d(LogHelper.getTag(this), "network is not ready");
        }
    }

    /**
     * 向雲端查詢此裝置是否已有註冊碼
     */
    private void queryRegisterCardFromPolnavByIMEI(final Context context, final String uuid) {
        // The checksum here is computed over the uuid, not over a card id.
        Log.v(LogHelper.getTag(this), "Start to queryRegisterCardFromPolnavByIMEI");
        VolleyQueue.cancelAll(QUERY_REGISTER_CAR_FROM_POLNAV_BY_IMEI_TAG);
        Request<String> request = new QueryRegisterCardFromPolnavByIMEI(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply of 0 or -1 means no card is stored for this device, which just clears
                // the progress dialog and leaves the form for manual entry; any other reply is
                // taken as the card id.
                if (response.equals("0") || response.equals("-1")) {
                    // 此手機無註冊碼
                    pdQuerySkuDetailDismiss(false);
                    return;
                }
                registerKeySCID = response;
                // Filling the field also runs the text watcher, which formats a code of up to 36
                // characters and sets registerKeyWithoutHyphen.
                etInputKey.setText(registerKeySCID);
                checkRegisterCardValidFromPolnav(getApplicationContext(), uuid, registerKeySCID);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley failure just dismisses the progress dialog and leaves the form for
                // manual entry.
                pdQuerySkuDetailDismiss(false);
                Log.i(LogHelper.getTag(), "onErrorResponse = " + error.getMessage());
            }
        }, uuid, PolnavDeviceID.getPolnavLicenseChecksum(uuid));
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
        request.setTag(QUERY_REGISTER_CAR_FROM_POLNAV_BY_IMEI_TAG);
        VolleyQueue.add(request);
    }

    /**
     * Parses the key reply a second time into registerCardBean (card id, ret message and code,
     * device id, and one setLicenceKey call per license_key element) and returns it as
     * pretty-printed JSON, or null if reading the stream throws.
     */
    private String getLicenseInfo(String scidNumber, String response) {
        String json = null;
        // 將授權結果轉為json
        registerCardBean.scid = scidNumber;
        InputStream in = new ByteArrayInputStream(response.getBytes());
        try {
            Document doc = Jsoup.parse(in, "utf8", "");
            registerCardBean.retMessage = doc.getElementsByTag("ret_code").attr("ret_message");
            registerCardBean.retCode = Integer.parseInt(doc.getElementsByTag("ret_code").first().text());
            registerCardBean.deviceId = doc.getElementsByTag("device_id").first().text();
            Elements keyList = doc.getElementsByTag("license_key");
            for (Element e : keyList) {
                registerCardBean.setLicenceKey(e.attr("map_code"), e.text());
            }

            json = gson.toJson(registerCardBean);
        }
        catch (IOException e) {
            Log.i(LogHelper.getTag(), "IOException = " + e);
        }
        return json;
    }

    /**
     * Keeps the key field in four-character groups up to character 20, then '#' and five-character
     * groups. When the stripped text grows, it is reformatted and written back; when it shrinks or
     * stays the same length, it is only stored, so deletions are not reformatted. Text over 36
     * characters, the formatted length of a 30-character code, is replaced by the last formatted
     * text.
     */
    private void doAfterInput(String input) {
        if (isAddHyphen) { // setText 會再次觸發 afterTextChanged，略過這一次
            isAddHyphen = false;
        }
        else if (input != null && input.length() > 36) {
            isAddHyphen = true;
            etInputKey.setText(registerKeyWithHyphen);
            etInputKey.setSelection(registerKeyWithHyphen.length());
        }
        else {
            // Growth is judged on the stripped length, so a hyphen typed by hand counts as no
            // growth and only updates the stored code.
            if (registerKeyWithoutHyphen == null || input.replaceAll("-", "").replaceAll("#", "").length() > registerKeyWithoutHyphen.length()) {
                registerKeyWithoutHyphen = input.replaceAll("-", "").replaceAll("#", "");
                // 手動添加 hypen
                String temp = "";
                for (int index = 0; index < registerKeyWithoutHyphen.length(); index++) {
                    // For the 30-character code 123412341234123412341234567890, the loop inserts
                    // '-' before indexes 4, 8, 12 and 16, '#' before 20 and '-' before 25, giving
                    // 1234-1234-1234-1234-1234#12345-67890, which is 36 characters.
                    if (index != 0 && index % 20 == 0) {
                        temp += "#";
                    }
                    else if (index != 0 && index % 4 == 0 && index < 20) {
                        temp += "-";
                    }
                    else if (index >= 20 && index % 5 == 0) {
                        temp += "-";
                    }
                    temp += Character.toString(registerKeyWithoutHyphen.charAt(index));
                }
                registerKeyWithHyphen = temp;
                isAddHyphen = true;
                etInputKey.setText(registerKeyWithHyphen);
                // The cursor is moved to the end because setText would otherwise put it back at
                // the start.
                etInputKey.setSelection(registerKeyWithHyphen.length());
            }
            else {
                registerKeyWithoutHyphen = input.replaceAll("-", "").replaceAll("#", "");
            }
        }
    }

    // 拆解SCID and EXTID
    private void getSCIDandEXTID() {
        // Removes hyphens but keeps '#' as the split point: 1234-1234-1234-1234-1234#12345 gives
        // card id 12341234123412341234 and extension 12345. With no '#', or a '#' at the very end,
        // the extension stays null, since split drops trailing empty parts; any third part is
        // ignored.
        registerKeySCID = null;
        registerKeyEXTID = null;
        String token[] = etInputKey.getText().toString().replaceAll("-", "").split("#");
        registerKeySCID = token[0];
        if (token.length > 1) {
            registerKeyEXTID = token[1];
        }
        Log.i(LogHelper.getTag(this), "SCID = " + registerKeySCID + ", EXTID = " + registerKeyEXTID);
    }

    private void showErrorDialog(int status) {
        // Dismisses the progress dialog first, then shows a retry dialog whose text comes from the
        // code table below; -1 and -2 share one text, and a code not listed leaves the message
        // null.
        pdQuerySkuDetailDismiss(false);
        String errorMessage = null;
        switch (status) {
            case -1:
            case -2:
                errorMessage = getResources().getString(R.string.register_errorcode_1);
                break;
            case -6:
                errorMessage = getResources().getString(R.string.register_errorcode_6);
                break;
            case -201:
                errorMessage = getResources().getString(R.string.register_errorcode_201);
                break;
            case -202:
                errorMessage = getResources().getString(R.string.register_errorcode_202);
                break;
            case -203:
                errorMessage = getResources().getString(R.string.register_errorcode_203);
                break;
            case -204:
                errorMessage = getResources().getString(R.string.register_errorcode_204);
                break;
            case -205:
                errorMessage = getResources().getString(R.string.register_errorcode_205);
                break;
            case -206:
                errorMessage = getResources().getString(R.string.register_errorcode_206);
                break;
            default:
                break;
        }
        CarbonDialog dialog = new CarbonDialog(AuthorizeActivity.this);
        dialog.setTitle(getResources().getText(R.string.register_get_licence_failed));
        dialog.setMessage(errorMessage);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.register_try_again), onClickListener);
        dialog.show();
    }

}
