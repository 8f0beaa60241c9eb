/*
 * Builds list rows for file message bodies, each showing the file name without its leading folder
 * part and an icon chosen from the lowercased name. getView inflates a row only when no recycled
 * view is given. The ViewHolder constructor stores itself as the view's tag, so the getTag call
 * right after finds a holder on both paths. setFileName and showDefaultImage then fill that holder
 * from the item returned by the inherited getItem. refreshAdapter swaps the list held here and
 * notifies the list view to redraw.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.FileMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;

import java.util.List;

public class AssignHomework4AttachmentAListAdapter extends IMBaseAdapter {
	
	private static final String TAG 				  = "AssignHomework4AttachmentAListAdapter";
	private static final String COMM_ATTACHMENT       = "commAttachment";
	private static final String YUNFILE_ATTACHMENT    = "yunFileAttachment";
	private Context mContext;
	private List<FileMessageBody> dataSource;
	
	public AssignHomework4AttachmentAListAdapter(Context context, List<FileMessageBody> dataSource) {
		super(context, dataSource);
		mContext = context;
		this.dataSource = dataSource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null) {
			convertView    = View.inflate(mContext, R.layout.adapter_assign_homework_attachment_list_item, null);
			holder 	       = new ViewHolder(convertView);
		} 
		holder = (ViewHolder)convertView.getTag();
		FileMessageBody entity = (FileMessageBody)this.getItem(position);
		
		//set name
		setFileName(holder.tvFileName, entity);
		convertView.setVisibility(View.VISIBLE);
		//set image
		showDefaultImage(holder, entity);
		return convertView;
	}
	/**
	 * Cuts at the first slash only: "docs/a.pdf" shows "a.pdf", "a/b/c.png" shows "b/c.png", and a
	 * name with no slash is shown whole.
	 */
	private void setFileName(TextView name, FileMessageBody entity){
		int index = entity.getFileName().indexOf("/");
		if(index == -1){
			name.setText(entity.getFileName());
		}else{
			name.setText(entity.getFileName().substring(index+1,entity.getFileName().length()));
			
		}
	}
	/**
	 * Every test is a substring check anywhere in the name, run in order so the first match wins:
	 * "notes.docx" hits "doc" and gets the Word icon, and "jpg_list.pdf" takes the image branch
	 * because image types are tested before pdf.
	 */
	private void showDefaultImage(ViewHolder holder, FileMessageBody entity) {
		String fileName = entity.getFileName().toLowerCase();
		LLog.e(TAG, "fileName = " + fileName);
			if (fileName.contains("jpg") || fileName.contains("jpeg")  || fileName.contains("png") || fileName.contains("bmp") || fileName.contains("gif")) {
				// Image entries whose secret equals YUNFILE_ATTACHMENT get the fixed placeholder;
				// other image entries load a thumbnail from their local path when it is non-empty,
				// else the same placeholder.
				if (entity.getSecret().equals(YUNFILE_ATTACHMENT)) {
										
					holder.ivFileIcon.setImageResource(R.drawable.i_concent_gif_normal);
					
				}else{
					
					if( !StringUtil.isEmpty(entity.getLocalUrl())){
						ImageLoader.getInstance().displayImage("file://" + entity.getLocalUrl(), holder.ivFileIcon, BaseApplication.commonOptions);
					}else{
						holder.ivFileIcon.setImageResource(R.drawable.i_concent_gif_normal);
					}
				}
			} else if (fileName.contains("swf")) {
				holder.ivFileIcon.setImageResource(R.drawable.i_concent_flash_normal);
			} else if (fileName.contains("doc") || fileName.contains("docx")) {
				holder.ivFileIcon.setImageResource(R.drawable.i_concent_word_normal);
			} else if (fileName.contains("xls") || fileName.contains("xlsx")) {
				holder.ivFileIcon.setImageResource(R.drawable.i_concent_excel_normal);
			} else if (fileName.contains("ppt")) {
				holder.ivFileIcon.setImageResource(R.drawable.i_concent_ppt_normal);
			} else if (fileName.contains("txt")) {
				holder.ivFileIcon.setImageResource(R.drawable.i_concent_txt_normal);
			} else if (fileName.contains("pdf")) {
				holder.ivFileIcon.setImageResource(R.drawable.i_concent_pdf_normal);
			} else if (fileName.contains("mp3") || fileName.contains("wma") || fileName.contains("ogg") || fileName.contains("aif") || (fileName.contains("rm") && !fileName.contains("rmvb"))) {
				holder.ivFileIcon.setImageResource(R.drawable.i_concent_voice_normal);
			} else if (fileName.contains("rmvb") || fileName.contains("wmv") || fileName.contains("avi") || fileName.contains("mp4") || fileName.contains("3pg") ||fileName.contains("mkv")) {
				holder.ivFileIcon.setImageResource(R.drawable.i_concent_video_normal);
			} else {
				// 其他未知格式显示未知格式图标
				holder.ivFileIcon.setImageResource(R.drawable.i_concent_other_normal);
			}
	}


	/** ViewHolder */
    private class ViewHolder{

    	ImageView ivFileIcon;
    	TextView tvFileName;
    	TextView tvDelFile;

		public ViewHolder(View view) {
			ivFileIcon   = (ImageView)view.findViewById(R.id.iv_common_list_icon);
			tvFileName  = (TextView)view.findViewById(R.id.tv_common_list_name);
			tvDelFile = (TextView)view.findViewById(R.id.tv_common_item_del);
			view.setTag(this);
		}
	}

	public List<FileMessageBody> getDataSource() {
		return dataSource;
	}

	public void refreshAdapter(List<FileMessageBody> dataSource) {
		this.dataSource = dataSource;
		notifyDataSetChanged();
	}
	
}
