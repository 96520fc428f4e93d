/*
 * Input filter for scan codes, passing 10 to MaxLengthFilter.
 */
package com.cytavel.platform.scan.internal.manual

import com.cytavel.platform.scan.internal.manual.widget.MaxLengthFilter

class ScanCodeLengthFilter: MaxLengthFilter(10)
