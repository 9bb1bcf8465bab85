/*
 * Builds the user use cases, each over a new ClientLocalDataSource reading the shared preferences
 * file. GetUserInfo gets one data source for both itself and its CheckClientAccess, so the client
 * token it checks and the user token it stores go through the same object.
 */
package ir.zenvadex.user;

import android.content.Context;

import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.user.domain.usecase.CheckLogin;
import ir.zenvadex.user.domain.usecase.GetUserInfo;
import ir.zenvadex.user.domain.usecase.Logout;

public class Injection {

    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }

    public static CheckLogin provideCheckLogin(Context context) {
        return new CheckLogin(ClientLocalDataSource.getInstance(context));
    }

    public static Logout provideLogout(Context context) {
        return new Logout(ClientLocalDataSource.getInstance(context));
    }

    public static GetUserInfo provideGetUserInfo(Context context) {
        ClientLocalDataSource local = ClientLocalDataSource.getInstance(context);
        return new GetUserInfo(local, new CheckClientAccess(local));
    }
}
