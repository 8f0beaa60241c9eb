/*
 * Profile and settings row for one user in table user_center_infos. It inherits the generated id,
 * the unique uid and hx id, and the image URL columns from BaseDB4Unique. Almost every field is an
 * ORMLite column with a plain getter and setter that stores the value unchanged, with no range or
 * null checks. cpInfo is the one field without a column, so it lives only in memory. clone
 * produces a field-by-field copy.
 */
package com.melsarel.answer.questions.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melsarel.answer.questions.entity.CpInfo;

/**
 * 用户中心基本信息
 */
@DatabaseTable(tableName = "user_center_infos")
public class UserCenterBaseInfosModel extends BaseDB4Unique implements Cloneable{

	/**
	 * Fixed because the class is Serializable through BaseDB4Unique. Changing it makes instances
	 * serialized earlier fail to deserialize.
	 */
	private static final long	serialVersionUID	= 1L;

	@DatabaseField(columnName = "nick_name")
	private String nickname;
	@DatabaseField(columnName = "user_name")
	private String userName;
	@DatabaseField(columnName = "role")
	private int roleId;
	@DatabaseField(columnName = "full_name")
	private String fullname;
	@DatabaseField(columnName = "gender")
	private int gender;
	@DatabaseField(columnName = "authentication")
	private int authentication;
	@DatabaseField(columnName = "attachment")
	private int attachment;
	/**
	 * Held as a plain int rather than a date type, and no conversion happens in this class.
	 */
	@DatabaseField(columnName = "birthday")
	private int birthday;
	@DatabaseField(columnName = "school_id")
	private int schoolId;
	@DatabaseField(columnName = "school_name")
	private String schoolName;
	@DatabaseField(columnName = "organize_id")
	private int organizeId;
	@DatabaseField(columnName = "organize_name")
	private String organizeName;
	@DatabaseField(columnName = "grade_id")
	private int gradeId;
	/**
	 * Text columns kept beside the single grade_id and grade_name. This class stores them as given
	 * and never splits or parses them. Their column names use capital letters, unlike most others.
	 */
	@DatabaseField(columnName = "grade_Ids")
	private String gradeIds;
	@DatabaseField(columnName = "grade_name")
	private String gradeName;
	@DatabaseField(columnName = "grade_Names")
	private String gradeNames;
	@DatabaseField(columnName = "course_id")
	private int courseId;
	@DatabaseField(columnName = "course_name")
	private String courseName;
	/**
	 * The column default covers rows inserted without a value. The field initializer gives the
	 * same 0 to objects built in Java, so both paths start at 0.
	 */
	@DatabaseField(columnName = "is_mute" , defaultValue = "0")
	private int isMute = 0;
	/**
	 * Starts at 1 in both the column default and the initializer, unlike most int fields here,
	 * which start at 0.
	 */
	@DatabaseField(columnName = "is_shake" , defaultValue = "1")
	private int isShake = 1;
	/**
	 * Public as well as reachable through getMobileToken and setMobileToken. Writing the field
	 * directly has the same effect because the setter only assigns.
	 */
	@DatabaseField(columnName = "token")
	public String mobileToken;
	@DatabaseField(columnName = "is_top")
	private int isTop;
	@DatabaseField(columnName = "night_mode")
	private int nightmode;
	@DatabaseField(columnName = "pic_quality")
	private int picquality;
	@DatabaseField(columnName = "friend_validate")
	private int friendValidate; // 加好友验证
	@DatabaseField(columnName = "signature")
	private String signature;
	@DatabaseField(columnName = "remark")
	private String remark;
	@DatabaseField(columnName = "bindPhone")
	private String bindPhone;
	@DatabaseField(columnName = "name_number")
	private String nameNumber; // 教师/学生编号
	@DatabaseField(columnName = "id_card_front")
	private String idcardFront;// 身份证正面URL
	@DatabaseField(columnName = "id_card_back")
	private String idcardBack;// 身份证反面URL
	@DatabaseField(columnName = "teacher_card")
	private String teacherCard; // 教师资格证URL
	@DatabaseField(columnName = "area_id")
	private int areaId;// 地区ID
	@DatabaseField(columnName = "area_name")
	private String areaName; // 地区名称
	/**
	 * Same pattern as is_shake: the default is 1 in both the column and the initializer.
	 */
	@DatabaseField(columnName = "msg_push", defaultValue = "1")
	private int msgPush = 1;
	@DatabaseField(columnName = "androidExper")
	private int androidExper;
	@DatabaseField(columnName = "user_code")
	private String userCode;
	/**
	 * Counts are stored as given, and nothing here stops negative values.
	 */
	@DatabaseField(columnName = "commentCount")
	private int commentCount;//评论
	@DatabaseField(columnName = "praiseCount")
	private int praiseCount;
	@DatabaseField(columnName = "textbookId")
	private int textbookId;
	@DatabaseField(columnName = "textbookName")
	private String textbookName;
	/**
	 * Not annotated, so ORMLite neither writes nor reads it, and a model loaded from the table has
	 * cpInfo null until setCpInfo is called. Serializing a model with a non-null cpInfo requires
	 * CpInfo to be Serializable.
	 */
	private CpInfo cpInfo;
	
	public CpInfo getCpInfo() {
		return cpInfo;
	}
	/**
	 * Keeps the caller's reference, so later changes to that CpInfo show through this model.
	 */
	public void setCpInfo(CpInfo cpInfo) {
		this.cpInfo = cpInfo;
	}
	public String getBindPhone() {
		return bindPhone;
	}
	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public int getAttachment() {
		return attachment;
	}
	public void setAttachment(int attachment) {
		this.attachment = attachment;
	}
	public int getBirthday() {
		return birthday;
	}
	public void setBirthday(int birthday) {
		this.birthday = birthday;
	}
	public int getFriendValidate() {
		return friendValidate;
	}
	public void setFriendValidate(int friendValidate) {
		this.friendValidate = friendValidate;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	/**
	 * isMute, isShake, isTop, nightmode and the other int flags accept any int. The declared
	 * defaults only give starting values.
	 */
	public int getIsMute() {
		return isMute;
	}
	public void setIsMute(int isMute) {
		this.isMute = isMute;
	}
	public int getIsShake() {
		return isShake;
	}
	public void setIsShake(int isShake) {
		this.isShake = isShake;
	}
	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	public String getMobileToken() {
		return mobileToken;
	}
	public void setMobileToken(String mobileToken) {
		this.mobileToken = mobileToken;
	}
	public int getNightmode() {
		return nightmode;
	}
	public void setNightmode(int nightmode) {
		this.nightmode = nightmode;
	}
	public int getPicquality() {
		return picquality;
	}
	public void setPicquality(int picquality) {
		this.picquality = picquality;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getRoleId() {
		return roleId;
	}
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getAuthentication() {
		return authentication;
	}
	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getSchoolId() {
		return schoolId;
	}



	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}



	public String getSchoolName() {
		return schoolName;
	}



	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}



	public int getOrganizeId() {
		return organizeId;
	}



	public void setOrganizeId(int organizeId) {
		this.organizeId = organizeId;
	}



	public String getOrganizeName() {
		return organizeName;
	}



	public void setOrganizeName(String organizeName) {
		this.organizeName = organizeName;
	}



	public String getNameNumber() {
		return nameNumber;
	}



	public void setNameNumber(String nameNumber) {
		this.nameNumber = nameNumber;
	}



	public int getGradeId() {
		return gradeId;
	}



	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeIds() {
		return gradeIds;
	}



	public void setGradeIds(String gradeIds) {
		this.gradeIds = gradeIds;
	}



	public String getGradeName() {
		return gradeName;
	}



	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getGradeNames() {
		return gradeNames;
	}



	public void setGradeNames(String gradeNames) {
		this.gradeNames = gradeNames;
	}



	public int getCourseId() {
		return courseId;
	}



	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}



	public String getCourseName() {
		return courseName;
	}



	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}



	public String getIdcardFront() {
		return idcardFront;
	}



	public void setIdcardFront(String idcardFront) {
		this.idcardFront = idcardFront;
	}



	public String getIdcardBack() {
		return idcardBack;
	}



	public void setIdcardBack(String idcardBack) {
		this.idcardBack = idcardBack;
	}



	public String getTeacherCard() {
		return teacherCard;
	}



	public void setTeacherCard(String teacherCard) {
		this.teacherCard = teacherCard;
	}



	public int getAreaId() {
		return areaId;
	}



	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}



	public String getAreaName() {
		return areaName;
	}



	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
	public int getMsgPush() {
		return msgPush;
	}
	public void setMsgPush(int msgPush) {
		this.msgPush = msgPush;
	}

	

	public int getAndroidExper() {
		return androidExper;
	}



	public void setAndroidExper(int androidExper) {
		this.androidExper = androidExper;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getTextbookId() {
		return textbookId;
	}

	public void setTextbookId(int textbookId) {
		this.textbookId = textbookId;
	}

	public String getTextbookName() {
		return textbookName;
	}

	public void setTextbookName(String textbookName) {
		this.textbookName = textbookName;
	}

	/**
	 * Overrides with a covariant return type and no checked exception, so callers get a
	 * UserCenterBaseInfosModel directly.
	 */
	@Override
	public UserCenterBaseInfosModel clone() {
		UserCenterBaseInfosModel userEntity = null;
		try {
			// Object.clone copies every field, including the inherited id, uid and URLs, without
			// calling setters, so no value reaches AnswerSharePrefrenceUtils. The copy keeps the
			// same id and therefore maps to the same table row. cpInfo is shared between the two
			// objects, not copied.
			userEntity = (UserCenterBaseInfosModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// The fallback returns an empty model instead of a copy: id and uid 0, Strings null,
			// isShake and msgPush 1, isMute 0.
			userEntity = new UserCenterBaseInfosModel();
		}

		return userEntity;
	}
}
