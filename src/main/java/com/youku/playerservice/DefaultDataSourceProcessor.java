/*
 * Turns an SdkVideoInfo into the string a player opens. Depending on the play video type, getUrl
 * returns a segment playlist built by getM3u8, the direct URL as it is, or a one-entry playlist
 * that getM3UFromUrl wraps around that direct URL. Both builders write the same header lines and
 * add the saved progress as START_TIME on the first entry when it exceeds 1000. They also tag that
 * entry with the current quality and log the result.
 */
package com.youku.playerservice;

import android.text.TextUtils;

import com.alipay.player.util.Logger;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamSegItem;

import java.util.List;

/**
 * 将视频信息转换为播放地址或m3u8列表
 */

public class DefaultDataSourceProcessor implements IDataSourceProcessor {

	private static final String TAG = "DefaultDataSourceProcessor";

	/**
	 * 构建m3u8列表
	 * @param svf       svf信息
	 * @param cnsList   cns信息
	 * @param duration  时长
	 */
	public static String getM3u8(SdkVideoInfo svf, List<StreamSegItem> cnsList, long duration){

		// The duration becomes the target-duration header. Each segment adds an EXTINF line with
		// its length, followed by a URL line. svf must be non-null even for an empty or null list,
		// because the log line reads it.
		StringBuffer stringBuffer= new StringBuffer();

		stringBuffer.append("#PLSEXTM3U\n");
		stringBuffer.append("#EXT-X-TARGETDURATION:");

		stringBuffer.append(duration);
		stringBuffer.append("\n");
		stringBuffer.append("#EXT-X-VERSION:2\n");

		stringBuffer.append("#EXT-X-DISCONTINUITY\n");

		for (int i = 0; cnsList != null && i < cnsList.size(); i++) {

			StreamSegItem item = cnsList.get(i);
			stringBuffer.append("#EXTINF:");

			stringBuffer.append(item.getVideoLength());


			String cdnUrl;
			if(svf.isRTMP()){
				// RTMP segments use the RTMP URL with a demand type and the segment size appended;
				// other segments use the CDN URL.
				cdnUrl=item.getRTMPUrl()+"&yk_demand_type=rtmpe&fileSize="+item.getSize();

			}else {
				cdnUrl = item.getCDNUrl();
			}

			if (i == 0) {
				// Saved progress takes precedence over the header time. For example, progress 5000
				// gives START_TIME 5000, while progress 800 with head skipping on and a header
				// time of 3000 gives START_TIME 3000.
				if (svf.getProgress() > 1000) {// 判断是否要加入[历史播放进度] start=??
					stringBuffer.append(" START_TIME ").append(svf.getProgress());

				}else if (svf.isSkipHeadTail() && svf.hasHead() && svf.getHeaderTime() > 0) { //片头排在第一才去加start_time
					stringBuffer.append(" START_TIME ").append(svf.getHeaderTime());
				}
				stringBuffer.append(" HD ").append(svf.getCurrentQuality());
			}
			stringBuffer.append("\n");

			stringBuffer.append(cdnUrl);

			// A non-empty backup taken from the segment's backup list is joined to the main URL
			// with a semicolon on the same line.
			String backup = svf.getBackup(item.getBackupUrlList());
			if(!TextUtils.isEmpty(backup)){
				stringBuffer.append(";").append(backup);
			}

			stringBuffer.append("\n");

		}
		stringBuffer.append("#EXT-X-ENDLIST\n");

		// 输出构建好的m3u8列表到日志
		Logger.d(TAG, "构建m3u8列表" + "stream type:" + svf.getCurrentQuality() + " vid:" + svf.getVid());
		Logger.d(TAG, stringBuffer.toString());

		return stringBuffer.toString();

	}

	/**
	 * 构建m3u8列表
	 * @param svf       svf信息
	 */
	public static String getM3UFromUrl(SdkVideoInfo svf){
		String playUrl = svf.getDirectUrl();
		StringBuffer stringBuffer= new StringBuffer();

		stringBuffer.append("#PLSEXTM3U\n");
		stringBuffer.append("#EXT-X-TARGETDURATION:2147483647\n");//Integer.MAX_VALUE
		stringBuffer.append("#EXT-X-VERSION:2\n");
		stringBuffer.append("#EXTINF:9223372036854775808.000000");

		if (svf.getProgress() > 1000) {// 判断是否要加入[历史播放进度] start=??
			stringBuffer.append(" START_TIME ").append(svf.getProgress());
		}
		stringBuffer.append(" HD ").append(svf.getCurrentQuality());

		stringBuffer.append("\n");

		stringBuffer.append(playUrl);

		stringBuffer.append("\n");

		stringBuffer.append("#EXT-X-ENDLIST\n");

		// 输出构建好的m3u8列表到日志
		Logger.d(TAG, stringBuffer.toString());

		return stringBuffer.toString();

	}


	@Override
	public String getUrl(SdkVideoInfo svf) {

		if (svf == null){
			return "";
		}

		// A type that matches no case leaves this null. A null svf, by contrast, returns an empty
		// string.
		String url = null;
		switch (svf.getPlayVideoType()){

			case 1:
				if(svf.getCurrentBitStream() == null){
					return "";
				}

				url = getM3u8(svf, svf.getCurrentBitStream().getStreamSegList(), svf.getCurrentBitStream().getLength());

				break;

			case 3:
				url = getM3u8(svf, svf.getStreamSegList(), svf.getSegsTotalVideoMilliSeconds());
				break;
			case 2:
				url= svf.getDirectUrl();
				break;

			case 4:
				url = getM3UFromUrl(svf);
				break;
			default:
				break;
		}

		return url;
	}
}
