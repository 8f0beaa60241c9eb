package com.obvifen.lib.view.swb;

public class SwitchButton {
}
