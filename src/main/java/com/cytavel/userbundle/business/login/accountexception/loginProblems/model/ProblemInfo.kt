/*
 * Holds one problem row's text and url; each must be set before it is read.
 */
package com.cytavel.userbundle.business.login.accountexception.loginProblems.model

class ProblemInfo {
    lateinit var problem: String

    lateinit var desc: String

    lateinit var url: String
}
