/*
 * Keeps the signed-in user's profile and settings row: contact details, school, grade, course,
 * identity images, notification toggles and counters. It adds many columns to those it inherits,
 * plus an in-memory CpInfo that is never stored. Of all the setters, only the two overrides do
 * more than assign a field. clone makes a shallow copy, so the copy shares mutable references such
 * as cpInfo with the original.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.CpInfo;

/**
 * One row per user in user_center_infos. id, icon_url, uid and hx_id come from BaseDB4Unique, so
 * uid and hx_id must be unique and non-null here too. Calling setUserId or setFigureUrl also
 * writes shared preferences; ORMLite fills the fields directly when loading a row, so loading does not.
 */
@DatabaseTable(tableName = "user_center_infos")
public class UserCenterBaseInfosModel extends BaseDB4Unique implements Cloneable{


	/**
	 * 手机号
	 */
	@DatabaseField(columnName = "bindPhone")
	private String bindPhone;


	/**
	 * No column: null after every load until set again, and a clone shares the same CpInfo
	 * instance as the original.
	 */
	private CpInfo cpInfo;

	/**
	 * The super call stores the value first, so if the preference write then throws, the field
	 * already holds the new URL. That write takes the context from BaseApplication.getInstance().
	 */
	@Override
	public void setFigureUrl(String figureUrl) {
		super.setFigureUrl(figureUrl);
		AnswerSharePrefrenceUtils.setIconUrl(BaseApplication.getInstance().getContext(), figureUrl);
	}

	@Override
	public void setUserId(int userId) {
		super.setUserId(userId);
		AnswerSharePrefrenceUtils.setUserId(BaseApplication.getInstance().getContext(), userId);
	}

	public CpInfo getCpInfo() {
		return cpInfo;
	}

	public void setCpInfo(CpInfo cpInfo) {
		this.cpInfo = cpInfo;
	}

	/**
	 * 获取手机号
	 * @return
	 */
	public String getBindPhone() {
		return bindPhone;
	}

	/**
	 * 设置手机号
	 * @param bindPhone
	 */
	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	/**
	 * 真实姓名
	 */
	@DatabaseField(columnName="full_name")
	private String fullname;


	public String getFullname() {
		return fullname;
	}

	/**
	 * 设置真实姓名
	 * @param fullname
	 */
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	/**
	 * 是否开启附件下载
	 */
	@DatabaseField(columnName="attachment")
	private int attachment;
	
	
	public int getAttachment() {
		return attachment;
	}
	
	/**
	 * 是否开启附件下载
	 * @param attachment
	 */
	public void setAttachment(int attachment) {
		this.attachment = attachment;
	}
	
	/**
	 * 生日
	 */
	@DatabaseField(columnName="birthday")
	private int birthday;
	
	
	public int getBirthday() {
		return birthday;
	}

	/**
	 * 设置生日
	 * @param birthday
	 */
	public void setBirthday(int birthday) {
		this.birthday = birthday;
	}
	
	
	/**
	 * 是否需要好友验证
	 */
	@DatabaseField(columnName="friend_validate")
	private int friendValidate;
	
	
	public int getFriendValidate() {
		return friendValidate;
	}

	/**
	 * 是否需要好友验证
	 * @param friendValidate
	 */
	public void setFriendValidate(int friendValidate) {
		this.friendValidate = friendValidate;
	}
	
	/**
	 * 性别
	 */
	@DatabaseField(columnName="gender")
	private int gender;
	
	
	public int getGender() {
		return gender;
	}

	/**
	 * 设置性别
	 * @param gender
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}
	
	/**
	 * 免打扰
	 */
	@DatabaseField(columnName = "is_mute",defaultValue="0")
	private int isMute = 0;
	
	/**
	 * 获取免打扰
	 * @return
	 */
	public int getIsMute() {
		return isMute;
	}

	/**
	 * 设置免打扰 1开0关
	 * @param isMute
	 */
	public void setIsMute(int isMute) {
		this.isMute = isMute;
	}
	
	/**
	 * 是否振动
	 */
	@DatabaseField(columnName = "is_shake", defaultValue = "1")
	private int isShake = 1;
	
	/**
	 * 获取是否振动
	 * @return
	 */
	public int getIsShake() {
		return isShake;
	}

	/**
	 * 设置是否振动
	 * @param isShake
	 */
	public void setIsShake(int isShake) {
		this.isShake = isShake;
	}
	
	/**
	 * 置顶 1置顶 0不置顶
	 */
	@DatabaseField(columnName = "is_top")
	private int isTop;
	
	/**
	 * 是否置顶 1置顶 0不置顶
	 * @return
	 */
	public int getIsTop() {
		return isTop;
	}

	/**
	 * 是否置顶 1置顶 0不置顶
	 * @param isTop
	 */
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	
	/**
	 * 手机Token
	 */
	@DatabaseField(columnName = "token")
	public String mobileToken;
	
	/**
	 * 获取手机Token
	 * @return
	 */
	public String getMobileToken() {
		return mobileToken;
	}
	
	/**
	 * 设置手机Token
	 * @param mobileToken
	 */
	public void setMobileToken(String mobileToken) {
		this.mobileToken = mobileToken;
	}
	
	/**
	 * 夜间模式
	 */
	@DatabaseField(columnName = "night_mode")
	private int nightmode;
	
	/**
	 * 获取夜间模式
	 * @return
	 */
	public int getNightmode() {
		return nightmode;
	}
	
	/**
	 * 设置夜间模式
	 * @param nightmode
	 */
	public void setNightmode(int nightmode) {
		this.nightmode = nightmode;
	}
	
	/**
	 * 图片质量
	 */
	@DatabaseField(columnName = "pic_quality")
	private int picquality;
	
	/**
	 * 获取图片质量
	 * @return
	 */
	public int getPicquality() {
		return picquality;
	}
	
	/**
	 * 设置图片质量
	 * @param picquality
	 */
	public void setPicquality(int picquality) {
		this.picquality = picquality;
	}

	/**
	 * 用户备注
	 */
	@DatabaseField(columnName = "remark")
	private String remark;

	/**
	 * 获取用户备注
	 * @return
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置用户备注
	 * @param remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 角色
	 */
	@DatabaseField(columnName = "role")
	private int roleId;

	/**
	 * 获取角色
	 * @return
	 */
	public int getRoleId() {
		return roleId;
	}

	/**
	 * 设置角色
	 * @param roleId
	 */
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	/**
	 * 个性签名
	 */
	@DatabaseField(columnName = "signature")
	private String signature;

	/**
	 * 获取个性签名
	 * @return
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * 设置个性签名
	 * @param signature
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	/**
	 * Int column stored as given, with no documented range here.
	 */
	@DatabaseField(columnName = "authentication")
	private int authentication;

	public int getAuthentication() {
		return authentication;
	}
	
	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}
	
	/**
	 * 用户昵称
	 */
	@DatabaseField(columnName = "nick_name")
	private String nickname;

	/**
	 * 获取用户昵称
	 * @return
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * 设置用户昵称
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 用户名称
	 */
	@DatabaseField(columnName = "user_name")
	private String userName;

	/**
	 * 获取用户名称
	 * @return
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 设置用户名称
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@DatabaseField(columnName = "school_id")
	private int schoolId;

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	@DatabaseField(columnName = "school_name")
	private String schoolName;

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	
	@DatabaseField(columnName = "organize_id")
	private int organizeId;
	
	public int getOrganizeId() {
		return organizeId;
	}
	
	public void setOrganizeId(int organizeId) {
		this.organizeId = organizeId;
	}
	
	@DatabaseField(columnName = "organize_name")
	private String organizeName;
	
	public String getOrganizeName() {
		return organizeName;
	}
	
	public void setOrganizeName(String organizeName) {
		this.organizeName = organizeName;
	}
	
	@DatabaseField(columnName = "name_number")
	private String nameNumber;
	
	public String getNameNumber() {
		return nameNumber;
	}
	
	public void setNameNumber(String nameNumber) {
		this.nameNumber = nameNumber;
	}
	
	@DatabaseField(columnName = "grade_id")
	private int gradeId;
	
	public int getGradeId() {
		return gradeId;
	}
	
	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}
	
	/**
	 * Stored beside gradeId and gradeName as a single string; nothing here keeps the single and
	 * plural grade values consistent.
	 */
	@DatabaseField(columnName = "grade_Ids")
	private String gradeIds;
	
	public String getGradeIds() {
		return gradeIds;
	}
	
	public void setGradeIds(String gradeIds) {
		this.gradeIds = gradeIds;
	}
	
	@DatabaseField(columnName = "grade_name")
	private String gradeName;
	
	public String getGradeName() {
		return gradeName;
	}
	
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	
	/**
	 * Counterpart of gradeIds; its format is whatever the caller stores.
	 */
	@DatabaseField(columnName = "grade_Names")
	private String gradeNames;
	
	public String getGradeNames() {
		return gradeNames;
	}
	
	public void setGradeNames(String gradeNames) {
		this.gradeNames = gradeNames;
	}
	
	@DatabaseField(columnName = "course_id")
	private int courseId;
	
	public int getCourseId() {
		return courseId;
	}
	
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	
	@DatabaseField(columnName = "course_name")
	private String courseName;
	
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	
	/**
	 * Holds a string reference to the front card image, stored as given; the same applies to the
	 * back and teacher card fields below.
	 */
	@DatabaseField(columnName = "id_card_front")
	private String idcardFront;
	public String getIdcardFront() {
		return idcardFront;
	}
	public void setIdcardFront(String idcardFront) {
		this.idcardFront = idcardFront;
	}
	
	@DatabaseField(columnName = "id_card_back")
	private String idcardBack;
	public String getIdcardBack() {
		return idcardBack;
	}
	public void setIdcardBack(String idcardBack) {
		this.idcardBack = idcardBack;
	}
	
	@DatabaseField(columnName = "teacher_card")
	private String teacherCard;
	public String getTeacherCard() {
		return teacherCard;
	}
	public void setTeacherCard(String teacherCard) {
		this.teacherCard = teacherCard;
	}
	
	@DatabaseField(columnName = "area_id")
	private int areaId;
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	
	@DatabaseField(columnName = "area_name")
	private String areaName;
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
	/**
	 * The initializer 1 matches defaultValue, so push is on for new objects and for rows that
	 * never set the column.
	 */
	@DatabaseField(columnName = "msg_push", defaultValue = "1")
	private int msgPush = 1;
	
	/**
	 * 获取消息推送开关
	 * @return
	 */
	public int getMsgPush() {
		return msgPush;
	}
	
	/**
	 * 设置消息推送开关
	 * @param msgPush
	 */
	public void setMsgPush(int msgPush) {
		this.msgPush = msgPush;
	}
	
	/**
	 * 当前手机型号是否是体验机
	 */
	@DatabaseField(columnName = "androidExper")
	private int androidExper;
	
	/**
	 * 当前手机型号是否是体验机
	 * @return
	 */
	public int getAndroidExper() {
		return androidExper;
	}
	
	/**
	 * 当前手机型号是否是体验机
	 * @param androidExper
	 */
	public void setAndroidExper(int androidExper) {
		this.androidExper = androidExper;
	}
	
	/**
	 * 用户code
	 */
	@DatabaseField(columnName = "user_code")
	private String userCode;
	
	/**
	 * 获取用户code
	 * @return
	 */
	public String getUserCode() {
		return userCode;
	}
	
	/**
	 * 设置用户code
	 * @param userCode
	 */
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	
	/**
	 * 评论数
	 */
	@DatabaseField(columnName = "commentCount")
	private int commentCount;
	
	/**
	 * 获取评论数
	 * @return
	 */
	public int getCommentCount() {
		return commentCount;
	}
	
	/**
	 * 设置评论数
	 * @param commentCount
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	/**
	 * 点赞数
	 */
	@DatabaseField(columnName = "praiseCount")
	private int praiseCount;
	
	/**
	 * 获取点赞数
	 * @return
	 */
	public int getPraiseCount() {
		return praiseCount;
	}
	
	/**
	 * 设置点赞数
	 * @param praiseCount
	 */
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	
	/**
	 * 教材id
	 */
	@DatabaseField(columnName = "textbookId")
	private int textbookId;
	
	/**
	 * 获取教材id号
	 * @return
	 */
	public int getTextbookId() {
		return textbookId;
	}
	
	/**
	 * 设置教材id
	 * @param textbookId
	 */
	public void setTextbookId(int textbookId) {
		this.textbookId = textbookId;
	}
	
	/**
	 * 教材name
	 */
	@DatabaseField(columnName = "textbookName")
	private String textbookName;
	
	/**
	 * 获取教材name
	 * @return
	 */
	public String getTextbookName() {
		return textbookName;
	}
	
	/**
	 * 设置教材name
	 * @param textbookName
	 */
	public void setTextbookName(String textbookName) {
		this.textbookName = textbookName;
	}

	/**
	 * super.clone reaches Object.clone and copies every field one by one, including id and uid.
	 * Strings and cpInfo are shared, not copied, and no setter runs, so the preferences stay
	 * untouched. Saving the copy with create would repeat the unique uid.
	 */
	@Override
	public UserCenterBaseInfosModel clone() {
		UserCenterBaseInfosModel userEntity = null;
		try {
			userEntity = (UserCenterBaseInfosModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// Fallback when cloning throws: the result is a blank object with the field defaults
			// (isShake 1, msgPush 1, isMute 0) instead of null, so callers always get an instance.
			userEntity = new UserCenterBaseInfosModel();
		}
		return userEntity;
	}
}
