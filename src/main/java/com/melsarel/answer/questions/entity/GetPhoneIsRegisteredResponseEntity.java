package com.melsarel.answer.questions.entity;

/**
 * 与 com.melsarel.green.one.entity.GetPhoneIsRegisteredResponseEntity 同一个类
 */
public class GetPhoneIsRegisteredResponseEntity extends com.melsarel.green.one.entity.GetPhoneIsRegisteredResponseEntity {
}
