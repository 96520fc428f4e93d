/*
 * Declares BluetoothStateHolder, an empty class with no members.
 */
package com.cytavel.platform.scan.v2.booltooth

class BluetoothStateHolder
