/*
 * Sesame password-free result with three boolean flags, each false until set; Lombok generates
 * accessors.
 */
package com.cytavel.user.service.services.execute.ali.model;

import lombok.Data;

// 芝麻免密返回对象
@Data
public class ZmxyResultRemote {

    public ZmxyResultRemote(){

    }

    private boolean needCert;

    private boolean zmxyFreeResult; // 芝麻免密是否准入

    private boolean zmxyNotOpen; // 芝麻信用是否未开通

}
