package com.cytavel.allpay.sign.model

/**
 * 签约结果来源
 */
object SignResultSource {
  /**
   * 本地前置判断
   */
  const val LOCAL = 0
  /**
   * 三方签约结果
   */
  const val THIRD_PARTY = 1
  /**
   * 预签接口
   */
  const val PRE = 2
  /**
   * 查询接口
   */
  const val QUERY = 3
}
