package com.melsarel.answer.questions.entity;

/**
 * 与 com.melsarel.green.one.entity.BaseResponseEntity 同一个类（ret、msg）
 */
public class BaseResponseEntity extends com.melsarel.green.one.entity.BaseResponseEntity {
}
