/*
 * Holds, in static fields shared across screens, a list of search history results, the result
 * currently open, its latest comment group and a list of image search history entries. The setters
 * that take one result or one comment group also write it back into the list, so the list and the
 * open item stay in step. clearAnswerData empties and nulls all of it, and later calls see nulls
 * until the setters assign new values.
 */
package com.melsarel.answer.questions.utils;

import com.melsarel.answer.questions.entity.AllComment;
import com.melsarel.answer.questions.entity.AnswerSearchImageHistoryEntity;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;

import java.util.ArrayList;
import java.util.List;

public class AnswerHistoryUtil {

	public static AnswerHistoryUtil mAnswerHistoryUtil = new AnswerHistoryUtil();
	
	public static List<SearchHistoryResultEntity> mAllSearchHistoryResultEntity = new ArrayList<SearchHistoryResultEntity>();
	
	public static SearchHistoryResultEntity mSearchHistoryResultEntity;

	public static AllComment mAllComment;
	
	public static List<AnswerSearchImageHistoryEntity> mAnswerSearchImageHistoryEntities = new ArrayList<AnswerSearchImageHistoryEntity>();

	/**
	 * All state is static, so the returned instance carries none of its own; the null check
	 * matters only if the field is reassigned.
	 */
	public static AnswerHistoryUtil getInstance() {
		if (mAnswerHistoryUtil == null) {
			mAnswerHistoryUtil = new AnswerHistoryUtil();
		}
		return mAnswerHistoryUtil;
	}

	public static SearchHistoryResultEntity getmSearchHistoryResultEntity() {
		return mSearchHistoryResultEntity;
	}

	/**
	 * Makes the argument the open result, then replaces the first list entry with the same
	 * post_id; if the list is null or empty, or no post_id matches, only the open result changes.
	 */
	public static void setmSearchHistoryResultEntity(
			SearchHistoryResultEntity mSearchHistoryResultEntity) {
		if (AnswerHistoryUtil.mSearchHistoryResultEntity == null) {
			AnswerHistoryUtil.mSearchHistoryResultEntity = new SearchHistoryResultEntity();
		}
		AnswerHistoryUtil.mSearchHistoryResultEntity = mSearchHistoryResultEntity;
		
		if (mAllSearchHistoryResultEntity == null || mAllSearchHistoryResultEntity.size() <= 0) {
			return;
		}
		
		for (int i=0; i<mAllSearchHistoryResultEntity.size(); i++) {
			if (mAllSearchHistoryResultEntity.get(i).getPost_id() == mSearchHistoryResultEntity.getPost_id()) {
				mAllSearchHistoryResultEntity.set(i, mSearchHistoryResultEntity);
				return;
			}
		}
	}
	
	/**
	 * @Description: 用传入的记录替换列表中 post_id 相同的记录
	 * @param mSearchHistoryResultEntity void
	 */
	public static void updataSearchHistoryResultEntity(
			SearchHistoryResultEntity mSearchHistoryResultEntity) {
		if (mAllSearchHistoryResultEntity == null) {
			return;
		}
		// Stops at the first match, so a later entry with the same post_id keeps its old value;
		// with no match the list is left as it was.
		for (int i=0; i<mAllSearchHistoryResultEntity.size(); i++) {
			if (mAllSearchHistoryResultEntity.get(i).getPost_id() == mSearchHistoryResultEntity.getPost_id()) {
				mAllSearchHistoryResultEntity.set(i, mSearchHistoryResultEntity);
				return;
			}
		}
	}

	public static List<SearchHistoryResultEntity> getmAllSearchHistoryResultEntity() {
		return mAllSearchHistoryResultEntity;
	}

	public static void setmAllSearchHistoryResultEntity(
			List<SearchHistoryResultEntity> mSearchHistoryResultResponseEntitys) {
		AnswerHistoryUtil.mAllSearchHistoryResultEntity = mSearchHistoryResultResponseEntitys;
	}

	public static AllComment getmAllComment() {
		return mAllComment;
	}

	/**
	 * The open result must be set first: the loop looks through its comment groups for one that
	 * contains the new group's first comment and swaps the new group in.
	 */
	public static void setmAllComment(AllComment mAllComment) {
		if (AnswerHistoryUtil.mAllComment == null) {
			AnswerHistoryUtil.mAllComment = new AllComment();
		}
		AnswerHistoryUtil.mAllComment = mAllComment;
		
		for (int i=0; i<mSearchHistoryResultEntity.getAll_comments().size(); i++) {
			if (mSearchHistoryResultEntity.getAll_comments().get(i).getComments().contains(mAllComment.getComments().get(0))) {
				mSearchHistoryResultEntity.getAll_comments().set(i, mAllComment);
				// Calling the setter again writes the edited open result back into the list entry
				// with the same post_id.
				setmSearchHistoryResultEntity(mSearchHistoryResultEntity);
				break;
			}
		}
	}

	/**
	 * @Description: 清空缓存的数据
	 *  void
	 */
	public static void clearAnswerData() {
		try {
			if (mAllSearchHistoryResultEntity != null && mAllSearchHistoryResultEntity.size() > 0) {
				mAllSearchHistoryResultEntity.clear();
			}
			// After this, the getters return null until the setters assign new lists; the two
			// update methods check for a null list before scanning it.
			mAllSearchHistoryResultEntity = null;
			mSearchHistoryResultEntity = null;
			mAllComment = null;

			if (mAnswerSearchImageHistoryEntities != null && mAnswerSearchImageHistoryEntities.size() > 0) {
				mAnswerSearchImageHistoryEntities.clear();
			}
			mAnswerSearchImageHistoryEntities = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static List<AnswerSearchImageHistoryEntity> getAnswerSearchImageHistoryEntities() {
		return mAnswerSearchImageHistoryEntities;
	}

	public static void setAnswerSearchImageHistoryEntities(List<AnswerSearchImageHistoryEntity> mSearchHistoryResultEntities) {
		AnswerHistoryUtil.mAnswerSearchImageHistoryEntities = mSearchHistoryResultEntities;
	}
}
