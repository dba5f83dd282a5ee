package com.prirebex.aipc.wxapi;

import com.farwolf.wechat.WechatEntryActivity;

public class WXPayEntryActivity extends WechatEntryActivity {
}
