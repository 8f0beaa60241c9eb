package com.obvifen.lib.classroom.student.core.model;

public class PhotoEntity {
}
