// Stand-in for JPush's command result (the stand-in sends none).
package cn.jpush.android.api;

public class CmdMessage {
}
