/*
 * Builds and sends monitoring events about the hardware video decoder. Each public report method
 * creates a fresh event and fills only the fields for its outcome: configure failure, create
 * failure, decoder not found, runtime failure, open success, or setup timings. It then hands the
 * event to realReport, which turns every field into a string parameter of one AntEvent and sends
 * it. Fields a method leaves alone keep their defaults (empty string, -1 or 0), so every event
 * carries the same full set of keys.
 */
package com.alipay.mobile.beehive.video.hwdec;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

/**
 * 封装硬解码器相关事件的上报
 *
 * #define ERROR_DECODER_OPEN_FAIL (16001)
 * #define ERROR_DECODER_CREATE_FAIL (16002)
 * #define ERROR_DECODER_NOT_FOUND (16003)
 * #define ERROR_DECODER_RUN_FAIL (16004)
 * #define ERROR_DECODER_OPEN_SUCCESS (0)
 */
public class HWDecReportEvent {
    private final static String TAG = "BeeReport-HWDec";
    
    /**
     * Set to "fail", "success" or "timecost" by the report methods.
     */
    private String status = "";
    private String failed_code = "";         //错误码
    private String failed_desc = "";         //文字描述
    private String decoder_name = "";        //解码器名称
    private String decoder_all_supported = "";      //如果无解码器，所有的解码器列表
    private String mime_type = "";           //mime
    private String decoder_containerinfo = "";
    /**
     * -1 marks a value that was not given: every path except configure failure and open success
     * leaves adaptive, width, height, flags and fps at -1.
     */
    private int decoder_adaptive = -1;
    private int video_width = -1;            //视频宽度
    private int video_height = -1;           //视频高度
    private int decoder_flags = -1;          //解码器flags
    private float video_fps = -1;            //帧率
    private String decoder_csd0 = "";        //csd0
    /**
     * The three costs stay 0 unless reportDecoderCost sets them, and are sent exactly as the
     * caller measured them.
     */
    private long create_codec_cost = 0;      //create_codec耗时
    private long config_codec_cost = 0;      //config_codec耗时
    private long start_codec_cost = 0;       //start_codec耗时
    private boolean isReusedDecoder = false; //是否复用的 解码器
    
    
    /* 错误码定义 */
    private final static int ERROR_DECODER_OPEN_FAIL = 16001;
    /**
     * failed_code carries these as decimal strings through String.valueOf, for example "16002";
     * success and timing events use "0" instead.
     */
    private final static int ERROR_DECODER_CREATE_FAIL = 16002;
    private final static int ERROR_DECODER_NOT_FOUND = 16003;
    private final static int ERROR_DECODER_RUN_FAIL = 16004;
    
    /**
     * 上报解码器配置失败
     * @param codecName
     * @param mime
     * @param csd0
     * @param container
     * @param adaptive
     * @param width
     * @param height
     * @param flags
     * @param fps
     */
    public static void reportDecoderOpenFailed(String codecName, 
            String mime, byte[] csd0,String container, int adaptive, int width, int height, int flags, float fps) {
        LogUtils.error2(TAG, "reportDecoderOpenFailed, mime=" + mime);
        HWDecReportEvent event = new HWDecReportEvent();
        event.status = "fail";
        event.failed_code = String.valueOf(ERROR_DECODER_OPEN_FAIL);
        event.failed_desc = "Decoder Configure Failed";
        event.decoder_name = codecName;
        event.mime_type = mime;
        // The csd0 bytes become uppercase hex, two characters per byte; null or empty input gives
        // an empty string.
        event.decoder_csd0 = bytesToHexFun1(csd0);
        event.decoder_containerinfo = container;
        event.decoder_adaptive = adaptive;
        event.video_width = width;
        event.video_height = height;
        event.decoder_flags = flags;
        event.video_fps = fps;
        realReport(event);
    }
    
    /**
     * 解码器创建失败
     * @param mime
     */
    public static void reportDecoderCreateFailed(String codecName, String mime) {
        LogUtils.error2(TAG, "reportDecoderCreateFailed, mime=" + mime + ", decoder_name=" + codecName);
        HWDecReportEvent event = new HWDecReportEvent();
        event.status = "fail";
        event.failed_code = String.valueOf(ERROR_DECODER_CREATE_FAIL);
        event.failed_desc = "Decoder Create Failed";
        event.decoder_name = codecName;
        event.mime_type = mime;
        realReport(event);
    }
    
    /**
     * 上报解码器未找到
     * @param mime
     * @param allDecoders 所有的可使用解码器
     */
    public static void reportDecoderNotFound(String mime, String allDecoders) {
        LogUtils.error2(TAG, "reportDecoderNotFound, mime=" + mime + ", allDecoders=" + allDecoders);
        HWDecReportEvent event = new HWDecReportEvent();
        event.status = "fail";
        event.failed_code = String.valueOf(ERROR_DECODER_NOT_FOUND);
        event.failed_desc = "Decoder Not Found";
        event.mime_type = mime;
        // Only this path fills decoder_all_supported, and decoder_name stays empty here.
        event.decoder_all_supported = allDecoders;
        realReport(event);
    }
    
    /**
     * 解码器运行失败
     * @param mime
     * @param desc 失败描述
     */
    public static void reportDecoderRunningFailed(String codecName, String mime, String desc) {
        LogUtils.error2(TAG, "reportDecoderRunningFailed, mime=" + mime);
        HWDecReportEvent event = new HWDecReportEvent();
        event.status = "fail";
        event.failed_code = String.valueOf(ERROR_DECODER_RUN_FAIL);
        // The caller's desc takes the place of the fixed description text used by the other
        // failure paths.
        event.failed_desc = desc;
        event.decoder_name = codecName;
        event.mime_type = mime;
        realReport(event);
    }
    
    /**
     * 解码器成功创建的所有信息全量上报
     * @param codecName
     * @param mime
     * @param csd0
     * @param container
     * @param adaptive
     * @param width
     * @param height
     * @param flags
     * @param fps
     */
    public static void reportDecoderOpenSuccess(String codecName, 
            String mime, byte[] csd0,String container, int adaptive, int width, int height, int flags, float fps,
            boolean isReusedDecoder) {
        // This is logged through error2 even though it is a success event, so it also shows among
        // error-level logs.
        LogUtils.error2(TAG, "reportDecoderOpenSuccess, mime=" + mime);
        HWDecReportEvent event = new HWDecReportEvent();
        event.status = "success";
        event.failed_code = "0";
        event.failed_desc = "";
        event.decoder_name = codecName;
        event.mime_type = mime;
        event.decoder_csd0 = bytesToHexFun1(csd0);
        event.decoder_containerinfo = container;
        event.decoder_adaptive = adaptive;
        event.video_width = width;
        event.video_height = height;
        event.decoder_flags = flags;
        event.video_fps = fps;
        event.isReusedDecoder = isReusedDecoder;
        realReport(event);
    }
    
    /**
     * 解码器创建耗时上报
     * @param codecName
     * @param mime
     * @param createCodeCost    解码器创建耗时
     * @param configCodecCost   解码器配置耗时
     * @param startCodecCost    解码器启动耗时
     */
    public static void reportDecoderCost(String codecName, 
            String mime, long createCodeCost, long configCodecCost, long startCodecCost,boolean isReusedDecoder) {
        LogUtils.error2(TAG, "reportDecoderCost, mime=" + mime);
        HWDecReportEvent event = new HWDecReportEvent();
        // Timing events share failed_code "0" and an empty description with success events; they
        // are told apart by status and the three cost fields.
        event.status = "timecost";
        event.failed_code = "0";
        event.failed_desc = "";
        event.decoder_name = codecName;
        event.mime_type = mime;
        event.create_codec_cost = createCodeCost;
        event.config_codec_cost = configCodecCost;
        event.start_codec_cost = startCodecCost;
        event.isReusedDecoder = isReusedDecoder;
        realReport(event);
    }
    
    private static void realReport(HWDecReportEvent event) {
        AntEvent.Builder builder = new AntEvent.Builder();        
        // Every report goes out under the same event id, biz type and logger level; monitor_type
        // and status tell the kinds apart.
        builder.setEventID("10041")
               .setBizType("middle")
               .setLoggerLevel(2);
        
        builder.addExtParam("monitor_type", "hwdec_android");
        builder.addExtParam("status", event.status);
        builder.addExtParam("failed_code", event.failed_code);
        builder.addExtParam("failed_desc", event.failed_desc);
        builder.addExtParam("decoder_name", event.decoder_name);
        builder.addExtParam("mime_type", event.mime_type);
        builder.addExtParam("decoder_all_supported", event.decoder_all_supported);
        builder.addExtParam("decoder_containerinfo", event.decoder_containerinfo);
        // Numeric fields are converted to strings, so unset values arrive as "-1", or "-1.0" for
        // the float fps.
        builder.addExtParam("decoder_adaptive", String.valueOf(event.decoder_adaptive));
        builder.addExtParam("video_width", String.valueOf(event.video_width));
        builder.addExtParam("video_height", String.valueOf(event.video_height));
        builder.addExtParam("decoder_flags", String.valueOf(event.decoder_flags));
        builder.addExtParam("video_fps", String.valueOf(event.video_fps));
        builder.addExtParam("decoder_csd0", event.decoder_csd0);
        builder.addExtParam("create_codec_cost", String.valueOf(event.create_codec_cost));
        builder.addExtParam("config_codec_cost", String.valueOf(event.config_codec_cost));
        builder.addExtParam("start_codec_cost", String.valueOf(event.start_codec_cost));
        builder.addExtParam("is_reused_decoder", String.valueOf(event.isReusedDecoder));
        
        AntEvent antEvent = builder.build();
        // The event is sent first; the debug line after it prints every field through toString.
        antEvent.send();
        LogUtils.debug2(TAG, "realReport, event=" + event);
    }
    
    /**
     * 将字节数组转换为十六进制的字符串（每个字节2个字符）
     * 
     * @param bArr  待转换的字节数组
     * @return
     */
    private static String bytesToHexFun1(byte[] bArr) {
        if(bArr == null || bArr.length == 0){
            return "";
        }
        int iLen = bArr.length;  
        
        // Two output characters per input byte, so 3 bytes give 6 characters.
        char[] outChars = new char[iLen * 2];  
        int m = 0, n = 0, index = 0;  
        for (byte aBArr: bArr) {
            m = aBArr;  
            // Java bytes are signed; adding 256 maps -128..-1 to 128..255, so the division and
            // modulo below give digits 0..15. For example, byte -1 becomes 255, and 255/16 = 15
            // and 255%16 = 15 give "FF".
            if (m < 0) {
                m = m + 256;
            }
            // The high digit comes first, then the low one, so 0x1A is written as "1A".
            n = m / 16;
            outChars[ index++ ] = HEX_CHAR[n];  
            n = m % 16;
            outChars[ index++ ] = HEX_CHAR[n];  
        }  
        
        return new String(outChars);  
    }  
    
    /* 用来把一个byte类型的数转换成十六进制的ASCII表示，因为java中的byte的toString无法实现这一点 */  
    private final static char[] HEX_CHAR =  { '0','1','2','3',  
                                            '4','5','6','7',  
                                            '8','9','A','B',  
                                            'C','D','E','F' };
    
    @Override
    public String toString() {
        // This lists every field, including the full csd0 hex, and feeds the debug line in
        // realReport.
        return "HWDecReportEvent{" +
                "status='" + status + '\'' +
                ", failed_code='" + failed_code + '\'' +
                ", failed_desc='" + failed_desc + '\'' +
                ", decoder_name='" + decoder_name + '\'' +
                ", decoder_all_supported='" + decoder_all_supported + '\'' +
                ", mime_type='" + mime_type + '\'' +
                ", decoder_containerinfo='" + decoder_containerinfo + '\'' +
                ", decoder_adaptive=" + decoder_adaptive +
                ", video_width=" + video_width +
                ", video_height=" + video_height +
                ", decoder_flags=" + decoder_flags +
                ", video_fps=" + video_fps +
                ", decoder_csd0='" + decoder_csd0 + '\'' +
                ", create_codec_cost=" + create_codec_cost +
                ", config_codec_cost=" + config_codec_cost +
                ", start_codec_cost=" + start_codec_cost +
                ", isReusedDecoder=" + isReusedDecoder +
                '}';
    }
}
