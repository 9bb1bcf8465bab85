/*
 * Serves billing requests from one client app over a binder interface. Most entry points first
 * check that the caller declares the package name held in Config, then check the type and API
 * version through isBillingSupported, and only then do their work. Queries for SKU details and
 * purchases run a use case synchronously through the shared UseCaseHandler on a one-thread
 * executor and block until it finishes. Server error 500 becomes code 6, and other non-zero codes
 * pass through unchanged. Purchase and subscription cancellation hand back a one-shot
 * PendingIntent that opens the matching activity. The two price lookups reuse getSkuDetails and
 * pick a price from its gateway metadata.
 */
package ir.zenvadex.payment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import ir.zenvadex.IInAppBillingService;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.helper.StringHelper;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.payment.data.model.PurchaseGetwayMetadataResponseModel;
import ir.zenvadex.payment.domain.PaymentVariable;
import ir.zenvadex.payment.domain.model.SkuDetails;
import ir.zenvadex.payment.domain.model.SonPurchaseList;
import ir.zenvadex.payment.domain.model.SonSkuDetails;
import ir.zenvadex.payment.domain.model.SonSuccess;
import ir.zenvadex.payment.domain.usecase.ConsumePurchase;
import ir.zenvadex.payment.domain.usecase.GetPurchases;
import ir.zenvadex.payment.domain.usecase.GetPurchasesBySKU;
import ir.zenvadex.payment.domain.usecase.GetSKUDetails;
import ir.zenvadex.payment.module.billing.BillingActivity;
import ir.zenvadex.payment.module.cancelsub.CancelSubActivity;
import ir.zenvadex.user.domain.usecase.CheckLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * In-app billing service binder.
 *
 * Each method validates the calling package and answers the billing request
 * through the payment use cases.
 */
public class IInAppBillingServiceImp2 extends IInAppBillingService.Stub {
    private static final String TAG = "IInAppBillingServiceImp";

    /**
     * Application context, used to build the activity intents; the service object itself is passed
     * as the context when each PendingIntent is created.
     */
    private final Context mContext;
    private final UseCaseHandler mUseCaseHandler;
    /**
     * The bound service: it supplies the application context to the constructor and is the context
     * for every PendingIntent.getActivity call below.
     */
    private InAppBillingService2 inAppBillingService;
    private final GetSKUDetails mGetSKUDetails;
    private final GetPurchasesBySKU mGetPurchasesBySKU;
    private final GetPurchases mGetPurchases;
    private final ConsumePurchase mConsumePurchase;
    private final CheckLogin mCheckLogin;
    /**
     * Records one main action event per public billing call; the two price lookups record none of
     * their own, though the getSkuDetails call inside them records "getSkuDetails".
     */
    private final ZenvadexAnalytic zenvadexAnalytic;


    /**
     * Obtains each use case once from Injection with the service's application context, and every
     * later binder call on this instance shares them through mUseCaseHandler.
     */
    public IInAppBillingServiceImp2(InAppBillingService2 inAppBillingService) {
        this.inAppBillingService = inAppBillingService;
        mContext = inAppBillingService.getApplicationContext();
        mUseCaseHandler = Injection.provideUseCaseHandler();
        mGetSKUDetails = Injection.provideGetSKUDetails(inAppBillingService.getApplicationContext());
        mGetPurchasesBySKU = Injection.provideGetPurchasesBySKU(inAppBillingService.getApplicationContext());
        mGetPurchases = Injection.provideGetPurchases(inAppBillingService.getApplicationContext());
        mConsumePurchase = Injection.provideConsumePurchase(inAppBillingService.getApplicationContext());
        mCheckLogin = Injection.provideCheckLogin(inAppBillingService.getApplicationContext());

        zenvadexAnalytic = new ZenvadexAnalytic();
    }


    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
            throws RemoteException {
        // Starts at 3, so a caller whose package fails validation gets 3 without any type or
        // version check.
        int code = 3;

        //  1. Validate the package with the declared package name.
        //  2. See whether the API version is supported for the type; a null type is always supported.
        //  3. If verification fails, log the error, and return 3 (billing unavailable).
        //  4. Otherwise, we return 0 (OK).

        if(validatePackageForSdkUse(packageName)){
            // A null type skips the version check completely, which is how consumePurchase,
            // cancelSubscribe and the price lookups get 0 for any apiVersion once the package is
            // accepted.
            if(type == null) {
                code = 0;
            } else if(apiVersion >= 1 && type.compareTo("subs") == 0) {
                code = 0;
            } else if(apiVersion >= 3 && type.compareTo("inapp") == 0) {
                code = 0;
            } else {
                Log.e(TAG, "IInAppBillingServiceImp#Billing not supported for api version: " + apiVersion);
            }
        }

        return code;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, final String packageName, final String type, final Bundle skusBundle) throws RemoteException {
        // The event is recorded before validation, so rejected calls are counted as well.
        zenvadexAnalytic.addMainActionEvent("getSkuDetails");
        Bundle rv = null;

        // Check API version
        // Verify package name and api version
        if (! validatePackageForSdkUse(packageName)){
            // A rejected package gets null instead of a Bundle, so callers cannot read a
            // RESPONSE_CODE in this case.
            return null;
        }

        {
            // isBillingSupported repeats the package check, and because the package already
            // passed, a non-zero result here comes only from the type and apiVersion.
            int response = isBillingSupported(apiVersion, packageName, type);
            if (response != 0) {
                rv = new Bundle();
                rv.putInt("RESPONSE_CODE", response);
                return rv;
            }
        }

        // Code 5 reports a bad argument; without this check skusBundle would be dereferenced
        // inside the task.
        if(skusBundle == null) {
            Log.e(TAG, "IInAppBillingServiceImp#null bundle sent to getSkuDetails");
            rv = new Bundle();
            rv.putInt("RESPONSE_CODE", 5);
            return rv;
        }

        final Bundle resultBundle = new Bundle();

        // The query runs on a new one-thread pool, but res.get() below blocks, so the binder
        // thread still waits for the whole query.
        ExecutorService es = Executors.newFixedThreadPool(1);
        Future<Bundle> res = es.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                // A bundle without ITEM_ID_LIST is queried as an empty list instead of failing.
                ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
                if (skus == null)
                    skus = new ArrayList<String>();

                SonSkuDetails result = null;
                // If the use case throws, result stays null and code 6 is set. The else branch
                // then fails on result.getSkus(), and its catch writes 6 again, so the caller sees
                // 6.
                try {
                    // get details of SKUs
                    result = mUseCaseHandler.executeSync(mGetSKUDetails, new GetSKUDetails.RequestValues(skus, type, packageName)).getSkus();
                } catch (Exception ex) {
                    resultBundle.putInt("RESPONSE_CODE", 6);
                    Log.e(TAG, "IInAppBillingServiceImp#failed parsing result", ex);
                }

                // A null or zero error code counts as success. Code 500 is reported as 6, and any
                // other code is passed through as it is, for example 4 stays RESPONSE_CODE 4.
                if (result != null && result.getErrorCode() != null && result.getErrorCode() != 0) {
                    Log.e(TAG, "IInAppBillingServiceImp#query skuDetails returned error code " + result.getErrorCode());
                    if(result.getErrorCode() == 500) {
                        resultBundle.putInt("RESPONSE_CODE", 6);
                    } else {
                        resultBundle.putInt("RESPONSE_CODE", result.getErrorCode());
                    }
                } else {
                    try {
                        // The cast needs the use case's list to be an ArrayList; any other List
                        // type throws here and is reported as 6.
                        resultBundle.putStringArrayList("DETAILS_LIST", (ArrayList<String>) result.getSkus());
                        resultBundle.putInt("RESPONSE_CODE", 0);
                    } catch (Throwable e) {
                        resultBundle.putInt("RESPONSE_CODE", 6);
                        Log.e(TAG, "IInAppBillingServiceImp#failed parsing result", e);
                    }
                }

                return resultBundle;
            }
        });

        try {
            // An exception thrown inside call() arrives here wrapped by the Future, as does an
            // interruption while waiting; both become code 6.
            rv = res.get();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            rv = new Bundle();
            rv.putInt("RESPONSE_CODE", 6);
        }

        return rv;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException {
        // Recorded before validation, like the other entry points.
        zenvadexAnalytic.addMainActionEvent("getBuyIntent");
        Bundle bundle = null;

        // Check API version
        // Verify package name and api version
        if (! validatePackageForSdkUse(packageName)){
            return bundle;
        }

        {
            int response = isBillingSupported(apiVersion, packageName, type);
            if (response != 0) {
                bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", response);
                return bundle;
            }
        }

        // A null type passes isBillingSupported, so this check is what rejects it for a purchase,
        // with code 5.
        if(sku == null || packageName  == null || type == null) {
            bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 5);
            return bundle;
        }

        bundle = new Bundle();

        // No phone number and an editable field, the same values getBuyIntentExtraParams uses when
        // extraParams has neither key.
        Intent intent = BillingActivity.getInstance(mContext, sku, developerPayload, null, true, type, packageName);

        // The request code comes from a Random seeded with the current time, so separate calls
        // usually get different codes and separate PendingIntents. FLAG_ONE_SHOT allows the intent
        // to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(inAppBillingService, new Random(System.currentTimeMillis()).nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        // The caller launches BUY_INTENT to open BillingActivity; code 0 here only means the
        // intent was built.
        bundle.putParcelable("BUY_INTENT", pendingIntent);
        bundle.putInt("RESPONSE_CODE", 0);

        return bundle;
    }

    /*
     * Like getBuyIntent, but also reads the buyer's phone number and whether it may be
     * edited from extraParams, for direct carrier billing.
     */
    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName,
            String sku, String type, String developerPayload,
            Bundle extraParams)
            throws RemoteException {
        zenvadexAnalytic.addMainActionEvent("getBuyIntentExtraParams");
        Bundle bundle = null;

        // Check API version
        // Verify package name and api version
        if (! validatePackageForSdkUse(packageName)){
            return bundle;
        }

        {
            int response = isBillingSupported(apiVersion, packageName, type);
            if (response != 0) {
                bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", response);
                return bundle;
            }
        }

        if(sku == null || packageName  == null || type == null) {
            bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 5);
            return bundle;
        }

        // Defaults apply when extraParams is null or lacks a key.
        String phone_number = null;
        boolean phone_number_editable = true;
        if (extraParams != null) {
            if (extraParams.containsKey("BUY_PHONE")) {
                phone_number = extraParams.getString("BUY_PHONE");
                // A blank phone number counts as absent; for example "  " trims to empty and
                // becomes null, just as if BUY_PHONE were missing.
                if (phone_number != null && phone_number.trim().isEmpty()) {
                    phone_number = null;
                }
            }

            if (extraParams.containsKey("BUY_PHONE_EDITABLE")) {
                // Bundle.getBoolean yields false when the stored value is not a boolean, so a
                // wrongly typed value makes the field read-only.
                phone_number_editable = extraParams.getBoolean("BUY_PHONE_EDITABLE");
            }
        }

        bundle = new Bundle();
        // Apart from the phone values, this intent and its PendingIntent are built the same way as
        // in getBuyIntent.
        Intent intent = BillingActivity.getInstance(mContext, sku, developerPayload, phone_number, phone_number_editable, type, packageName);
        PendingIntent pendingIntent = PendingIntent.getActivity(inAppBillingService, new Random(System.currentTimeMillis()).nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        bundle.putParcelable("BUY_INTENT", pendingIntent);
        bundle.putInt("RESPONSE_CODE", 0);

        return bundle;
    }

    @Override
    public Bundle getPriceByPhoneNumber(int apiVersion, final String packageName, final String sku, final String phoneNumber) {
        // Shared with the task below. On success it holds only PRICE and INTRODUCTORY_PRICE, with
        // no RESPONSE_CODE.
        final Bundle bundle = new Bundle();

        try{
            Bundle sku_bundler = new Bundle();
            ArrayList<String> skus = new ArrayList<>();
            skus.add(sku);
            sku_bundler.putStringArrayList("ITEM_ID_LIST" , skus);
            // call getSkuDetails
            final Bundle skuDetails = this.getSkuDetails(apiVersion, packageName, null, sku_bundler);

            // Parsing runs on its own one-thread pool, and res.get() below still blocks the caller
            // until it ends.
            ExecutorService es = Executors.newFixedThreadPool(1);
            Future<Bundle> res = es.submit(new Callable<Bundle>() {
                @Override
                public Bundle call() {

                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    // A missing or empty details list leaves the bundle empty, with no PRICE and
                    // no RESPONSE_CODE.
                    if (responseList != null && responseList.size() > 0) {
                        SkuDetails response = SkuDetails.fromJson(responseList.get(0));

                        List<PurchaseGetwayMetadataResponseModel> payment_gateways_metadata = response.getPayment_gateways_metadata();
                        // Gateways are checked in list order, and the first whose phone pattern
                        // matches phoneNumber supplies the price; later matches are ignored.
                        for (PurchaseGetwayMetadataResponseModel item : payment_gateways_metadata) {
                            boolean isMatchWithPattern = StringHelper.isMatch(phoneNumber, item.getPayment_gateway().getMetadata().getPhone_pattern());
                            if (isMatchWithPattern) {
                                int price = 0 ;
                                String introductory_price = null;
                                // A gateway-specific price overrides the SKU price. Otherwise the
                                // SKU price string is parsed as an int, and a non-integer string
                                // throws, which ends the lookup with code 6.
                                if(item.getMetadata().getPrice() != null){
                                    price = item.getMetadata().getPrice();
                                    introductory_price = item.getMetadata().getIntroductory_price();
                                }else {
                                    price = Integer.parseInt(response.getPrice());
                                    introductory_price = response.getIntroductoryPrice();
                                }
                                bundle.putInt("PRICE", price);
                                bundle.putString("INTRODUCTORY_PRICE", introductory_price);
                                break;
                            }
                        }
                    }

                    return bundle;
                }
            });

            // Exceptions thrown in call() come out of get() wrapped and are caught below.
            return res.get();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // This is the only path that writes RESPONSE_CODE, so its presence marks a failure.
            bundle.putInt("RESPONSE_CODE", 6);
            return bundle;
        }
    }

    @Override
    public Bundle getPriceByOperator(int apiVersion, final String packageName, final String sku, final Bundle extraParams) {
        // This runs outside the try, so a missing extraParams or an operator string that names no
        // Operator constant throws to the caller instead of producing code 6.
        final Operator operator = Operator.valueOf(extraParams.getString("operator"));

        final Bundle bundle = new Bundle();

        try{
            Bundle sku_bundler = new Bundle();
            ArrayList<String> skus = new ArrayList<>();
            skus.add(sku);
            sku_bundler.putStringArrayList("ITEM_ID_LIST" , skus);
            // call getSkuDetails
            final Bundle skuDetails = this.getSkuDetails(apiVersion, packageName, null, sku_bundler);

            ExecutorService es = Executors.newFixedThreadPool(1);
            Future<Bundle> res = es.submit(new Callable<Bundle>() {
                @Override
                public Bundle call() {

                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    if (responseList != null && responseList.size() > 0) {
                        SkuDetails response = SkuDetails.fromJson(responseList.get(0));

                        List<PurchaseGetwayMetadataResponseModel> payment_gateways_metadata = response.getPayment_gateways_metadata();
                        for (PurchaseGetwayMetadataResponseModel item : payment_gateways_metadata) {
                            // The price is worked out for each gateway before the operator test,
                            // so the int parse of the SKU price runs even for gateways that then
                            // fail to match, and a bad string ends the lookup with 6.
                            int price = 0 ;
                            String introductory_price = null;
                            if(item.getMetadata().getPrice() != null){
                                price = item.getMetadata().getPrice();
                                introductory_price = item.getMetadata().getIntroductory_price();
                            }else {
                                price = Integer.parseInt(response.getPrice());
                                introductory_price = response.getIntroductoryPrice();
                            }

                            // MTN accepts only the gateway whose id equals irancell's value. Any
                            // other operator accepts the first gateway whose id equals hamavval's,
                            // hamvas's or mobinvan's. When nothing matches, the bundle comes back
                            // empty.
                            if(operator == Operator.MTN){
                                if(PaymentVariable.OperatorEnum.irancell.getValue() == item.getPayment_gateway().getId()){
                                    bundle.putInt("PRICE", price);
                                    bundle.putString("INTRODUCTORY_PRICE", introductory_price);
                                    break;
                                }
                            }
                            else if(PaymentVariable.OperatorEnum.hamavval.getValue() == item.getPayment_gateway().getId()
                                    ||PaymentVariable.OperatorEnum.hamvas.getValue() == item.getPayment_gateway().getId()
                                    ||PaymentVariable.OperatorEnum.mobinvan.getValue() == item.getPayment_gateway().getId()){
                                bundle.putInt("PRICE", price);
                                bundle.putString("INTRODUCTORY_PRICE", introductory_price);
                                break;
                            }



                        }
                    }

                    return bundle;
                }
            });
            return res.get();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            bundle.putInt("RESPONSE_CODE", 6);
            return bundle;
        }
    }

    @Override
    public Bundle getPurchases(int apiVersion, final String packageName, final String type, final String continuationToken)
            throws RemoteException {
        // Recorded before validation, so rejected calls are counted too.
        zenvadexAnalytic.addMainActionEvent("getPurchases");

        Bundle bundle = null;

        // Verify package name and api version
        if (! validatePackageForSdkUse(packageName)){
            return bundle;
        }

        {
            // A null type passes here, so purchases of every type can be queried with any
            // apiVersion.
            int response = isBillingSupported(apiVersion, packageName, type);
            if (response != 0) {
                bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", response);
                return bundle;
            }
        }

        ExecutorService es = Executors.newFixedThreadPool(1);
        Future<Bundle> res = es.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {

                try {

                    Bundle rv = new Bundle();
                    // Login is checked first; a user who is not logged in gets -1007 and
                    // GetPurchases never runs.
                    if(mUseCaseHandler.executeSync(mCheckLogin, new CheckLogin.RequestValues()).isLogin()){

                        SonPurchaseList purchases = null;
                        try {
                            // continuationToken is handed to the use case unchanged.
                            purchases = mUseCaseHandler.executeSync(mGetPurchases, new GetPurchases.RequestValues(type, packageName, continuationToken)).getPurchaseList();
                        } catch (Exception ex) {
                            Log.e(TAG, "IInAppBillingServiceImp#failed", ex);
                            rv.putInt("RESPONSE_CODE", 6);
                        }

                        // This uses the same error mapping as getSkuDetails: 500 becomes 6, and
                        // other non-zero codes pass through.
                        if (purchases != null && purchases.getErrorCode() != null && purchases.getErrorCode() != 0) {
                            if(purchases.getErrorCode() == 500) {
                                Log.e(TAG, "IInAppBillingServiceImp#Server Error");
                                rv.putInt("RESPONSE_CODE", 6);
                            } else {
                                rv.putInt("RESPONSE_CODE", purchases.getErrorCode());
                            }
                        } else {
                            try {
                                // If the use case threw, purchases is null, so these calls throw
                                // and the catch writes 6 over the earlier 6. Each list must be an
                                // ArrayList for its cast to succeed.
                                rv.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", (ArrayList<String>) purchases.getSkus());
                                rv.putStringArrayList("INAPP_PURCHASE_DATA_LIST", (ArrayList<String>) purchases.getPurchases());
                                rv.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", (ArrayList<String>) purchases.getSignatures());

                                rv.putInt("RESPONSE_CODE", 0);
                            } catch (Exception e) {
                                Log.e(TAG, "IInAppBillingServiceImp#failed", e);
                                rv.putInt("RESPONSE_CODE", 6);
                            }
                        }
                    }
                    else {
                        Log.d(TAG, "IInAppBillingServiceImp#no login to query purchases.");
                        rv.putInt("RESPONSE_CODE", -1007);
                    }

                    return rv;

                } catch (Exception e) {
                    // This outer catch also covers a failing login check, which becomes code 6.
                    Log.e(TAG, "IInAppBillingServiceImp#failed querying purchases", e);
                    Bundle rv = new Bundle();
                    rv.putInt("RESPONSE_CODE", 6);
                    return rv;
                }
            }
        });

        try {
            // A failure while waiting on the task becomes code 6, like a failure inside it.
            bundle = res.get();
        } catch (Throwable e) {
            Log.d(TAG, "IInAppBillingServiceImp#failed querying purchases", e);
            Bundle rv = new Bundle();
            rv.putInt("RESPONSE_CODE", 6);
            return rv;
        }

        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, final String packageName, final String purchaseToken) throws RemoteException {
        zenvadexAnalytic.addMainActionEvent("consumePurchase");
        // A caller whose package fails validation gets 3.
        int rv = 3;

        // Check API version
        // Verify package name and api version
        if (! validatePackageForSdkUse(packageName)){
            return rv;
        }

        {
            // null type means all type
            int response = isBillingSupported(apiVersion, packageName, null);
            // With a null type, apiVersion plays no part in this check.
            if (response != 0) {
                rv = response;
                return rv;
            }
        }

        // The purchase is consumed in the background; the caller gets 0 without waiting for the outcome.
        ExecutorService es = Executors.newFixedThreadPool(1);
        // The task computes its own code: -1007 without login, 6 for server error 500, and the
        // server code for other errors. If the consume call throws, sonSuccess stays null, the
        // check below throws, and the outer catch returns 6.
        es.submit(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {

                    int rv;

                    // Login is checked before the consume request is made.
                    if(mUseCaseHandler.executeSync(mCheckLogin, new CheckLogin.RequestValues()).isLogin()){

                        SonSuccess sonSuccess = null;
                        try {
                            sonSuccess = mUseCaseHandler.executeSync(mConsumePurchase, new ConsumePurchase.RequestValues(packageName, purchaseToken)).getSonSuccess();
                        } catch (Exception ex) {
                            Log.e(TAG, "IInAppBillingServiceImp#failed", ex);
                        }

                        // A null or zero error code counts as a successful consume.
                        if (sonSuccess.getErrorCode() != null && sonSuccess.getErrorCode() != 0) {
                            if(sonSuccess.getErrorCode() == 500) {
                                Log.e(TAG, "IInAppBillingServiceImp#Server Error");
                                rv = 6;
                            } else {
                                rv = sonSuccess.getErrorCode();
                            }
                        } else {
                            rv = 0;
                        }

                    } else {
                        Log.d(TAG, "IInAppBillingServiceImp#no login to query purchases.");
                        rv = -1007;
                    }

                    return rv;

                } catch (Exception e) {
                    Log.e(TAG, "IInAppBillingServiceImp#failed querying purchases", e);
                    return 6;
                }
            }
        });
        rv = 0;

        return rv;
    }


    @Override
    public Bundle cancelSubscribe(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        // Recorded before validation, like the other entry points.
        zenvadexAnalytic.addMainActionEvent("cancelSubscribe");
        Bundle bundle = null;

        // Check API version
        // Verify package name and api version
        if (! validatePackageForSdkUse(packageName)){
            return bundle;
        }

        {
            // A null type, so only the package decides this result.
            int response = isBillingSupported(apiVersion, packageName, null);
            if (response != 0) {
                bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", response);
                return bundle;
            }
        }

        // A null purchaseToken is rejected with 5 before any login check.
        if(purchaseToken == null || packageName  == null ) {
            bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 5);
            return bundle;
        }

        bundle = new Bundle();



        // The login check runs synchronously on the calling binder thread, with no executor,
        // unlike getPurchases.
        if (mUseCaseHandler.executeSync(mCheckLogin, new CheckLogin.RequestValues()).isLogin()){

            Intent intent = CancelSubActivity.getInstance(mContext, purchaseToken);
            PendingIntent pendingIntent = PendingIntent.getActivity(inAppBillingService, new Random(System.currentTimeMillis()).nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

            // Callers must read the intent under exactly this key, double underscore included.
            bundle.putParcelable("CANCEL_SUBSCRIBE__INTENT", pendingIntent);
            bundle.putInt("RESPONSE_CODE", 0);
        }
        else {
            Log.d(TAG, "IInAppBillingServiceImp#no login to Cancel Subscribe.");
            // This uses the same not-logged-in code, -1007, as getPurchases.
            bundle.putInt("RESPONSE_CODE", -1007);
        }


        return bundle;

    }

    /**
     * Validates that the calling package is authorized to use this API.
     * @param packageName caller's package name
     * @return true if the caller is authorized, or false otherwise
     */
    private boolean validatePackageForSdkUse(String packageName) {
        // Exact, case-sensitive comparison against the configured package name; a null packageName
        // never matches, because String.equals(null) is false.
        return  ir.zenvadex.Config.getInstance().getApplicationPackageName().equals(packageName);
    }
}
