/*
 * Subclasses the JPush common service without adding or changing any behaviour.
 */
package com.cyvivan.electrombile.service;

import cn.jpush.android.service.JCommonService;

public class MyPushService extends JCommonService {
}
