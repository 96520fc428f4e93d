// Stand-in for com.alibaba.ariver.tools.core.permission.Role of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core.permission;

/** Who uses tools: a developer of the host, or a third-party developer. */
public enum Role {
    INNER_USER, THIRD_PART_USER
}
