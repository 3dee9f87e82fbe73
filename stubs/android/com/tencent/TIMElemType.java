// Stand-in for the IM SDK's message element kinds.
package com.tencent;

public enum TIMElemType {
    Text, Custom, File, GroupSystem
}
