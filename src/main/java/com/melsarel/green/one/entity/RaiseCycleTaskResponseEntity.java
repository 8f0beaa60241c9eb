/*
 * Response carrying one RaiseCycleTask: a boolean flag, an integer flag and a list of
 * RaiseCycleTaskEntity rows. Each nested level is a static class, so rows can be built and reused
 * on their own, as RaiseCycleTimesTaskResponseEntity does with the innermost type. Every accessor
 * stores or returns its value unchanged.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class RaiseCycleTaskResponseEntity extends BaseResponseEntity {

	private RaiseCycleTask content;
	
	public RaiseCycleTask getContent() {
		return content;
	}

	public void setContent(RaiseCycleTask content) {
		this.content = content;
	}

	public static class RaiseCycleTask {
		
		private boolean isWeb;
		
		/**
		 * Held as an int rather than a boolean, so any integer is accepted; nothing limits it to 0
		 * or 1.
		 */
		private int isAgainChallenge;
		
		/**
		 * Null until setList is called, so readers must check before iterating.
		 */
		private List<RaiseCycleTaskEntity> list;
		
		public boolean getIsWeb() {
			return isWeb;
		}

		public void setIsWeb(boolean isWeb) {
			this.isWeb = isWeb;
		}

		public int getIsAgainChallenge() {
			return isAgainChallenge;
		}

		public void setIsAgainChallenge(int isAgainChallenge) {
			this.isAgainChallenge = isAgainChallenge;
		}

		public List<RaiseCycleTaskEntity> getList() {
			return list;
		}

		public void setList(List<RaiseCycleTaskEntity> list) {
			this.list = list;
		}

		/**
		 * Every field is a primitive int except scheduleName, so a numeric field that was never
		 * set reads as 0 and cannot be told apart from a real 0.
		 */
		public static class RaiseCycleTaskEntity {
			private int id;
			private int scheduleId;
			private int raiseTypeId;
			/**
			 * Status code stored exactly as given; this class gives its values no meaning.
			 */
			private int finishStatus;
			private int sectionId;
			private int cycleType;
			private String scheduleName;
			
			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getFinishStatus() {
				return finishStatus;
			}

			public void setFinishStatus(int finishStatus) {
				this.finishStatus = finishStatus;
			}

			public int getSectionId() {
				return sectionId;
			}

			public void setSectionId(int sectionId) {
				this.sectionId = sectionId;
			}

			public int getScheduleId() {
				return scheduleId;
			}

			public void setScheduleId(int scheduleId) {
				this.scheduleId = scheduleId;
			}

			public int getCycleType() {
				return cycleType;
			}

			public void setCycleType(int cycleType) {
				this.cycleType = cycleType;
			}

			public int getRaiseTypeId() {
				return raiseTypeId;
			}

			public void setRaiseTypeId(int raiseTypeId) {
				this.raiseTypeId = raiseTypeId;
			}

			public String getScheduleName() {
				return scheduleName;
			}

			public void setScheduleName(String scheduleName) {
				this.scheduleName = scheduleName;
			}
		}
	}
}
