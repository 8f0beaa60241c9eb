package com.easemob.exceptions;

public class EaseMobException extends Exception {
}
