package com.melsarel.green.one.custom.inteface;

import android.net.Uri;

/**
 * Outgoing chat actions. Each method sends one kind of message, and the implementation decides how
 * it is built and delivered.
 */
public interface IChatControl {
    /**
     * 发送文字
     * @param content
     */
    public void sendText(String content);
    
    /**
     * 发送语音
     * @param filePath
     * @param length
     */
    public void sendVoice(String filePath, int length);
    
    /**
     * 发送图片 
     * @param filePath
     */
    public void sendPicture(String filePath);
    
    /**
     * 发送文件
     * @param objId
     */
    public void sendFileByUri(String objId);
    
    /**
     * 发送图片的uri
     * @param uri
     */
    public void sendPicByUri(Uri uri);
    
    /**
     * 发送卡片
     */
    public void sendCard();
    
    /**
     * 发送作业帮助
     */
    public void sendHomeworkHelpInfos();
}
