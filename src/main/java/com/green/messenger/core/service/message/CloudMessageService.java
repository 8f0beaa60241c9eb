package com.green.messenger.core.service.message;

import android.content.Context;

import com.green.messenger.core.service.event.HistoryCallback;
import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.event.MessageListener;
import com.green.messenger.model.Message;

import java.util.List;

/**
 * 此类实现消息服务功能。此类提供消息发送接收功能。
 *
 */
public interface CloudMessageService {
	
	/**
	 * 启动消息服务。
	 * 
	 * @param context 系统上下文。
	 */	
	void start(Context context);

	/**
	 * 停止消息服务。
	 */
	void stop();
	
	/**
	 * 发送消息。
	 * <p>
	 * 由于消息发送为异步机制，所以通过回调接口通知消息发送结果。
	 * </p>
	 * @param messageObj 消息对象。
	 * @param callBack 回调接口
	 */	
	void send(Message messageObj, MessageCallback callBack);
	
	/**
	 * 发送消息。
	 * <p>
	 * 由于消息发送为异步机制，所以通过回调接口通知消息发送结果。
	 * </p>
	 * @param messageObj 消息对象。
	 * @param callBack 回调接口
	 * @param isFirstSend 此条消息是否为首次发送：如为首次发送请置为true,如为重发请置为false
	 */	
	void send(Message messageObj, MessageCallback callBack, boolean isFirstSend);
	
	/**
	 * 增加消息监听器。
	 * <br/>
	 * 消息监听器用于接收消息服务器推送的消息。此方法为添加一个消息监听器。
	 * @param ln 消息监听器。
	 */
	void addListener(MessageListener ln);

	/**
	 * 移除消息监听器。
	 * @param ln 消息监听器。
	 */
	void removeListener(MessageListener ln);
	
	/**
	 * 返回消息监听器。
	 * @return 监听器。
	 */
	List<MessageListener> getListeners();

	/**
	 * 清除所有消息监听器。
	 */
	void clearListeners();
	
	/**
	 * 重置推送通道
	 */	
	void resetChannel();
	
	/**
	 * 获取历史消息。
	 * <br/>
	 * 响应正常返回数组<code>org.json.JSONArray</code>。<br/>
	 * <p>
	 * {@link HistoryCallback }在接口类,callback.success(JSONArray data)中可以获取到具体的历史消息
	 * </p>
	 * @param token 发送者ID
	 * @param callback 消息获取回调来处理结果
	 */	
	void getHistoryMessage(String token,HistoryCallback callback);
	
	/**
	 * 获取离线消息ID
	 * 
	 * @return offlineLocationMsgId 返回离线消息ID
	 */	
	String getOfflineLocationMessageId();
	
	/**
	 * 设置离线消息ID
	 * @param offlineLocationMsgId 执行此方法为设置离线消息最新ID
	 */	
	void setOfflineLocationMessageId(String offlineLocationMsgId);	
}
