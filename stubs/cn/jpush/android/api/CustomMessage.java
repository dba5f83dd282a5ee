// Stand-in for JPush's custom (in-app) message.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String messageId, extra, message, title, contentType;
}
