package com.green.messenger.core.service.notify;

import android.content.Context;

import com.green.messenger.core.service.event.NotifyCallback;
import com.green.messenger.core.service.event.NotifyListener;
import com.green.messenger.model.Notify;

import java.util.List;

/**
 * 此类实现通知服务功能。此类提供通知发送接收功能。
 *
 */
public interface CloudNotifyService {
	
	/**
	 * 启动通知服务。
	 * 
	 * @param context 系统上下文。
	 */
	void start(Context context);

	/**
	 * 停止通知服务。
	 */
	void stop();

	/**
	 * 发送通知。
	 * <p>
	 * 由于通知发送为异步机制，所以通过回调接口通知发送结果。
	 * </p>
	 * @param notifyObj 通知
	 * @param callBack 回调接口
	 */
	void send(Notify notifyObj, NotifyCallback callBack);
	
	/**
	 * 发送通知。
	 * <p>
	 * 由于通知发送为异步机制，所以通过回调接口通知发送结果。
	 * </p>
	 * @param notifyObj 通知
	 * @param callBack 回调接口
	 * @param isFirstSend 此条消息是否为首次发送：如为首次发送请置为true,如为重发请置为false
	 */
	void send(Notify notifyObj, NotifyCallback callBack, boolean isFirstSend);
	
	
	/**
	 * 增加通知监听器。
	 * <br/>
	 * 通知监听器用于接收通知服务器推送的通知。此方法为添加一个通知监听器。
	 * @param ln 通知监听器。
	 */
	void addListener(NotifyListener ln);

	/**
	 * 移除通知监听器。
	 * @param ln 通知监听器。
	 */
	void removeListener(NotifyListener ln);
	
	/**
	 * 返回通知监听器。
	 * @return 监听器。
	 */
	List<NotifyListener> getListeners();

	/**
	 * 清除所有通知监听器。
	 */
	void clearListeners();
}
