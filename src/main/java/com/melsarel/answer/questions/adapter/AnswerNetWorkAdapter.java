/*
 * Lists search answers, one TextView per entry. The subject, grade and knowledge point that are
 * present are joined with a middle dot and HTML-escaped, followed on a new line by the answer's
 * HTML. The whole text is then rendered with Html.fromHtml.
 */
package com.melsarel.answer.questions.adapter;

import com.melsarel.green.one.adapter.IMBaseAdapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.answer.questions.entity.SearchResultReponseEntity.SearchAnswerEntity;

import java.util.List;

/**
 * 拍照搜题找到的答案：学科、年级、知识点和答案内容（HTML）
 */
public class AnswerNetWorkAdapter extends IMBaseAdapter {

	public AnswerNetWorkAdapter(Context context, List<SearchAnswerEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; otherwise a new one is created.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 10 dp of padding, for example 20 px at density 2.
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		SearchAnswerEntity entity = (SearchAnswerEntity) list.get(position);
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { entity.getSubject(), entity.getGrade(), entity.getKnowledge_point() }) {
			if (s != null && s.length() > 0) {
				// Escaping keeps these labels as literal text, while the answer content below
				// stays HTML.
				sb.append(sb.length() > 0 ? " · " : "").append(Html.escapeHtml(s));
			}
		}
		// The line break is added only when there is a label line, so an entry with no labels
		// starts directly with the answer.
		if (sb.length() > 0) {
			sb.append("<br/>");
		}
		sb.append(entity.getAnswer_html_content() == null ? "" : entity.getAnswer_html_content());
		tv.setText(Html.fromHtml(sb.toString()));
		return tv;
	}

	public void refreshData(List<SearchAnswerEntity> list) {
		// The list reference is replaced, and notifyDataSetChanged redraws the rows.
		this.list = list;
		notifyDataSetChanged();
	}
}
