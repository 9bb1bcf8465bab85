/*
 * Base for the aggregators. It keeps the premium flag and type in the shared Cache under
 * ApplicationLoader keys, defaulting to false and "". Its lifecycle hooks are empty, and
 * subclasses override the ones they need.
 */
package ir.lansalia.asay.payment.aggregator;

import android.content.Intent;

import ir.acharkit.android.util.Cache;
import ir.lansalia.asay.ApplicationLoader;

abstract public class BaseAggregator implements Aggregator {

    public boolean isPremium() {
        return Cache.get(ApplicationLoader.PREMIUM, false);
    }

    public void setPremium(boolean isPremium) {
        Cache.put(ApplicationLoader.PREMIUM, isPremium);
    }

    public String getPremiumType() {
        return Cache.get(ApplicationLoader.PREMIUM_TYPE, "");
    }

    public void setPremiumType(String type) {
        Cache.put(ApplicationLoader.PREMIUM_TYPE, type);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {

    }

    public void onResume() {

    }

    public void onPause() {

    }
}
