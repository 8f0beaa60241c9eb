package com.melsarel.answer.questions.control;

/**
 * 老师回复control
 */
public class TeacherAnswersControl {

}
