/*
 * Collects member changes and failures in two lists that start empty and are never null. The
 * getters return the live lists, so callers fill them by adding to them directly.
 */
package com.tencent.confsdk.adapter.data;

import java.util.ArrayList;
import java.util.List;

public class ILVConfModifyMemberInfo {

  private List<ModifyMemberInfo> modifyInfos = new ArrayList<>();
  private List<ModifyMemberInfo> failures = new ArrayList<>();

  public List<ModifyMemberInfo> getModifyInfos() {
    return modifyInfos;
  }

  public List<ModifyMemberInfo> getFailures() {
    return failures;
  }
}
