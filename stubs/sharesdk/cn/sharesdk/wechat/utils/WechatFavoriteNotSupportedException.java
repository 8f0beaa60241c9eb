// Stand-in for ShareSDK's WechatFavoriteNotSupportedException: the WeChat client cannot add favourites.
package cn.sharesdk.wechat.utils;

public class WechatFavoriteNotSupportedException extends Throwable {
}
