package com.cytavel.bundlelibrary.phWeb.model.params

/**
 * 数据容器
 */
class DataHolder(val data: String = "")
