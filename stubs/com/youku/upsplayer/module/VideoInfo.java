// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the server's JSON answer for one video, by part (fastjson fills it through the setters).
package com.youku.upsplayer.module;

/** The server's answer for one video. */
public class VideoInfo {
    private Controller controller;
    private Video video;
    private Dvd dvd;
    private Pay pay;
    private Fee fee;
    private Show show;
    private User user;
    private Trial trial;
    private Stream[] stream;
    private Subtitle[] subtitles;
    private VipPayInfo vip_pay_info;
    private SceneContent sceneContent;
    private PreVideoInfo preVideoStream;
    private AfterVideoInfo afterVideoStream;
    private Playlog playlog;
    private Ups ups;
    private PlayError error;
    private Watermark[] watermark;

    public Watermark[] getWatermarks() {
        return watermark;
    }

    public void setWatermark(Watermark[] watermark) {
        this.watermark = watermark;
    }

    public Controller getController() {
        return controller;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Dvd getDvd() {
        return dvd;
    }

    public void setDvd(Dvd dvd) {
        this.dvd = dvd;
    }

    public Pay getPay() {
        return pay;
    }

    public void setPay(Pay pay) {
        this.pay = pay;
    }

    public Fee getFee() {
        return fee;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public Show getShow() {
        return show;
    }

    public void setShow(Show show) {
        this.show = show;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Trial getTrial() {
        return trial;
    }

    public void setTrial(Trial trial) {
        this.trial = trial;
    }

    public Stream[] getStream() {
        return stream;
    }

    public void setStream(Stream[] stream) {
        this.stream = stream;
    }

    public Subtitle[] getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(Subtitle[] subtitles) {
        this.subtitles = subtitles;
    }

    public VipPayInfo getVip_pay_info() {
        return vip_pay_info;
    }

    public void setVip_pay_info(VipPayInfo vip_pay_info) {
        this.vip_pay_info = vip_pay_info;
    }

    public SceneContent getSceneContent() {
        return sceneContent;
    }

    public void setSceneContent(SceneContent sceneContent) {
        this.sceneContent = sceneContent;
    }

    public PreVideoInfo getPreVideoStream() {
        return preVideoStream;
    }

    public void setPreVideoStream(PreVideoInfo preVideoStream) {
        this.preVideoStream = preVideoStream;
    }

    public AfterVideoInfo getAfterVideoStream() {
        return afterVideoStream;
    }

    public void setAfterVideoStream(AfterVideoInfo afterVideoStream) {
        this.afterVideoStream = afterVideoStream;
    }

    public Playlog getPlaylog() {
        return playlog;
    }

    public void setPlaylog(Playlog playlog) {
        this.playlog = playlog;
    }

    public Ups getUps() {
        return ups;
    }

    public void setUps(Ups ups) {
        this.ups = ups;
    }

    public PlayError getError() {
        return error;
    }

    public void setError(PlayError error) {
        this.error = error;
    }
}
