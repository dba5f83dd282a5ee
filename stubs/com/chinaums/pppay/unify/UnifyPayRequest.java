// Stand-in for the ChinaUMS unified-pay SDK's request: the channel ("01" WeChat, "04" Alipay, ...) and the order data.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
