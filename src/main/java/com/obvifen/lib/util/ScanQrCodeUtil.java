package com.obvifen.lib.util;

public class ScanQrCodeUtil {
}
