// Stand-in for ShareSDK's WechatTimelineNotSupportedException: the WeChat client cannot share to Moments.
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Throwable {
}
