package com.obvifen.lib.permission;

public class DialogOnPermissionDeniedListener {
}
