// Stands in for the security-guard SDK (com.alibaba.wireless.security.open), which no registry serves.
package com.alibaba.wireless.security.open.misc;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;

/** Hidden marks in images: put one in (encrypt) or read it back (decrypt). */
public interface ISecurityMarkComponent {
    HashMap<String, Object> encrypt(HashMap<String, Object> data) throws SecException;

    HashMap<String, Object> decrypt(HashMap<String, Object> data) throws SecException;
}
