/*
 * Declares FilterHolder, an empty class with no members.
 */
package com.cytavel.component.logger.filter

class FilterHolder
