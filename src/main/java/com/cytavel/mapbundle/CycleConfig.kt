/*
 * Holds a type name and a cycle length that defaults to 10000.
 */
package com.cytavel.mapbundle

class CycleConfig(
    var type: String = "",
    var cycle: Long = 10000
)
