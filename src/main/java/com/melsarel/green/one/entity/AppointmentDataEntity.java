/*
 * Response type that extends BaseResponseEntity and carries one AppointmentModel as its content.
 */
package com.melsarel.green.one.entity;

public class AppointmentDataEntity extends BaseResponseEntity {
    private AppointmentModel content;

    public AppointmentModel getContent() {
        return content;
    }

    public void setContent(AppointmentModel content) {
        this.content = content;
    }
}
