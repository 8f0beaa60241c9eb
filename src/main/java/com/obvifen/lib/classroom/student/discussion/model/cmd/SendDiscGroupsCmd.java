package com.obvifen.lib.classroom.student.discussion.model.cmd;

public class SendDiscGroupsCmd {
}
