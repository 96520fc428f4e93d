// Stand-in for com.alibaba.ariver.kernel.api.security.Permission of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.security;

/** The permission a bridge extension's JS-APIs need (permit() answers null when none). */
public interface Permission {
}
