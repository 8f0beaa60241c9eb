/*
 * Sends login requests and chat commands to the server through the IM helper singletons, using the
 * context inherited from RemoteDataSource as iContext. login builds a credentials map and hands it
 * to the auth layer, and send wraps a command as a text message addressed to the stored chat
 * recipient. sendLongMsg instead writes the command to a temp file and uploads that file as a
 * resource. On success it sends an empty text message that carries only the resource id, so the
 * command body travels outside the message. Failures on the long path are reported through the
 * callback's onError.
 */
package com.obvifen.lib.classroom.student.core.model.impl.remote;

import android.content.Context;

import com.green.messenger.core.service.event.ResourceCallback;
import com.green.messenger.core.service.resource.impl.GMResourceService;
import com.obvifen.base.commons.FileManager;
import com.obvifen.base.commons.FileUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.helper.AuthHelper;
import com.obvifen.im.helper.MessageHelper;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;
import com.obvifen.lib.classroom.student.core.model.interfaces.ICore;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import rx.Observable;

public class CoreRemoteImpl extends RemoteDataSource implements ICore {

    public CoreRemoteImpl(Context context) {
        super(context);
    }

    @Override
    public CoreCmd filter(SMessage msg) {
        return null;
    }

    @Override
    public Observable<CoreCmd> analyzeGmfMsg(SMessage mGmfMsg) {
        return null;
    }

    @Override
    public void login(String username, String pwd, boolean configLoaded, final BaseCallBack callback) {
        Map<Object, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("pwd", pwd);
        // When the config is already loaded, only a marker key with an empty value is added;
        // otherwise the GMF config is set from the stored URL before the login call below.
        if (configLoaded) {
            map.put("hasConfigLoaded", "");
        } else {
            IMUtil.setGmfConfig(LibSharedPreferenceUtil.getWisdomConfigUrl(this.iContext));
        }
        // The auth implementation is obtained from AuthHelper with the argument 2, and the map and
        // callback are passed straight to its login.
        AuthHelper.INSTANCE.getIAuth(2).login(iContext, map, callback);
    }

    @Override
    public void saveInfo(final CoreCmd coreCmd) {

    }

    @Override
    public void send(String cmd, boolean isHeartBeatMsg, EMMsgStatusCallBack.ICallback callback) {
        // Starts from IMUtil's base GMF params, then adds recipient, body and heartbeat flag
        // before handing them and the same callback to createTxtSendMessage.
        Map<Object, Object> params = IMUtil.getBaseGmfParams();
        params.put("to", LibSharedPreferenceUtil.getWisdomChatTo(iContext));
        params.put("msg", cmd);
        params.put("is_heart_beat", isHeartBeatMsg);
        MessageHelper.INSTANCE.getIMessage(2).createTxtSendMessage(params, callback);
    }

    @Override
    public void sendLongMsg(final String cmd, final EMMsgStatusCallBack.ICallback callback) {
        //长消息传递
        LogMan.writeToSdCard("long_msg", "sendLongMsg start" + cmd, true);
        // The resource id is the current time in milliseconds as a string, so two calls within the
        // same millisecond produce the same id.
        final String resourceId = String.valueOf(System.currentTimeMillis());
        LogMan.writeToSdCard("long_msg", "resourceId" + resourceId, true);
        //获取暂时文件
        final File tempFile = FileManager.getInstance(iContext).getGmfResourceTmpFile();
        if (tempFile != null) {
            LogMan.writeToSdCard("long_msg", "tempFile" + tempFile.getPath(), true);
            try {
                // The command is encoded as UTF-8 bytes and streamed into the temp file; the
                // upload then reads that file by its path.
                FileUtil.write2SDFromInput(tempFile, new ByteArrayInputStream(cmd.getBytes("UTF-8")), 0L);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                callback.onError(null, 0, "gmf temp file write fail!");
            }
            //post到服务器中
            LogMan.writeToSdCard("long_msg", "start post long msg", true);
            // The upload is keyed by resourceId, and its outcome is reported through the
            // ResourceCallback below rather than returned here.
            GMResourceService.getInstance().post(resourceId, tempFile.getPath(), new ResourceCallback() {
                @Override
                public void success(String responseBody, String filePath) {
                    LogMan.writeToSdCard("long_msg", "长指令上传成功：" + responseBody, true);
                    Map<Object, Object> params = IMUtil.getBaseGmfParams();
                    params.put("to", LibSharedPreferenceUtil.getWisdomChatTo(iContext));
                    // The message body is left empty; resourceId points the receiver to the
                    // uploaded command instead.
                    params.put("msg", "");
                    params.put("resourceId", resourceId);
                    MessageHelper.INSTANCE.getIMessage(2).createTxtSendMessage(params, callback);
                    // The temp file is deleted after a successful upload. The upload error
                    // path deletes it as well.
                    if (null != tempFile && tempFile.exists()) {
                        tempFile.delete();
                    }
                }

                @Override
                public void error(int code, String message) {
                    LogMan.writeToSdCard("long_msg", "长指令上传失败：" + message, true);
                    if (null != tempFile && tempFile.exists()) {
                        tempFile.delete();
                    }
                    // The upload error code is passed on with a fixed user-facing message, while
                    // the service's own message only goes to the log.
                    callback.onError(null, code, "提交失败，请重试...");
                }
            });
        } else {
            LogMan.writeToSdCard("long_msg", "tempFile is null", true);
            // Code 0 is used here because no upload request was made.
            callback.onError(null, 0, "gmf temp file create fail!");
        }
    }

    @Override
    public void sendHistoryAnswer() {

    }

    @Override
    public void clientSvrTimeDiff(Date svrTime) {

    }

    @Override
    public Observable<CoreCmd> filterClassProcess(JSONArray jsonArray) {
        return null;
    }
}
