/*
 * Receives the return from an Alipay mini program payment as a Uri in the launching Intent. It
 * reads errCode and errStr from the Uri query, hands them to the UnifyPayPlugin's current
 * listener, and then closes itself. The code-to-message table is filled in onCreate before showMsg
 * runs, because getResultMsg reads it.
 */
package com.prirebex.aipc.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.prirebex.aipc.R;

import java.util.HashMap;

public class AlipayMiniProgramCallbackActivity extends AppCompatActivity {

    /**
     * Only written when there is no launching Intent.
     */
    TextView tv;
    /**
     * Maps four-digit result codes to readable messages; initPayResultCode fills it once per
     * activity.
     */
    HashMap<String ,String> payResultCode = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_mini_program_callback);
        tv = findViewById(R.id.tv);
        initPayResultCode();
        showMsg();
    }

    private void initPayResultCode() {
        payResultCode.put("0000","支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000","用户取消支付");
        payResultCode.put("1001","参数错误");
        payResultCode.put("1002","网络连接错误");
        payResultCode.put("1003","支付客户端未安装");
        payResultCode.put("2001","订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002","订单号重复");
        payResultCode.put("2003","订单支付失败");
        payResultCode.put("9999","其他支付错误");
    }

    /**
     * Trims the code before the lookup, so " 1000 " finds the same entry as "1000"; a null or
     * unknown code returns the not-found text instead of null.
     */
    private String getResultMsg(String key){
        if(!TextUtils.isEmpty(key)){
            key = key.trim();
        }
        String msg = payResultCode.get(key);
        return TextUtils.isEmpty(msg) ? "状态不存在" : msg;
    }

    private void showMsg() {

        if (getIntent() != null){

            try{
                Intent intent = getIntent();
                Uri uri = intent.getData();
                // A launch without a data Uri throws here; the catch below still finishes the
                // activity, so in that case no result reaches the listener.
                String errCode = uri.getQueryParameter("errCode");
                String errStr = uri.getQueryParameter("errStr");

                String message ="支付结果 ===》 errCode = "+errCode +" ------ errStr = "+ errStr +"\n 支付状态 ---> "+ getResultMsg(errCode) ;

                // Calls the listener most recently registered with the plugin, such as
                // UnionPayModule after gotoUnionPay or gotoWeiXinMini; the raw code and string are
                // passed on, not the table message.
                UnifyPayPlugin.getInstance(this).getListener().onResult(errCode,errStr);
                finish();
            }catch (Exception e){
                e.getStackTrace();
                finish();
            }


        }else{
            tv.setText("内容为空的");
        }

    }

    /**
     * Posts to the UI thread, so it may be called from any thread; the dialog cannot be dismissed
     * by touching outside it, only with its button.
     */
    private void showMsgDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(AlipayMiniProgramCallbackActivity.this)
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });

    }

    public void toast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
}
