package com.melsarel.answer.questions.entity;

/**
 * 答疑接口应答的公共部分（ret、msg），与 com.melsarel.green.one.entity.BaseResponseEntity 同一个类
 */
public class AnswerBaseResponseEntity extends com.melsarel.green.one.entity.BaseResponseEntity {
}
