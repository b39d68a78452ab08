/*
 * Runs a single in-app purchase step inside a full-screen activity, chosen by the launching
 * intent's action. The step is one of: a market-selection web page, a PlayStore purchase flow, a
 * charge web page with a back/close bar, a OneStore product-info query, or a OneStore payment.
 * Results go to listeners taken from the PlayStore, OneStore or HiveIAP singletons, and the
 * activity then finishes itself. ACTION_STATE records the chosen step, and the back key,
 * createWebView and WebViewCallBack read it later. When a purchase succeeds, the pending
 * transaction is written to HiveIAPProperties before the listener is told. Web steps use
 * WebViewCallBack, which intercepts the c2s market result URL and, for the market-selection step,
 * swaps in local HTML when loading fails or stalls.
 */
package com.daldavel.module.hiveiap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.daldavel.module.hiveiap.google.PlayStore;
import com.daldavel.module.hiveiap.google.PlayStoreHelper;
import com.daldavel.module.hiveiap.google.PlayStoreResult;
import com.daldavel.module.hiveiap.google.Purchase;
import com.daldavel.module.hiveiap.onestore.OneStore;
import com.daldavel.module.hiveiap.onestore.helper.ConverterFactory;
import com.daldavel.module.hiveiap.onestore.pdu.Response;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.List;

public class HiveIAPActivity extends Activity {
    private final static Logger logger = LoggerGroup.createLogger(Constants.TAG);

    /**
     * Assigned once in onCreate from the intent action and left null when no action matches. It
     * must be set before createWebView runs, because that method and the WebView callbacks use it
     * to decide whether local fallback HTML applies.
     */
    Constants.Action.ACTIVITY_ACTION_NAME ACTION_STATE;
    /**
     * Only the PLAYSTORE branch sets this. onActivityResult forwards results to it, and onDestroy
     * clears it so that later results fall through to the default handling.
     */
    PlayStoreHelper mHelper;
    /**
     * Created in onCreate before any WebView exists, because WebViewCallBack.onPageStarted posts
     * its 10-second fallback runnable to this handler.
     */
    Handler mHandler = null;

    /**
     * Non-null only for the PAYMENT and LEBISTORE branches. The back key and onPageFinished read
     * it, and in the other branches the back key goes straight to finish.
     */
    WebView mWebView = null;
    /**
     * Only the LEBISTORE layout built by createBaseView sets the two button fields, so
     * onPageFinished null-checks mBackButton before toggling it.
     */
    ImageView mBackButton = null;
    ImageView mCloseButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.v("[HiveIAP] HiveIAPActivity onCreate: " + getIntent().getAction());

        // The theme is applied after super.onCreate but before any setContentView call, so the
        // full-screen, no-title style covers the views created below.
        this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        mHandler = new Handler();

        // TextUtils.equals is null-safe, so an intent with no action matches none of the branches
        // and reaches the final finish.
        if (TextUtils.equals(getIntent().getAction(), Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION.getValue())) {
            ACTION_STATE = Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION;


            // Each branch reads its extras with getExtras() and no null check, so the launching
            // intent has to carry an extras bundle.
            String marketSelectUrl = getIntent().getExtras().getString("market_select_url");
            String market_select_body_data = getIntent().getExtras().getString("market_select_body_data");
            logger.v("[HiveIAP] HiveIAPActivity marketSelectUrl: " + marketSelectUrl + ", market_select_body_data: " + market_select_body_data);

            // ACTION_STATE is already PAYMENT_ACTION at this point. If marketSelectUrl is empty,
            // createWebView therefore loads the bundled local HTML instead of a remote page.
            mWebView = createWebView(marketSelectUrl, market_select_body_data);
            // The market-selection page fills the whole screen with no navigation bar. It closes
            // when the page navigates to the c2s result URL handled in shouldOverrideUrlLoading.
            setContentView(mWebView);

        } else if (TextUtils.equals(getIntent().getAction(), Constants.Action.ACTIVITY_ACTION_NAME.PLAYSTORE_ACTION.getValue())) {
            ACTION_STATE = Constants.Action.ACTIVITY_ACTION_NAME.PLAYSTORE_ACTION;

            // The singleton is fetched with a null second argument. If it is unavailable, the
            // activity just finishes and no purchase listener is called.
            PlayStore mPlayStore = PlayStore.getInstance(this, null);
            if (mPlayStore != null) {
                mHelper = mPlayStore.getGooglePlayHelper();
                PlayStore.OnPlayStorePurchaseFinishedListener listener = mPlayStore.getOnPurchaseFinishedListener();
                String pid = getIntent().getExtras().getString("hiveiap_pid");
                String marketPid = getIntent().getExtras().getString("hiveiap_marketPid");
                String developerPayload = getIntent().getExtras().getString("hiveiap_developer_payload");
                // The activity stays open while the purchase UI runs. The helper delivers the
                // result through onActivityResult, and the callback in playStoreLaunchPurchaseFlow
                // finishes the activity.
                playStoreLaunchPurchaseFlow(pid, marketPid, developerPayload, listener);
            } else {
                logger.e("[HiveIAP] PlayStoreActivity onCreate failed");
                finish();
            }

        } else if (TextUtils.equals(getIntent().getAction(), Constants.Action.ACTIVITY_ACTION_NAME.LEBISTORE_ACTION.getValue())) {
            ACTION_STATE = Constants.Action.ACTIVITY_ACTION_NAME.LEBISTORE_ACTION;

            String chargeUrl = getIntent().getExtras().getString("show_charge_url");
            String bodyData = getIntent().getExtras().getString("show_charge_body_data");
            logger.i("[HiveIAP] LebiStoreActivity mChargeUrl: " + chargeUrl);
            logger.i("[HiveIAP] LebiStoreActivity mBodyData: " + bodyData);

            // The back icon is used unchanged. onPageFinished later greys it and disables it
            // whenever the WebView has no history.
            Bitmap backImg = BitmapFactory.decodeResource(getResources(),
                    android.R.drawable.ic_media_rew);
            // The close icon is recoloured pixel by pixel to black or white with a raised alpha so
            // it stays visible on the bar.
            Bitmap closeImg = convertBlackNWhite(
                    BitmapFactory.decodeResource(getResources(),
                            android.R.drawable.ic_menu_close_clear_cancel));

            mWebView = createWebView(chargeUrl, bodyData);
            // createBaseView puts a horizontal back/close bar above the charge WebView. Unlike the
            // payment step, this page can be dismissed by the user.
            setContentView(createBaseView(this, mWebView, backImg, closeImg));

        } else if (TextUtils.equals(getIntent().getAction(), Constants.Action.ACTIVITY_ACTION_NAME.ONESTORE_PRODUCTINFO_ACTION.getValue())) {
            ACTION_STATE = Constants.Action.ACTIVITY_ACTION_NAME.ONESTORE_PRODUCTINFO_ACTION;

            // The listener comes from the OneStore singleton without a null check. The request
            // below calls it on every reported outcome and then finishes.
            OneStore.OnOneStoreProductInfoFinishiedListener listener = OneStore.getInstance(this, null).getOnProductInfoFinishedListener();
            String commandName = getIntent().getExtras().getString("hiveiap_onestore_parameter");
            boolean isDevelop = getIntent().getExtras().getBoolean("hiveiap_onestore_isdevelop");

            // isDevelop picks the plugin's "development" or "release" mode inside
            // oneStoreSendProductInfoRequest.
            oneStoreSendProductInfoRequest(commandName, isDevelop, listener);

        } else if (TextUtils.equals(getIntent().getAction(), Constants.Action.ACTIVITY_ACTION_NAME.ONESTORE_PURCHASE_ACTION.getValue())) {
            ACTION_STATE = Constants.Action.ACTIVITY_ACTION_NAME.ONESTORE_PURCHASE_ACTION;

            OneStore.OnOneStorePurchaseFinishedListener listener = OneStore.getInstance(this, null).getOnPurchaseFinishedListener();
            String json = getIntent().getExtras().getString("hiveiap_onestore_parameter");
            String pid = getIntent().getExtras().getString("hiveiap_onestore_pid");
            String marketPid = getIntent().getExtras().getString("hiveiap_onestore_market_pid");
            boolean isDevelop = getIntent().getExtras().getBoolean("hiveiap_onestore_isdevelop");

            // The json string is passed to the plugin as the payment request. pid and marketPid
            // are only echoed back to the listener, and pid is also stored with a successful
            // transaction.
            oneStoreSendPaymentRequest(json, pid, marketPid, isDevelop, listener);

        } else {
            // An unrecognised action closes the activity at once, and no listener is notified.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        logger.v("[HiveIAP] HiveIAPActivity onDestroy");
        // The helper reference is dropped before super.onDestroy, so onActivityResult passes any
        // later result to the default implementation.
        mHelper = null;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.v("[HiveIAP] HiveIAPActivity onActivityResult: requestCode " + requestCode
                + ", resultCode " + resultCode + ", data " + data.toString());

        // PlayStoreHelper gets the first chance at the result. The default handling runs only when
        // there is no helper or the helper returns false for this request.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            logger.i("[HiveIAP] PlayStoreActivity onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled. A back press steps back through WebView history first.
        // With no history, the activity finishes unless this is the market-selection step, where
        // the key is consumed and does nothing, so that screen closes only through its c2s result.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            logger.v("[HiveIAP] HiveIAPActivity onKeyDown: ACTION_DOWN");
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        if(ACTION_STATE != Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION) {
                            finish();
                        }
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logger.v("[HiveIAP] HiveIAPActivity onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Starts the PlayStore purchase and converts the helper's PlayStoreResult into a HiveIAPResult
     * for the listener: 0 on success, -1004 when a restore is needed, -1006 on cancel, -1009 for
     * other failures and -1000 if launching throws. The activity finishes after whichever outcome
     * is reported.
     */
    void playStoreLaunchPurchaseFlow(final String pid, final String marketPid, final String developerPayload, final PlayStore.OnPlayStorePurchaseFinishedListener listener) {
        try {
            logger.i("[HiveIAP] PlayStoreActivity developer payload " + developerPayload);
            // The request code is random so it can be matched in onActivityResult. A negative draw
            // is negated, so -42 becomes 42.
            SecureRandom random = new SecureRandom();
            int reqCode = random.nextInt();
            if (reqCode < 0) reqCode = -reqCode;
            logger.i("[HiveIAP] PlayStoreActivity launchPurchaseFlow: " + marketPid);
            // launchPurchaseFlow returns immediately, and the anonymous listener runs later once
            // the helper has handled the activity result.
            mHelper.launchPurchaseFlow(this, marketPid, reqCode, new PlayStoreHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(PlayStoreResult result, Purchase purchase) {
                    logger.i("[HiveIAP] PlayStoreActivity onIabPurchaseFinished: " + result + ", purchase: " + purchase);

                    // Failure codes are mapped: response 7, which the log names as item already
                    // owned, becomes -1004 "need restore"; -1005 becomes -1006 "user canceled".
                    // Any other code, for example 6, becomes -1009 with the code and the result
                    // text in the message.
                    if (result.isFailure()) {
                        if (result.getResponse() == 7) {
                            logger.d("[HiveIAP] PlayStoreActivity purchase BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
                            listener.onPurchaseFinishedListener(
                                    new HiveIAPResult(-1004, "[HiveIAP] PlayStore need restore"),
                                    pid, marketPid, null);
                        } else if(result.getResponse() == -1005) {
                            logger.d("[HiveIAP] PlayStoreActivity purchase user canceled");
                            listener.onPurchaseFinishedListener(
                                    new HiveIAPResult(-1006, "[HiveIAP] PlayStore user canceled"),
                                    pid, marketPid, null);
                        } else {
                            logger.d("[HiveIAP] PlayStoreActivity purchase failed: " + result.getResponse());
                            listener.onPurchaseFinishedListener(
                                    new HiveIAPResult(-1009,
                                            "[HiveIAP] PlayStore purchase failed: code-" + result.getResponse() + ", " + result.toString()), pid, marketPid, null);
                        }
                    } else {
                        logger.d("[HiveIAP] PlayStoreActivity purchase successful");
                        // Properties are loaded before they are set so existing keys survive
                        // storeProperties. The market tag and the game pid from the Purchase are
                        // written before the listener runs, so the pending transaction is on disk
                        // when the caller learns of success.
                        HiveIAPProperties.getInstance(getApplicationContext()).loadProperties();
                        HiveIAPProperties.getInstance(getApplicationContext()).setProperty("purchase_transaction", HiveIAPProperties.PURCHASE_TRANSACTION_VALUE_GOOGLE_PLAYSTORE);
                        HiveIAPProperties.getInstance(getApplicationContext()).setProperty("purchase_transaction_game_pid", purchase.getPid());
                        HiveIAPProperties.getInstance(getApplicationContext()).storeProperties();

                        listener.onPurchaseFinishedListener(
                                new HiveIAPResult(0, "[HiveIAP] PlayStoreActivity purchase successful"),
                                pid, marketPid, purchase);
                    }

                    // Runs after both the failure and the success branches, so the activity never
                    // outlives the purchase callback.
                    finish();
                }
            }, developerPayload);
        } catch (Exception e) {
            // Any exception from launchPurchaseFlow, including a null helper, is reported as -1000
            // with the exception text. The activity then finishes without waiting for a callback.
            logger.w("[HiveIAP] PlayStoreActivity launchPurchaseFlow exception: " + e.toString());
            listener.onPurchaseFinishedListener(
                    new HiveIAPResult(-1000,
                            "[HiveIAP] PlayStore launchPurchaseFlow exception: " + e.toString()), pid, marketPid, null);
            finish();
        }
    }

    /**
     * Sends a OneStore command and reports it twice over. sendCommandRequest returns a Bundle
     * synchronously describing whether the request was accepted, and the RequestCallback delivers
     * the actual product data later. Each failure on either path calls the listener with a
     * negative code and finishes the activity.
     */
    void oneStoreSendProductInfoRequest(String parameter, boolean isDevelop, final OneStore.OnOneStoreProductInfoFinishiedListener listener) {
        logger.i("[HiveIAP] OneStoreActivity oneStoreSendProductInfoRequest - parameter: " + parameter + ", isStaging: " + isDevelop);

        // isDevelop true selects the plugin's "development" mode and false selects "release"; the
        // same mapping is used for payments.
        final IapPlugin plugin = IapPlugin.getPlugin(this, isDevelop ? "development" : "release");
        Bundle resMap = plugin.sendCommandRequest(parameter, new IapPlugin.RequestCallback() {

            @Override
            public void onResponse(IapResponse data) {
                logger.i("[HiveIAP] OneStore requestCommand - request_product_info : onResponse()");

                // A missing response or a zero content length is reported as -1008 before any JSON
                // parsing is tried.
                if (data == null || data.getContentLength() == 0) {
                    logger.w("[HiveIAP] OneStore onResponse() response data is null.");
                    listener.onOneStoreProductInfoFinishiedListener(
                            new HiveIAPResult(-1008, "[HiveIAP] OneStore onResponse() response data is null."), null);
                    finish();
                    return;
                }

                // The shared converter turns the raw JSON into a Response. A null result means the
                // content could not be parsed and is reported as -1008.
                Response productInfoResponse = ConverterFactory.getConverter().fromJson(data.getContentToString());

                if (productInfoResponse == null) {
                    logger.w("[HiveIAP] OneStore response is null.");
                    listener.onOneStoreProductInfoFinishiedListener(
                            new HiveIAPResult(-1008, "[HiveIAP] OneStore response is null."), null);
                    finish();
                    return;
                } else {
                    // The raw JSON and the parsed object are logged side by side so any conversion
                    // mismatch shows up in the log.
                    StringBuffer sb = new StringBuffer(
                            "requestProductInfo - onResponse() From: \n----------\n");
                    sb.append(data.getContentToString()).append("\n----------\n")
                            .append("To:" + productInfoResponse.toString())
                            .append("\n----------");
                    logger.i("[HiveIAP] OneStore " + sb.toString());
                }

                // Only result code "0000" counts as success, and then only with a non-null product
                // list. In that case the whole parsed Response goes to the listener with code 0,
                // while a null list gives -1009. Any other code, such as "1234", gives -1009 with
                // the server's code and message.
                if (TextUtils.equals("0000", productInfoResponse.result.code)) {
                    List<Response.Product> productList = productInfoResponse.result.product;

                    if (productList != null) {
                        logger.d("[HiveIAP] OneStore initialize success");
                        listener.onOneStoreProductInfoFinishiedListener(
                                new HiveIAPResult(0, "[HiveIAP] OneStore initialize success"), productInfoResponse);

                        finish();
                    } else {
                        logger.w("[HiveIAP] OneStore productList is null");
                        listener.onOneStoreProductInfoFinishiedListener(
                                new HiveIAPResult(-1009, "[HiveIAP] OneStore productList is null"), null);
                        finish();
                    }
                } else {
                    logger.w("[HiveIAP] OneStore requestProductInfo error: " + productInfoResponse.result.code + ", msg: " +productInfoResponse.result.message);
                    listener.onOneStoreProductInfoFinishiedListener(
                            new HiveIAPResult(-1009,
                                    "[HiveIAP] OneStore requestProductInfo error: " + productInfoResponse.result.code + ", msg: " + productInfoResponse.result.message), null);
                    finish();
                }
            }

            @Override
            public void onError(String reqid, String errcode, String errmsg) {
                // Plugin-level errors are passed on as -1009 with the request id, error code and
                // message in the text.
                logger.w("[HiveIAP] OneStore requestProductInfo : onError() identifier: " + reqid + " code: " + errcode + " msg: " + errmsg);
                listener.onOneStoreProductInfoFinishiedListener(
                        new HiveIAPResult(-1009, "[HiveIAP] OneStore requestProductInfo : onError() identifier: " + reqid + " code: " + errcode + " msg: " + errmsg), null);

                finish();
            }
        });

        // From here on, the checks concern the synchronous Bundle returned by sendCommandRequest
        // rather than the later callback. A null Bundle means the request was never queued, so the
        // method reports -1008 and returns.
        if(resMap == null) {
            logger.w("[HiveIAP] OneStore requestProductInfo - request failure : req is null");
            listener.onOneStoreProductInfoFinishiedListener(new HiveIAPResult(-1008, "[HiveIAP] OneStore requestProductInfo - request failure : req is null"), null);
            finish();
            return;
        } else {
            logger.i("[HiveIAP] OneStore requestProductInfo - response bundle : " + resMap.toString());
        }

        // An empty "req.id" is treated as an invalid request id and reported as -1008.
        if(TextUtils.isEmpty(resMap.getString("req.id"))) {
            logger.w("[HiveIAP] OneStore requestProductInfo : request failure : RequestId is invalid");
            listener.onOneStoreProductInfoFinishiedListener(new HiveIAPResult(-1008, "[HiveIAP] OneStore requestProductInfo : request failure : RequestId is invalid"), null);
            finish();
        }

        // A "req.rescode" of 0 means the plugin accepted the request, and the real result still
        // arrives through onResponse or onError. Any other value is reported as -1008 with
        // "req.resmsg".
        if(resMap.getInt("req.rescode") == 0) {
            logger.i("[HiveIAP] OneStore requestProductInfo - request response : " +  resMap.getString("req.resmsg"));
        } else {
            logger.w("[HiveIAP] OneStore requestProductInfo - request response error : " + resMap.getString("req.resmsg"));
            listener.onOneStoreProductInfoFinishiedListener(new HiveIAPResult(-1008, "[HiveIAP] OneStore requestProductInfo - request response error : " + resMap.getString("req.resmsg")), null);
            finish();
        }
    }
    /**
     * Sends a OneStore payment request. The callback first decides on a single HiveIAPResult and
     * an optional raw purchase payload, then makes exactly one listener call followed by finish.
     * The synchronous Bundle returned by sendPaymentRequest is checked the same way as in the
     * product-info request.
     */
    void oneStoreSendPaymentRequest(String parametor, final String pid, final String marketPid, boolean isDevelop, final OneStore.OnOneStorePurchaseFinishedListener listener) {
        logger.i("[HiveIAP] OneStoreActivity oneStoreSendPaymentRequest - parameter: " + parametor + ", pid: " + pid + ", marketPid: " + marketPid + ", isStaging: " + isDevelop);

        final IapPlugin plugin = IapPlugin.getPlugin(this, isDevelop ? "development" : "release");
        Bundle reqPayment = plugin.sendPaymentRequest(parametor, new IapPlugin.RequestCallback() {
            @Override
            public void onResponse(IapResponse data) {
                logger.i("[HiveIAP] OneStore requestPurchaseItem : onResponse");

                // Each branch below assigns hiveiapResult. purchaseData stays null unless result
                // code "0000" is received, in which case it holds the raw response JSON.
                HiveIAPResult hiveiapResult = null;
                String purchaseData = null;

                if (data != null && data.getContentLength() > 0) {
                    Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());

                    if (response == null) {
                        logger.w("[HiveIAP] OneStore onResponse() invalid response data");
                        hiveiapResult = new HiveIAPResult(-1008, "[HiveIAP] OneStore onResponse() invalid response data");
                    } else {
                        StringBuffer sb = new StringBuffer("requestPurchaseItem - onResponse() From: \n----------\n");
                        sb.append(data.getContentToString()).append("\n----------\n")
                                .append("To:" + response.toString())
                                .append("\n----------");
                        logger.i("[HiveIAP] OneStore " + sb.toString());

                        // On success the caller's pid and the raw response JSON are persisted
                        // together with the OneStore market tag before the listener runs, so the
                        // transaction can be found again from properties. The same raw JSON is
                        // then passed to the listener as purchaseData.
                        if (TextUtils.equals("0000", response.result.code)) {
                            logger.i("[HiveIAP] OneStore onResponse() response code success");
                            purchaseData = data.getContentToString();
                            HiveIAPProperties.getInstance(getApplicationContext()).loadProperties();
                            HiveIAPProperties.getInstance(getApplicationContext()).setProperty("purchase_transaction", HiveIAPProperties.PURCHASE_TRANSACTION_VALUE_LOCAL_ONESTORE);
                            HiveIAPProperties.getInstance(getApplicationContext()).setProperty("purchase_transaction_game_pid", pid);
                            HiveIAPProperties.getInstance(getApplicationContext()).setProperty("purchase_transaction_onestore_response", data.getContentToString());
                            HiveIAPProperties.getInstance(getApplicationContext()).storeProperties();

                            hiveiapResult = new HiveIAPResult(0, "[HiveIAP] OneStore purchase success");
                        } else if (TextUtils.equals("9100", response.result.code) || TextUtils.equals("9200", response.result.code) || TextUtils.equals("9300", response.result.code)) {
                            logger.d("[HiveIAP] OneStore Failed to request to purchase a item - user cancel");
                            hiveiapResult = new HiveIAPResult(-1006, "[HiveIAP] OneStore Failed to request to purchase a item - user cancel");
                        } else {
                            logger.w("[HiveIAP] OneStore Failed to request to purchase a item");
                            hiveiapResult = new HiveIAPResult(-1009,
                                    "[HiveIAP] OneStore Failed to request to purchase a item: " + response.result.code + ", " + response.result.message);
                        }
                    }
                } else {
                    logger.w("[HiveIAP] OneStore onResponse() response data is null.");
                    // An empty or missing response is reported as -1008, the same code used for
                    // unparseable JSON.
                    hiveiapResult = new HiveIAPResult(-1008, "[HiveIAP] OneStore onResponse() response data is null.");
                }

                listener.onOneStorePurchaseFinishedListener(hiveiapResult, pid, marketPid, purchaseData);
                finish();
            }

            @Override
            public void onError(String reqid, String errcode, String errmsg) {
                logger.w("[HiveIAP] OneStore requestPurchaseItem : onError() identifier: " + reqid + " code: " + errcode + " msg: " + errmsg);
                HiveIAPResult hiveiapResult = null;

                // Error code "-101" is mapped to -1006 user cancel. Any other error, for example
                // "-100", becomes -1009 with the request id, code and message.
                if(TextUtils.equals("-101",errcode)) {
                    hiveiapResult = new HiveIAPResult(-1006, "[HiveIAP] OneStore requestPurchaseItem - user cancel");
                } else {
                    hiveiapResult = new HiveIAPResult(-1009, "[HiveIAP] OneStore requestPurchaseItem : onError() identifier: " + reqid + " code: " + errcode + " msg: " + errmsg);
                }
                listener.onOneStorePurchaseFinishedListener(hiveiapResult, pid, marketPid, null);

                finish();
            }
        });

        // A null Bundle means the payment request was not queued, so the listener is told -1008
        // and the method returns without waiting for a callback.
        if(reqPayment == null) {
            logger.w("[HiveIAP] OneStore requestPurchaseItem - request failure : req is null");
            listener.onOneStorePurchaseFinishedListener(new HiveIAPResult(-1008, "[HiveIAP] OneStore requestPurchaseItem - request failure : req is null"), pid, marketPid, null);
            finish();
            return;
        } else {
            logger.i("[HiveIAP] OneStore requestPurchaseItem - response bundle : " + reqPayment.toString());
        }

        if(TextUtils.isEmpty(reqPayment.getString("req.id"))) {
            logger.w("[HiveIAP] OneStore requestPurchaseItem : request failure : RequestId is invalid");
            listener.onOneStorePurchaseFinishedListener(new HiveIAPResult(-1008, "[HiveIAP] OneStore requestPurchaseItem : request failure : RequestId is invalid"), pid, marketPid, null);
            finish();
        }

        // A zero "req.rescode" only confirms that the request was accepted. The purchase outcome
        // comes later through the callback above, while a non-zero value is reported as -1008
        // together with the numeric code and message.
        if(reqPayment.getInt("req.rescode") == 0) {
            logger.i("[HiveIAP] OneStore requestPurchaseItem - request response : " +  reqPayment.getString("req.resmsg"));
        } else {
            logger.w("[HiveIAP] OneStore requestPurchaseItem - request response error : " +  reqPayment.getString("req.resmsg"));
            listener.onOneStorePurchaseFinishedListener(new HiveIAPResult(-1008,
                    "[HiveIAP] OneStore requestPurchaseItem - request response error: " + reqPayment.getInt("req.rescode") + ", msg: " + reqPayment.getString("req.resmsg")), pid, marketPid, null);
            finish();
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Lebi Store
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private View createBaseView(Context context, final WebView webView, Bitmap backImg, Bitmap closeImg) {
        // Builds the LEBISTORE screen as a vertical layout: a bar holding the back and close
        // buttons on top, with the WebView below it. The buttons are stored in fields so that
        // onPageFinished can enable or grey out the back button according to the WebView's
        // history.
        LinearLayout baseLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        baseLayout.setLayoutParams(layoutParams);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setGravity(Gravity.TOP);

        LinearLayout naviBarLayout = new LinearLayout(context);
        LayoutParams naviParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        naviBarLayout.setLayoutParams(naviParams);
        naviBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        naviBarLayout.setGravity(Gravity.CENTER);

        mBackButton = new ImageView(context);
        // Both buttons have weight 1 in the horizontal bar, so they split its width equally.
        LayoutParams backParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        mBackButton.setLayoutParams(backParams);
        mBackButton.setImageBitmap(backImg);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only moves through WebView history and never closes the
                // activity. The close button next to it is the way out.
                if(webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        mCloseButton = new ImageView(context);
        LayoutParams closeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        mCloseButton.setLayoutParams(closeParams);
        mCloseButton.setImageBitmap(closeImg);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        naviBarLayout.addView(mBackButton);
        naviBarLayout.addView(mCloseButton);

        baseLayout.addView(naviBarLayout);
        // The WebView is added after the bar, so it sits below it and takes the remaining height.
        baseLayout.addView(webView);

        return baseLayout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(String strURL, String postString) {

        WebView webview = new WebView(this);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);
        // A scale of 0 leaves the initial zoom to the WebView's own default behaviour.
        webview.setInitialScale(0);
        webview.setPadding(0, 0, 0, 0);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewCallBack());

        // This applies from the first release after JELLY_BEAN_MR2 onward. Pages are then always
        // fetched from the network rather than the cache.
        if(Build.VERSION_CODES.JELLY_BEAN_MR2 < Build.VERSION.SDK_INT) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Alert Popup
        webview.setWebChromeClient(new WebChromeClient() {
            // JavaScript alert() calls are shown as a native, non-cancelable dialog.
            // result.confirm() on OK lets the page's script continue, and returning true tells the
            // WebView the alert was handled here.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                new AlertDialog.Builder(HiveIAPActivity.this)
                        .setTitle("AlertDialog")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            };
        });


        if(TextUtils.isEmpty(strURL) && ACTION_STATE == Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION) {
            logger.d("[HiveIAP] HiveIAPActivity webview local loadData");
            String data = HiveIAPLocalHTML.getShowPaymentLocalHTMLSource(getApplicationContext(), HiveIAP.gameLanguage);
            // Before JELLY_BEAN, loadData reads the content as URL-encoded, so each literal '%' is
            // replaced by its HTML entity. The charset is also put in the MIME type only from
            // JELLY_BEAN on.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                data = data.replaceAll("%","&#37;");
            }
            webview.loadData(data, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? "text/html;charset=UTF-8" : "text/html",  "UTF-8");
        } else if(!TextUtils.isEmpty(postString)){
            byte[] postData = null;
            try {
                postData = postString.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                logger.w("[HiveIAP] HiveIAPActivity createWebView error: " + e.toString());
            }
            logger.d("[HiveIAP] HiveIAPActivity webview postUrl: " + strURL + ", postData: " + postString);
            // The POST body is the UTF-8 bytes of postString, for example "a=1&b=2" is sent as
            // those seven bytes.
            webview.postUrl(strURL, postData);
        } else {
            logger.d("[HiveIAP] HiveIAPActivity webview loadUrl: " + strURL);
            webview.loadUrl(strURL);
        }

        return webview;
    }
    
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity)
    {
        Bitmap bmpDisabled;
        if (bitmap.isMutable())
        {
            bmpDisabled = bitmap;
        }
        else
        {
            bmpDisabled = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        Canvas disabledCanvas = new Canvas(bmpDisabled);
        int colour = (opacity & 0xFF) << 24;
        disabledCanvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return bmpDisabled;
    }

    private Bitmap convertBlackNWhite(Bitmap bitmap)
    {
        Bitmap bmpBlackAndWhite;
        if (bitmap.isMutable())
        {
            bmpBlackAndWhite = bitmap;
        }
        else
        {
            bmpBlackAndWhite = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // The size is read from the source bitmap, and the copy has the same dimensions, so the
        // loops cover every pixel of the result.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int value;

        for (int y = 0; y < height; y++) {

            for (int x = 0; x < width; x++) {
                int color = bmpBlackAndWhite.getPixel(x, y);

                int a = Color.alpha(color);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                value = (int)(0.2999*r + 0.587*g + 0.114*b);

                if(value > 128)
                    value = 255;
                else
                    value = 0;

                a = a + 200;
                if(a > 255)
                {
                    a = 255;
                }
                bmpBlackAndWhite.setPixel(x, y, Color.argb(a, value, value, value));
            }
        }

        return bmpBlackAndWhite;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // WebViewClient
    ////////////////////////////////////////////////////////////////////////////////////////////////
    class WebViewCallBack extends WebViewClient {
        /**
         * Created lazily on the first resource load and reused afterwards. onPageFinished
         * dismisses it.
         */
        ProgressDialog webProgressDialog = null;
        /**
         * Set true when a page starts and false when a page finishes. The delayed fallback
         * runnable checks it to see whether loading is still in progress.
         */
        boolean webViewTimeoutFlag = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            logger.d("[HiveIAP] HiveIAPActivity onPageStarted url : " + url);
            // Every page start posts a runnable that fires after 10000 ms and is never cancelled.
            // If a page started at 0 s finishes at 3 s, the flag is false by 10 s and nothing
            // happens. If it is still loading, the market-selection step replaces it with the
            // local HTML.
            webViewTimeoutFlag = true;

            Runnable showPaymentLocalWebView = new Runnable() {

                @Override
                public void run() {

                    if (webViewTimeoutFlag && ACTION_STATE == Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION) {
                        String data = HiveIAPLocalHTML.getShowPaymentLocalHTMLSource(getApplicationContext(), HiveIAP.gameLanguage);
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            data = data.replaceAll("%","&#37;");
                        }
                        mWebView.loadData(data, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? "text/html;charset=UTF-8" : "text/html",  "UTF-8");
                    }
                }
            };

            // 10초
            mHandler.postDelayed(showPaymentLocalWebView, 10000);

            super.onPageStarted(view, url, favicon);
        }

        //화면 로딩시 ProgressBar를 작동시켜줍니다.
        @Override
        public void onLoadResource(WebView view, String url) {
            if (webProgressDialog == null) {
                webProgressDialog = new ProgressDialog(HiveIAPActivity.this);
                webProgressDialog.setMessage("loading...");
                webProgressDialog.setCancelable(true);
                // The dialog is shown through runOnUiThread so the show call runs on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webProgressDialog.show();
                    }
                });

            }
            super.onLoadResource(view, url);
        }

        @Override
        @Deprecated
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            logger.w("[HiveIAP] HiveIAPActivity (Deprecated) onReceivedError errorCode: " + errorCode + ", " + description + ", failingUrl: " + failingUrl);
            if (ACTION_STATE == Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION) {
                String data = HiveIAPLocalHTML.getShowPaymentLocalHTMLSource(getApplicationContext(), HiveIAP.gameLanguage);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    data = data.replaceAll("%", "&#37;");
                }
                view.loadData(data, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? "text/html;charset=UTF-8" : "text/html", "UTF-8");
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
            // Only the main frame falls back to the local page.
            if(request.isForMainFrame()){
                logger.w("[HiveIAP] HiveIAPActivity onReceivedError errorCode: " + error.getErrorCode() + ", " + error.getDescription() + ", failingUrl: " + request.getUrl());
                if (ACTION_STATE == Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION) {
                    String data = HiveIAPLocalHTML.getShowPaymentLocalHTMLSource(getApplicationContext(), HiveIAP.gameLanguage);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        data = data.replaceAll("%", "&#37;");
                    }
                    view.loadData(data, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? "text/html;charset=UTF-8" : "text/html", "UTF-8");
                } else {
                    super.onReceivedError(view, request, error);
                }
            } else {
                // For other resources, you can just ignore them
                super.onReceivedError(view, request, error);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            logger.d("[HiveIAP] HiveIAPActivity onReceivedHttpError statusCode: " + errorResponse.getStatusCode() + ", failingUrl: " + request.getUrl());

            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logger.d("[HiveIAP] HiveIAPActivity shouldOverrideUrlLoading url : " + url);

            // Every other URL, and any exception while parsing or reporting, falls through to the
            // default handling, which lets the WebView load the URL normally.
            if(url != null){
                try{
                    Uri uri = Uri.parse(url);
                    if (TextUtils.equals("c2s",uri.getScheme())) {
                        if(TextUtils.equals("marketSelectResult", uri.getHost())){
                            String queryParameterName = uri.getQueryParameter("result");
                            logger.d("[HiveIAP] HiveIAPActivity queryParameterName : " + queryParameterName);

                            int marketID = 0;
                            HiveIAPResult result = null;
                            if(TextUtils.equals("apple", queryParameterName)){
                                marketID = 1;
                                result = new HiveIAPResult(0, "[HiveIAP] showPayment scheme success: apple");
                            } else if(TextUtils.equals("google", queryParameterName)){
                                marketID = PlayStore.MARKET_ID;
                                result = new HiveIAPResult(0, "[HiveIAP] showPayment scheme success: google");
                            } else if(TextUtils.equals("lebi", queryParameterName)){
                                marketID = 3;
                                result = new HiveIAPResult(0, "[HiveIAP] showPayment scheme success: lebi");
                            } else if(TextUtils.equals("onestore", queryParameterName)) {
                                marketID = OneStore.MARKET_ID;
                                result = new HiveIAPResult(0, "[HiveIAP] showPayment scheme success: onestore");
                            } else{
                                marketID = 0;
                                result = new HiveIAPResult(-1000, "[HiveIAP] showPayment scheme fail: " + queryParameterName);
                            }

                            HiveIAP.getInstance(getApplicationContext()).internalOnShowPaymentListener.onMarketListener(result, marketID);
                            finish();

                            return true;
                        }
                    }
                } catch(Exception e){
                    logger.w("[HiveIAP] HiveIAPActivity url scheme error: " + e.toString());
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        // 로딩이 끝나면 ProgressBar를 종료한다.
        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing the flag here stops any pending 10-second runnable from replacing the page.
            // The back button's enabled state and grey tint are then refreshed from mWebView's
            // history.
            super.onPageFinished(view, url);
            logger.d("[HiveIAP] HiveIAPActivity WebViewCallBack onPageFinished url: " + url);
            webViewTimeoutFlag = false;

            if(webProgressDialog != null && (webProgressDialog.isShowing())){
                webProgressDialog.dismiss();
            }

            // With history, the back button is enabled and its tint cleared. Without history, it
            // is disabled and tinted dark grey with SRC_ATOP, so only its visible pixels are
            // recoloured.
            if(mWebView.canGoBack()) {
                if(mBackButton != null) {
                    mBackButton.setEnabled(true);
                    mBackButton.getDrawable().clearColorFilter();
                }
            } else {
                if(mBackButton != null) {
                    mBackButton.setEnabled(false);
                    mBackButton.getDrawable().setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }
}
