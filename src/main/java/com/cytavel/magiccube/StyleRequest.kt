/*
 * Describes one style load: its URL, a start time that orders merged listeners, and an optional
 * reporting session.
 */
package com.cytavel.magiccube

import com.cytavel.magiccube.v2.reports.session.MagicCubeReporter

public class StyleRequest public constructor(
    public val url: String,
) {
  public var tag: kotlin.Any? = null

  public var startTime: kotlin.Long = 0L

  public var session: MagicCubeReporter? = null
}
