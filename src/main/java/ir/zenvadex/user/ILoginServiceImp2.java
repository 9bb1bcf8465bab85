/*
 * Implements the login binder service that other apps call for login support, login state, logout
 * and token login. Each method first checks that the given package name equals the package set in
 * Config and belongs to the calling UID. Only then does it run CheckLogin, Logout or GetUserInfo
 * synchronously through the UseCaseHandler. Result codes are local constants: 0 OK, 3 not
 * supported, 5 developer error and 6 exception. isLogin, logout and loginWithToken record an
 * analytics event before the package check, so rejected calls are counted too.
 */
package ir.zenvadex.user;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.util.Log;

import ir.zenvadex.ILoginService;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.user.domain.model.SonUserInfo;
import ir.zenvadex.user.domain.usecase.CheckLogin;
import ir.zenvadex.user.domain.usecase.GetUserInfo;
import ir.zenvadex.user.domain.usecase.Logout;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ILoginServiceImp2 extends ILoginService.Stub {
    private static final String TAG = "ILoginServiceImp";

    private CheckLogin mCheckLogin;
    private Logout mLogout;
    private GetUserInfo mGetUserInfo;
    private UseCaseHandler mUseCaseHandler;
    private ZenvadexAnalytic zenvadexAnalytic;
    private Context mContext;

    public ILoginServiceImp2(LoginService2 loginService) {
        mContext = loginService.getApplicationContext();
        mUseCaseHandler = Injection.provideUseCaseHandler();
        mCheckLogin = Injection.provideCheckLogin(loginService.getApplicationContext());
        mLogout = Injection.provideLogout(loginService.getApplicationContext());
        mGetUserInfo = Injection.provideGetUserInfo(loginService.getApplicationContext());
        zenvadexAnalytic = new ZenvadexAnalytic();
    }

    @Override
    public int isLoginSupported(int apiVersion, String packageName) {
        int RESULT_OK = 0;
        int RESULT_NOT_SUPPORTED_BY_APP = 3;
        if (!validatePackageForSdkUse(packageName)) {
            return RESULT_NOT_SUPPORTED_BY_APP;
        }
        // Any version from 1 up is accepted; 0 or a negative version gets code 3.
        if (apiVersion >= 1) {
            return RESULT_OK;
        } else {
            Log.e(TAG, "ILoginServiceImp2#Login not supported for api version: " + apiVersion);

            return RESULT_NOT_SUPPORTED_BY_APP;
        }
    }

    @Override
    public boolean isLogin(int apiVersion, String packageName) {
        zenvadexAnalytic.addMainActionEvent("isLogin");
        int RESULT_OK = 0;
        if (!validatePackageForSdkUse(packageName)) {
            return false;
        }
        // isLoginSupported repeats the package check and then tests the API version; any non-OK
        // result returns false without running CheckLogin.
        if (isLoginSupported(apiVersion, packageName) == RESULT_OK) {
            CheckLogin.ResponseValue res =
                    mUseCaseHandler.executeSync(
                            mCheckLogin, new CheckLogin.RequestValues());

            return res.isLogin();
        }
        return false;
    }

    @Override
    public boolean logout(int apiVersion, String packageName) {
        zenvadexAnalytic.addMainActionEvent("logout");

        int RESULT_OK = 0;
        if (!validatePackageForSdkUse(packageName)) {
            return false;
        }
        if (isLoginSupported(apiVersion, packageName) == RESULT_OK) {
            Logout.ResponseValue res =
                    mUseCaseHandler.executeSync(
                            mLogout, new Logout.RequestValues());

            return res.isClear();
        }
        return false;
    }


    @Override
    public Bundle loginWithToken(int apiVersion, String packageName, final String token) {
        zenvadexAnalytic.addMainActionEvent("loginWithToken");
        int BILLING_RESPONSE_RESULT_OK = 0;
        int RESULT_NOT_SUPPORTED_BY_APP = 3;
        int RESULT_DEVELOPER_ERROR = 5;
        int BILLING_ERROR_EXCEPTION = 6;

        if (!validatePackageForSdkUse(packageName)) {
            // A rejected package gets null here rather than a Bundle with a response code, unlike
            // the other failures below.
            return null;
        }
        if (isLoginSupported(apiVersion, packageName) != BILLING_RESPONSE_RESULT_OK) {
            Bundle rv = new Bundle();
            rv.putInt("RESPONSE_CODE", RESULT_NOT_SUPPORTED_BY_APP);
            return rv;
        }
        if (token == null) {
            Log.e(TAG, "#send null token");

            Bundle rv = new Bundle();
            rv.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return rv;
        }
        // rv is final so the task below can fill it; this same Bundle comes back through the
        // Future.
        final Bundle rv = new Bundle();
        // The user-info lookup runs on a single-thread pool while this method waits on the Future,
        // so the binder thread blocks until the lookup ends.
        final ExecutorService es = Executors.newFixedThreadPool(1);
        final Future<Bundle> res =  es.submit(new Callable () {

            @Override
            public Object call() {
                GetUserInfo.ResponseValue respVal =
                        mUseCaseHandler.executeSync(
                                mGetUserInfo, new GetUserInfo.RequestValues(token));
                SonUserInfo sonUserInfo =  respVal.getUserInfo();
                // A null or zero error code counts as success. A code of 500 becomes 6, and any
                // other nonzero code, such as 404, is passed to the caller unchanged.
                if (sonUserInfo.getErrorCode() != null && sonUserInfo.getErrorCode() != 0) {
                    Log.e(TAG, "#query loginWithToken returned error code " + sonUserInfo.getErrorCode());
                    if(sonUserInfo.getErrorCode() == 500 ){
                        rv.putInt("RESPONSE_CODE", BILLING_ERROR_EXCEPTION);
                    }else{
                        rv.putInt("RESPONSE_CODE", sonUserInfo.getErrorCode());
                    }
                } else {
                    // Serializing can throw, for example when getUserInfo is null; this is
                    // reported as code 6 and does not escape the task.
                    try {
                        rv.putString("INTENT_USER_INFO", sonUserInfo.getUserInfo().toJson());
                        rv.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);

                    } catch (Throwable e) {
                        rv.putInt("RESPONSE_CODE", BILLING_ERROR_EXCEPTION);
                        Log.e(TAG, "#failed parsing result", e);
                    }
                }
                return rv;
            }
        });
        // The submitted task still runs; no further tasks are accepted and the thread ends afterwards.
        es.shutdown();

        try {
            // get waits with no timeout. If the task threw or the wait was interrupted, the
            // failure is logged and the method falls through to the code-6 bundle.
            return res.get();
        } catch (Throwable e1) {
            Log.e(TAG, e1.getMessage());
            e1.printStackTrace();
        }

        Bundle errorBundle = new Bundle();
        errorBundle.putInt("RESPONSE_CODE", BILLING_ERROR_EXCEPTION);
        return errorBundle;
    }


    /*
     * Only the application package set in the SDK config may use this service, and only when the
     * calling app is that package.
     */
    private boolean validatePackageForSdkUse(String appPackageName) {
        String packageName = ir.zenvadex.Config.getInstance().getApplicationPackageName();
        // getPackagesForUid lists every package that shares the caller's UID, or returns null, so
        // the named package must run under the calling UID.
        String[] callerPackages = mContext.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        // equals is called on the configured name, so a null argument simply fails the check.
        return (packageName.equals(appPackageName)) && callerPackages != null && Arrays.asList(callerPackages).contains(appPackageName);
    }
}
