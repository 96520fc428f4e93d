// Stand-in for the youku player SDK's stream segment (com.youku.playerservice.data.StreamSegItem), which no registry serves.
package com.youku.playerservice.data;

/** One segment of a stream; the files name it only as the element type of a stream's segment list. */
public class StreamSegItem {
}
