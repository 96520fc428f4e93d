package com.cytavel.allpay.sign.mapping

import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.paycommon.constant.TPSignResultCode
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Third-party sign results as the sign listeners get them: a missing app keeps its own code.
 */
class SignErrorMapperTest {

    @Test
    fun aMissingAppIsReportedAsNotInstalled() {
        assertEquals(
            listOf(SignCommonError.USER_CANCEL.code, SignCommonError.NOT_INSTALL.code, SignCommonError.OTHER_ERROR.code),
            listOf(TPSignResultCode.CANCEL, TPSignResultCode.NOT_INSTALL, TPSignResultCode.UNKNOWN)
                .map { SignErrorMapper.toSignError(it.resultCode) }
        )
    }
}
