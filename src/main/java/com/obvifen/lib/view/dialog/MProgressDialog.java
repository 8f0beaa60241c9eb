package com.obvifen.lib.view.dialog;

public class MProgressDialog {
}
