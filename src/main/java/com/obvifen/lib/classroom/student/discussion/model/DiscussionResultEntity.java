package com.obvifen.lib.classroom.student.discussion.model;

public class DiscussionResultEntity {
}
