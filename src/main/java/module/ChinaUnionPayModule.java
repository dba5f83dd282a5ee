/*
 * Lets Weex pages check for the UnionPay wallet app and pay through it with UPPayAssistEx.
 * startChinaUnionPay keeps the page's callback in a field. The wallet's answer comes back through
 * onActivityResult, which maps the pay_result extra to a status and message and invokes that
 * stored callback. Only one callback is kept, so a second start replaces the first.
 */
package module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.farwolf.view.imgae.crop.Log;
import com.farwolf.weex.annotation.WeexModule;
import com.farwolf.weex.base.WXModuleBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;

@WeexModule(name="chinaUnionPay")
public class ChinaUnionPayModule extends WXModuleBase implements Handler.Callback {

    /**
     * Set by startChinaUnionPay and read in onActivityResult; it stays null until a payment has
     * been started.
     */
    private JSCallback mCallback;

    @JSMethod
    public void isChinaUnionPayInstalled(JSCallback callback){

        // Answers with a map such as {isInstalled: true}.
        boolean isInstalled = UPPayAssistEx.checkWalletInstalled(getContext());
        Map<String,Object> obj = new HashMap();
        obj.put("isInstalled",isInstalled);
        callback.invoke(obj);

    }

    @JSMethod
    public void startChinaUnionPay(String tn,JSCallback callback){

        this.mCallback = callback;
        boolean isInstalled = UPPayAssistEx.checkWalletInstalled(getContext());
        Map<String,Object> obj = new HashMap();

        // If the wallet is missing, the callback is answered at once and startPay is never called.
        if(!isInstalled){
            obj.put("status","fail");
            obj.put("msg","未安装银联客户端");
            mCallback.invoke(obj);
            return;
        }
        UPPayAssistEx.startPay(getActivity(), null, null, tn, "00");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results also reach this module when no payment was started here.
        if (mCallback == null) return;
        Map<String,Object> obj = new HashMap();

        // A result with no Intent still answers the stored callback, with a failure.
        if(data == null){
            obj.put("status","fail");
            obj.put("msg","结果通知为空");
            mCallback.invoke(obj);
            return ;
        }

        Log.e("==========>");

        Bundle bundle = data.getExtras();
        // A result without pay_result is another page's or module's, not the wallet's.
        if (bundle == null || bundle.getString("pay_result") == null) return;
        for(String s : bundle.keySet()){
           Log.e(s + " : " + (bundle.get(s) != null ? bundle.get(s) : "NULL"));
        }

        // Matching ignores case; any other value, such as an empty string, is reported as unknown.
        String payResult = data.getExtras().getString("pay_result");

        if(payResult.equalsIgnoreCase("success")){
            obj.put("status","success");
            obj.put("msg","支付成功");
            mCallback.invoke(obj);
        }else if(payResult.equalsIgnoreCase("fail")){
            obj.put("status","fail");
            obj.put("msg","支付失败");
            mCallback.invoke(obj);
        }else if(payResult.equalsIgnoreCase("cancel")){
            obj.put("status","cancel");
            obj.put("msg","你已取消了本次订单的支付");
            mCallback.invoke(obj);
        }else{
            obj.put("status","unknown");
            obj.put("msg","未知错误，请稍候再试");
            mCallback.invoke(obj);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
