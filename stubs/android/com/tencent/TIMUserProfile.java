// Stand-in for the IM SDK's user profile (passed along, never read).
package com.tencent;

public class TIMUserProfile {
}
