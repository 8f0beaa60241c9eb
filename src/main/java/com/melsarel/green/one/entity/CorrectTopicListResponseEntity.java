/*
 * Models the response for a homework correction view as a tree of Serializable objects. At the top
 * sits a CorrectTopicListContent holding homework details, a list of Topic entries, an Ids bundle
 * and a fileServer string. Every nested type is static, so a mapper can build each one without an
 * enclosing instance. Every level implements Serializable, so the whole tree can be serialized as
 * one object graph.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Fields inherited from BaseResponseEntity are written during Java serialization only if that
 * class is itself Serializable. No serialVersionUID is declared here or in the nested classes, so
 * the default one is computed from each class's shape, and adding or removing members makes
 * previously serialized copies unreadable.
 */
public class CorrectTopicListResponseEntity extends BaseResponseEntity implements Serializable{
	
	private CorrectTopicListContent content;

	public CorrectTopicListContent getContent() {
		return content;
	}

	public void setContent(CorrectTopicListContent content) {
		this.content = content;
	}

	public static class CorrectTopicListContent implements Serializable{

		private HomeworkInfo homeworkInfo;
		/**
		 * The declared type is the List interface; serialization succeeds only if the list
		 * instance actually assigned is serializable, as ArrayList is.
		 */
		private List<CorrectTopicListResponseEntity.CorrectTopicListContent.Topic> topicList;
		/**
		 * Groups the child, homework and practice ids for the whole response rather than repeating
		 * them on each Topic.
		 */
		private CorrectTopicListResponseEntity.CorrectTopicListContent.Ids ids;
		private String fileServer;

		public HomeworkInfo getHomeworkInfo() {
			return homeworkInfo;
		}

		public void setHomeworkInfo(HomeworkInfo homeworkInfo) {
			this.homeworkInfo = homeworkInfo;
		}

		public CorrectTopicListResponseEntity.CorrectTopicListContent.Ids getIds() {
			return ids;
		}

		public void setIds(CorrectTopicListResponseEntity.CorrectTopicListContent.Ids ids) {
			this.ids = ids;
		}

		public List<CorrectTopicListResponseEntity.CorrectTopicListContent.Topic> getTopicList() {
			return topicList;
		}

		public void setTopicList(List<CorrectTopicListResponseEntity.CorrectTopicListContent.Topic> topicList) {
			this.topicList = topicList;
		}

		public String getFileServer() {
			return fileServer;
		}

		public void setFileServer(String fileServer) {
			this.fileServer = fileServer;
		}

		/**
		 * One entry per topic in topicList. Its int fields default to 0 and its String fields to
		 * null when the response omits them.
		 */
		public static class Topic implements Serializable{

			private int topicId;
			private int htcId;
			private int status;//是否批改
			private String htcAnswer;
			/**
			 * The underscore in this name carries through to getRemark_status and
			 * setRemark_status, so the bean property name is remark_status as written.
			 */
			private int remark_status;
			private String htcCorrectFiles;
			private int weikeId;

			public int getTopicId() {
				return topicId;
			}

			public void setTopicId(int topicId) {
				this.topicId = topicId;
			}

			public String getHtcAnswer() {
				return htcAnswer;
			}

			public void setHtcAnswer(String htcAnswer) {
				this.htcAnswer = htcAnswer;
			}

			public int getHtcId() {
				return htcId;
			}

			public void setHtcId(int htcId) {
				this.htcId = htcId;
			}

			public int getStatus() {
				return status;
			}

			public void setStatus(int status) {
				this.status = status;
			}

			public int getRemark_status() {
				return remark_status;
			}

			public void setRemark_status(int remark_status) {
				this.remark_status = remark_status;
			}

			public String getHtcCorrectFiles() {
				return htcCorrectFiles;
			}

			public void setHtcCorrectFiles(String htcCorrectFiles) {
				this.htcCorrectFiles = htcCorrectFiles;
			}

			public int getWeikeId() {
				return weikeId;
			}

			public void setWeikeId(int weikeId) {
				this.weikeId = weikeId;
			}
		}

		/**
		 * Plain id holder; each id defaults to 0 if it is never set.
		 */
		public static class Ids implements Serializable{

			private int childrenId;
			private int homeworkId;
			private int practiceId;

			public int getChildrenId() {
				return childrenId;
			}

			public void setChildrenId(int childrenId) {
				this.childrenId = childrenId;
			}

			public int getHomeworkId() {
				return homeworkId;
			}

			public void setHomeworkId(int homeworkId) {
				this.homeworkId = homeworkId;
			}

			public int getPracticeId() {
				return practiceId;
			}

			public void setPracticeId(int practiceId) {
				this.practiceId = practiceId;
			}
		}

		/**
		 * Header data for the homework. endTime is a long whose unit and epoch are not defined
		 * here.
		 */
		public static class HomeworkInfo implements Serializable {

			private String figureUrl;
			private String name;
			private long endTime;
			private String title;

			public String getFigureUrl() {
				return figureUrl;
			}

			public void setFigureUrl(String figureUrl) {
				this.figureUrl = figureUrl;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public long getEndTime() {
				return endTime;
			}

			public void setEndTime(long endTime) {
				this.endTime = endTime;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}
		}

	}

}
