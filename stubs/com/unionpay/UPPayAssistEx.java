// Stand-in for the UnionPay (Cloud QuickPass) SDK (billing not rebuilt): asks the installed wallet app to pay; never pays by itself.
package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class UPPayAssistEx {
    private static final String WALLET = "com.unionpay";
    public static final int REQUEST_CODE = 10;

    /** True only when the UnionPay wallet app is installed. */
    public static boolean checkWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** From an Activity, starts the wallet for result (request code 10) with extras "tn" and "mode". */
    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity)) return;
        Intent intent = new Intent().setPackage(WALLET).putExtra("tn", tn).putExtra("mode", mode);
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w("UPPayAssistEx", "no UnionPay wallet to pay with", e);
        }
    }
}
