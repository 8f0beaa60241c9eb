// Stand-in for SingSound mrouter's signed-in student: no SingSound account is signed in here, so
// there is no student id.
package com.singsound.mrouter.core;

public class UserInfoConfigs {

    private static final UserInfoConfigs INSTANCE = new UserInfoConfigs();

    public static UserInfoConfigs getInstance() {
        return INSTANCE;
    }

    public String getStudentId() {
        return null;
    }
}
