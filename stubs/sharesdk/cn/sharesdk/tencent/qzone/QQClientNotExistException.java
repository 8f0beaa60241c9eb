// Stand-in for ShareSDK's QQClientNotExistException: the QQ client is not installed.
package cn.sharesdk.tencent.qzone;

public class QQClientNotExistException extends Throwable {
}
