// Stand-in for JPush's notification message.
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Public message fields; toString prints the id, title, content and extras.
 */
public class NotificationMessage implements Serializable {
    public String msgId, notificationTitle, notificationContent, notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", title=" + notificationTitle
                + ", content=" + notificationContent + ", extras=" + notificationExtras + "}";
    }
}
