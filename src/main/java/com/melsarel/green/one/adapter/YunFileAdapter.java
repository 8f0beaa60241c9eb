/*
 * Lists cloud files and folders with a type icon, title, size and owner line, plus a checkbox for
 * leaf items. Each click on a leaf row toggles the checkbox and copies its state into the entity,
 * and every click, leaf or not, is passed to an optional listener. Check state lives in the
 * entities, so it survives view recycling.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.YunFileEntity;
import com.melsarel.green.one.lib.util.StringUtil;

import java.util.List;

/**
 * 云文件列表展示适配器
 * 
 */
public class YunFileAdapter extends BaseAdapter {
	
	/**
	 * 文件大小换算单位
	 */
	private static final int MAX_SIZE = 1024;
	
	/**
	 * Caches the row's child views so recycled rows skip the findViewById calls.
	 */
	public static class ViewHolder {

		/**
		 * 云文件展示图标
		 */
		ImageView ivYunFileIcon;

		/**
		 * 云文件标题
		 */
		TextView tvYunFileTitle;

		/**
		 * 云文件信息
		 */
		TextView tvYunFileInfo;
		
		/**
		 * 勾选按钮
		 */
		CheckBox cbYunFile;
	}

	private Context context;

	private LayoutInflater inflater;

	private List<YunFileEntity> yunFileList;

	public YunFileAdapter(Context context, List<YunFileEntity> yunFileList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.yunFileList = yunFileList;
	}

	/**
	 * 设置数据
	 * 
	 * @param yunFileList
	 */
	public void setData(List<YunFileEntity> yunFileList) {
		// Only swaps the reference; the caller must call notifyDataSetChanged for the list to
		// redraw.
		this.yunFileList = yunFileList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a position.
		return yunFileList == null ? 0 : yunFileList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final YunFileEntity yunFileEntity = yunFileList.get(position);
		final ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_yun_file_item, null);
			holder.ivYunFileIcon = (ImageView) convertView.findViewById(R.id.iv_yun_file_icon);
			holder.tvYunFileTitle = (TextView) convertView.findViewById(R.id.tv_yun_file_title);
			holder.tvYunFileInfo = (TextView) convertView.findViewById(R.id.tv_yun_file_info);
			holder.cbYunFile = (CheckBox) convertView.findViewById(R.id.cb_yun_file);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		setYunFileIcon(holder.ivYunFileIcon, yunFileEntity);
		setYunFileTitle(holder.tvYunFileTitle, yunFileEntity);
		setYunFileInfo(holder.tvYunFileInfo, yunFileEntity);

		// Only leaf items (getLeaf() == 1) get a visible checkbox whose state is restored from the
		// entity; others keep their space but hide it.
		if (yunFileEntity.getLeaf() == 1) {
			holder.cbYunFile.setChecked(yunFileEntity.isChecked());
			holder.cbYunFile.setVisibility(View.VISIBLE);
		} else {
			holder.cbYunFile.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entity mirrors the toggled checkbox, so the next bind of this position shows
				// the same state.
				if (yunFileEntity.getLeaf() == 1) {
					holder.cbYunFile.toggle();
					yunFileEntity.setChecked(holder.cbYunFile.isChecked());
				}
				if (listener != null) {
					listener.yunFileSelected(yunFileEntity);
				}
			}
		});

		return convertView;
	}
	
	private void setYunFileIcon(ImageView ivYunFileIcon, YunFileEntity yunFileEntity) {
		// Null or empty suffixes become "" and fall through to the generic icon.
		String suffix = yunFileEntity.getSuffix();
		if (StringUtil.isEmpty(suffix)) {
			suffix = "";
		}
		suffix = suffix.toLowerCase();
		// Matching uses contains on the lowercased suffix, and the first matching branch wins:
		// ".JPG" gives the image icon, and "docx" is already caught by "doc".
		if (suffix.contains("jpg")
				|| suffix.contains("jpeg")
				|| suffix.contains("png")
				|| suffix.contains("bmp")
				|| suffix.contains("gif")) {
			ivYunFileIcon.setImageResource(R.drawable.i_img_concent_normal);

		} else if (suffix.contains("doc")
				|| suffix.contains("docx")) {
			ivYunFileIcon.setImageResource(R.drawable.i_word_concent_normal);

		} else if (suffix.contains("xls")
				|| suffix.contains("xlsx")) {
			ivYunFileIcon.setImageResource(R.drawable.i_excel_concent_normal);

		} else if (suffix.contains("ppt")
				|| suffix.contains("pptx")) {
			ivYunFileIcon.setImageResource(R.drawable.i_ppt_concent_normal);

		} else if (suffix.contains("txt")
				|| suffix.contains("js")) {
			ivYunFileIcon.setImageResource(R.drawable.i_text_concent_normal);

		} else if (suffix.contains("pdf")) {
			ivYunFileIcon.setImageResource(R.drawable.i_pdf_concent_normal);

		} else if (suffix.contains("mp3")
				|| suffix.contains("wma")
				|| suffix.contains("ogg")
				|| suffix.contains("aif")
				|| suffix.contains("rm")
				|| suffix.contains("mp4")) {
			ivYunFileIcon.setImageResource(R.drawable.i_mp3_concent_normal);

		} else if (suffix.contains("rar")
				|| suffix.contains("zip")) {
			ivYunFileIcon.setImageResource(R.drawable.i_rar_normal);

		} else {
			ivYunFileIcon.setImageResource(R.drawable.i_file_concent_normal);
		}
	}

	private void setYunFileInfo(TextView tvYunFileInfo, YunFileEntity yunFileEntity) {
		StringBuffer info = new StringBuffer();
		// Leaf items show size then "分享者：" and the owner's full name; folders show only the owner,
		// and a null owner gives an empty name.
		if (yunFileEntity.getLeaf() == 1) {
			info.append(getFileSize(yunFileEntity)).append(" 分享者：")
				.append(yunFileEntity.getOwner() == null ? "" : yunFileEntity.getOwner().getFullname());
		} else {
			info.append(yunFileEntity.getOwner() == null ? "" : yunFileEntity.getOwner().getFullname());
		}
		tvYunFileInfo.setText(info.toString());
	}

	private String getFileSize(YunFileEntity yunFileEntity) {
		String fileSize;
		long size = yunFileEntity.getSize();
		// Integer division truncates at each step: 1023 gives "1023 B", 1536 gives "1 KB", and
		// 5,242,880 gives "5 M"; there is no larger unit.
		if (size == 0) {
			fileSize = "0 B";
		} else if (size < MAX_SIZE) {
			fileSize = size + " B";
		} else {
			size /= MAX_SIZE;
			if (size < MAX_SIZE) {
				fileSize = size + " KB";
			} else {
				size /= MAX_SIZE;
				fileSize = size + " M";
			}
		}
		return fileSize;
	}

	private void setYunFileTitle(TextView tvYunFileTitle, YunFileEntity yunFileEntity) {
		String suffix;
		if (StringUtil.isEmpty(yunFileEntity.getSuffix())) {
			suffix = "";
		} else {
			suffix = yunFileEntity.getSuffix();
		}

		String name;
		// Keeps only the text after the last "/", so a name of "a/b/report" shows "report"
		// followed by the suffix exactly as stored.
		if (yunFileEntity.getName().contains("/")) {
			int index = yunFileEntity.getName().lastIndexOf("/");
			name = yunFileEntity.getName().substring(index + 1, yunFileEntity.getName().length());
		} else {
			name = yunFileEntity.getName();
		}

		tvYunFileTitle.setText(name + suffix);
	}
	
	private OnYunFileSelectedListener listener;
	
	/**
	 * 设置选择监听接口
	 * 
	 * @param listener
	 */
	public void setOnYunFileSelectedListener(OnYunFileSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 点击item时响应的监听接口
	 * 
	 */
	public interface OnYunFileSelectedListener {
		
		/**
		 * 传递选择的云文件
		 * 
		 * @param yunFile
		 */
		void yunFileSelected(YunFileEntity yunFile);
	}

}
