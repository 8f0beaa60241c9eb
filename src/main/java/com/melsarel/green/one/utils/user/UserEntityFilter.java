/*
 * Maps a user record of either of two model types onto one shared shape holding user id, header
 * picture URL and photo-wall URL, through a filter interface generic in the input type. The common
 * filter copies the three fields from whichever supported type it receives into a single result
 * object it keeps and reuses.
 */
package com.melsarel.green.one.utils.user;

import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;

public class UserEntityFilter {

	/**
	 * Shared target shape; the photo wall is filled from the background URL and the header picture
	 * from the figure URL.
	 */
	public static class CommonUserEntity{
		public int userId;
		public String headerPic;
		public String photoWall;
	}

	public interface IUserEntityFilter<T>{

		public CommonUserEntity filter(T userEntity);
	}

	public static class CommonUserEntityFilter<T> implements IUserEntityFilter<T>{

		/**
		 * One instance per filter, reused: every call returns this same object, so a caller
		 * holding an earlier result sees it overwritten by the next call.
		 */
		private CommonUserEntity entity = new CommonUserEntity();

		@Override
		public CommonUserEntity filter(T userEntity) {
			if(userEntity instanceof UserCenterBaseInfosModel){
				entity.userId = ((UserCenterBaseInfosModel) userEntity).getUserId();
				entity.photoWall = ((UserCenterBaseInfosModel) userEntity).getImBackgroundUrl();
				entity.headerPic = ((UserCenterBaseInfosModel) userEntity).getFigureUrl();
			}else if(userEntity instanceof FriendsModel){
				entity.userId = ((FriendsModel) userEntity).getUserId();
				entity.photoWall = ((FriendsModel) userEntity).getImBackgroundUrl();
				entity.headerPic = ((FriendsModel) userEntity).getFigureUrl();
			}
			// For null or any other type neither branch runs, so the fields stay at their defaults
			// or keep the previous call's values.
			return entity;
		}

	}

}
