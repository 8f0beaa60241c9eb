package com.obvifen.lib.view.cropimage;

public class MyTool {
}
