/*
 * Reduces an upload response to its first file entry. On ret 0 it parses the upload entity and
 * passes the first FileEntity to the subclass; a non-zero ret or an empty or null file list goes
 * to onFailure with a message.
 */
package com.melsarel.green.one.common.control;

import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.List;

public abstract class FileUploadControl extends AsyncHttpResponseControl{

	@Override
	public void onSuccess(BaseResponseEntity baseEntity, String content) {
		if(baseEntity.getRet() == 0) {
			UpdateFileResponseEntity entity = (UpdateFileResponseEntity) JsonUtils.parseJson2Obj(content, UpdateFileResponseEntity.class);
			List<UpdateFileResponseEntity.FileEntity> files = entity.getContent();
			// Only the first entry is delivered; any further entries are ignored.
			if(files!=null && files.size()>0){
				onSuccess(files.get(0));
			} else {
				onFailure("文件上传失败——files = " + files);
			}
		}else {
			onFailure(baseEntity.getMsg());
		}
	}

	public abstract void onSuccess(UpdateFileResponseEntity.FileEntity entity);
}
