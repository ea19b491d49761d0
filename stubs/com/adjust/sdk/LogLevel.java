// Stand-in for the Adjust attribution SDK's log levels (com.adjust.sdk.LogLevel, v4 API).
package com.adjust.sdk;

public enum LogLevel {
    ERROR
}
