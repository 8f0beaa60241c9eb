/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.melsarel.green.one.entity;

public class StudentSpeedyAnswerEntity {
}
