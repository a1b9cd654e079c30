// Stand-in for the Aliyun video player's screen mode (the player SDK is not rebuilt).
package com.aliplayer.model.widget;

public enum AliyunScreenMode {
    Small, Full
}
