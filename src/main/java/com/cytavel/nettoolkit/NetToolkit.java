/*
 * Runs network diagnostics, each exposed as a cold RxJava Observable that does its work on the io
 * scheduler once subscribed and delivers results on the Android main thread. The single-purpose
 * methods wrap LDNet helpers for TCP connect, ping, traceroute, DNS and local addresses, plus an
 * HTTP query for the public address and an iperf3 run. netDiagnose chains several of these in
 * sequence over one NetDiagnose object: it fills in device and local network details, then adds
 * TCP connect, ping, traceroute and outside-IP results. Failures of the TCP, ping and traceroute
 * stages are replaced by empty lists, so the report still completes.
 */
package com.cytavel.nettoolkit;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cytavel.nettoolkit.parser.NetResultParser;
import com.cytavel.nettoolkit.entity.DnsLookup;
import com.cytavel.nettoolkit.entity.NetDiagnose;
import com.cytavel.nettoolkit.entity.OutIp;
import com.cytavel.nettoolkit.entity.TcpConnect;
import com.cytavel.nettoolkit.tool.DnsLookupTool;
import com.cytavel.nettoolkit.tool.Iperf3;
import com.netease.LDNetDiagnoService.LDNetPing;
import com.netease.LDNetDiagnoService.LDNetSocket;
import com.netease.LDNetDiagnoService.LDNetTraceRoute;
import com.netease.LDNetDiagnoUtils.LDNetUtil;
import com.netease.a.a_2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetToolkit {
    /**
     * Endpoint queried by getOutIp; its JSON reply must carry a code of "0" and a data object for
     * its data to be passed on for parsing.
     */
    private static final String IP_INFO_URL = "https://ip.netprobe.example/service/getIpInfo";
    /**
     * Extra targets pinged by netDiagnose after the remote domain and before the local DNS servers
     * and gateway; entries are passed to the ping as they stand.
     */
    public final static String[] DEFAULT_HOSTS = new String[]{
            "",
            "",
            "",
            "",
            "",
            ""
    };

    /**
     * Resolves host, runs a socket connect test over the resolved addresses and emits the parsed
     * results once. When the lookup yields no address array, the thrown exception is routed by
     * Observable.create to onError; a finished log containing "connect to host failed" also ends
     * in onError instead of a list.
     */
    public static Observable<List<TcpConnect>> tcpConnect(final String host) {
        return Observable.create(new ObservableOnSubscribe<List<TcpConnect>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<TcpConnect>> emitter) throws Exception {
                Map conBundle = LDNetUtil.getDomainIp(host);
                // resolved addresses of the host
                InetAddress[] remoteInet = (InetAddress[]) conBundle.get("remoteInet");
                if (null == remoteInet) {
                    throw Exceptions.propagate(new Throwable("parse host's ip failed"));
                }
                List<String> ipList = new ArrayList<>();
                for (InetAddress ia : remoteInet) {
                    ipList.add(ia.getHostAddress());
                }
                final StringBuilder output = new StringBuilder();
                LDNetSocket socket = LDNetSocket.getInstance();
                // The socket object is configured by writing its public fields directly, so these
                // assignments and the listener must be in place before exec is called.
                socket._remoteInet = remoteInet;
                socket._remoteIpList = ipList;
                socket.isCConn = true;
                socket.initListener(new LDNetSocket.LDNetSocketListener() {
                    @Override
                    public void OnNetSocketUpdated(String log) {
                        // Update and finish logs are concatenated as received, so the text checked
                        // at finish holds the whole run.
                        output.append(log);
                    }

                    @Override
                    public void OnNetSocketFinished(String log) {
                        output.append(log);
                        String resultStr = output.toString();
                        // Nothing is emitted once the subscriber has disposed.
                        if (emitter.isDisposed()) return;
                        if (resultStr.contains("connect to host failed")) {
                            emitter.onError(new Throwable(String.format("connect to host '%s' failed", host)));
                        } else {
                            // The list that a_2.b returns for the finished text is what
                            // NetResultParser turns into TcpConnect entries.
                            List<String> results = a_2.b(resultStr);
                            emitter.onNext(NetResultParser.parseTcpConnects(results));
                            emitter.onComplete();
                        }
                    }
                });
                socket.exec(host);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pings a single host and emits its log split into lines, or an empty list when the log is
     * empty; it completes only when the listener reports finished and never signals onError
     * itself.
     */
    public static Observable<List<String>> ping(final String host) {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
                LDNetPing netPing = new LDNetPing(new LDNetPing.LDNetPingListener() {
                    @Override
                    public void OnNetPingFinished(String log) {
                        List<String> lstResultArr = new ArrayList<>();
                        if (!TextUtils.isEmpty(log)) {
                            String[] resultArr = log.split("\n");
                            // Arrays.asList returns a fixed-size list, so subscribers cannot add
                            // to or remove from the emitted list.
                            lstResultArr = Arrays.asList(resultArr);
                        }
                        emitter.onNext(lstResultArr);
                        emitter.onComplete();
                    }
                }, 4);
                netPing.exec(host, false);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pings each host in order with one LDNetPing, collecting the lines of every nonempty log into
     * a single list. The list is emitted right after the loop, so it holds only the lines the
     * listener had appended by then; an empty hosts list emits an empty list.
     */
    public static Observable<List<String>> pingHosts(final List<String> hosts) {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
                final List<String> results = new ArrayList<>();
                LDNetPing netPing = new LDNetPing(new LDNetPing.LDNetPingListener() {
                    @Override
                    public void OnNetPingFinished(String log) {
                        if (!TextUtils.isEmpty(log)) {
                            String[] resultArr = log.split("\n");
                            results.addAll(Arrays.asList(resultArr));
                        }
                    }
                }, 4);
                for (String host : hosts) {
                    netPing.exec(host, false);
                }
                emitter.onNext(results);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Runs a traceroute to host and emits the collected log as normalized lines when the tracer
     * reports finished.
     */
    public static Observable<List<String>> traceRoute(final String host) {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
                final StringBuilder output = new StringBuilder();
                LDNetTraceRoute traceRoute = LDNetTraceRoute.getInstance();
                traceRoute.isCTrace = true;
                traceRoute.initListenter(new LDNetTraceRoute.LDNetTraceRouteListener() {
                    @Override
                    public void OnNetTraceUpdated(String log) {
                        // Only updates containing "***" get a newline added here; other updates
                        // are appended as they arrive, so their own text must carry the line
                        // breaks the later split relies on.
                        if (log.contains("***")) {
                            output.append(log).append("\n");
                        } else {
                            output.append(log);
                        }
                    }

                    @Override
                    public void OnNetTraceFinished() {
                        String[] lines = output.toString().split("\n");
                        // normalize the spacing of each hop line
                        for (int i = 0, len = lines.length; i < len; i++) {
                            lines[i] = lines[i].trim().replaceFirst(": +", ":")
                                    .replaceAll(" +", "  ");
                        }
                        emitter.onNext(Arrays.asList(lines));
                        emitter.onComplete();
                    }
                });
                traceRoute.startTraceRoute(host);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> getLocalIp(Context context) {
        // Only the network-type check uses the passed context; the gateway query uses its
        // application context.
        final Application app = (Application) context.getApplicationContext();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String type = LDNetUtil.getNetWorkType(context);
                if ("WIFI".equals(type)) {
                    emitter.onNext(LDNetUtil.getGateWay(app));
                } else {
                    emitter.onNext("0.0.0.0");
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits a two-element list of the dns1 and dns2 values exactly as returned, without dropping
     * empty entries.
     */
    public static Observable<List<String>> getDnsServers() {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                emitter.onNext(Arrays.asList(LDNetUtil.getLocalDns("dns1"),
                        LDNetUtil.getLocalDns("dns2")));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Resolves host and emits its addresses as strings, skipping empty ones; when no addresses
     * come back, the result is an empty list rather than an error.
     */
    public  static Observable<List<String>> resolveHost(final String host){
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                InetAddress[] addresses = (InetAddress[]) LDNetUtil.getDomainIp(host)
                        .get("remoteInet");
                List<String> ips = new ArrayList<>();
                if(addresses != null && addresses.length > 0) {
                    for (InetAddress inet : addresses) {
                        if (!TextUtils.isEmpty(inet.getHostAddress())) {
                            ips.add(inet.getHostAddress());
                        }
                    }
                }
                emitter.onNext(ips);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> getDeviceIp(Context context) {
        final Application app = (Application) context.getApplicationContext();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                boolean isConnected = LDNetUtil.isNetworkConnected(app);
                String type = LDNetUtil.getNetWorkType(app);
                String deviceIp = "0.0.0.0";
                if (isConnected) {
                    String ip;
                    if ("WIFI".equals(type)) {
                        ip = LDNetUtil.getLocalIpByWifi(app);
                    } else {
                        ip = LDNetUtil.getLocalIpBy3G();
                    }
                    if (!TextUtils.isEmpty(ip)) {
                        deviceIp = ip;
                    }
                }
                emitter.onNext(deviceIp);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queries IP_INFO_URL with an HTTP GET and emits the parsed data object. A non-200 status, a
     * code other than "0", or any network or JSON exception leaves json as the empty string, which
     * is still passed to NetResultParser.parseOutIp, so this stream does not signal those failures
     * as errors.
     */
    public static Observable<OutIp> getOutIp() {
        return Observable.create(new ObservableOnSubscribe<OutIp>() {
            @Override
            public void subscribe(ObservableEmitter<OutIp> emitter) throws Exception {
                InputStream inputStream = null;
                String json = "";
                try {
                    URL url = new URL(IP_INFO_URL);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // The connect timeout and the read timeout are each 30000 ms.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("User-Agent", "Chrome/75.0.3770.100");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setUseCaches(false);
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        StringBuilder output = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            output.append(line).append("\n");
                        }
                        // Lines are rejoined with newlines before parsing, so the whole body must
                        // form one JSON object.
                        JSONObject jsonObject = new JSONObject(output.toString());
                        String resultCode = jsonObject.getString("code");
                        if ("0".equals(resultCode)) {
                            json = jsonObject.getJSONObject("data").toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only the response stream is closed, and a failure to close is ignored so it
                    // cannot replace the result.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
                emitter.onNext(NetResultParser.parseOutIp(json));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delegates to DnsLookupTool.lookup on the io scheduler and emits its list as returned.
     */
    public static Observable<List<DnsLookup>> dnsLookup(final String host) {
        return Observable.create(new ObservableOnSubscribe<List<DnsLookup>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DnsLookup>> emitter) throws Exception {
                emitter.onNext(DnsLookupTool.lookup(host));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs an iperf3 test against host:port and emits the tool's JSON text. On API levels below 21
     * it fails at once. An empty result and any Throwable from the run become onError, skipped if
     * the subscriber has disposed, because RxJava sends errors emitted after disposal to its
     * global error handler.
     */
    public static Observable<String> iperfTest(final Context context, final String host, final int port) {
        final Application app = (Application) context.getApplicationContext();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    emitter.onError(new Throwable("iperf3 only support android api >= 21"));
                    return;
                }
                try {
                    String json = Iperf3.testHost(app, host, port);
                    if (TextUtils.isEmpty(json)) {
                        if (emitter.isDisposed()) return;
                        emitter.onError(new Throwable(String.format("iperf test server '%s:%s' failed", host, port)));
                        return;
                    }
                    emitter.onNext(json);
                    emitter.onComplete();
                } catch (Throwable e) {
                    if (emitter.isDisposed()) return;
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a full diagnostic report for remote_domain. The identity and device fields are set at
     * call time, but the network stages run only on subscription and strictly in order: local
     * network info, TCP connect, ping, traceroute, then outside IP. Each stage sets fields on the
     * same NetDiagnose and passes it on, so a later stage can read what an earlier one stored, as
     * the ping stage does with local DNS and gateway.
     */
    public static Observable<NetDiagnose> netDiagnose(final Context context,
                                             String app_code,
                                             String app_name,
                                             String app_version,
                                             String uid,
                                             String machine_id,
                                             final String remote_domain,
                                             String operator,
                                             String iso_country,
                                             String mobile_country,
                                             String mobile_network) {
        final Application app = (Application) context.getApplicationContext();
        NetDiagnose netDiagnose = new NetDiagnose();
        netDiagnose.setApplication_code(app_code);
        netDiagnose.setApplication_name(app_name);
        netDiagnose.setApplication_version(app_version);
        netDiagnose.setUser_id(uid);
        netDiagnose.setRemote_domain(remote_domain);
        netDiagnose.setMachine_id(machine_id);
        netDiagnose.setOperator(operator);
        netDiagnose.setIso_country_code(iso_country);
        netDiagnose.setMobile_country_code(mobile_country);
        netDiagnose.setMobile_network_code(mobile_network);
        // For example, SDK 30 with release 11 gives "Android 30(11)"; the machine type below joins
        // manufacturer, brand and model with colons.
        String sysVersion = String.format("Android %s(%s)", Build.VERSION.SDK_INT, Build.VERSION.RELEASE);
        netDiagnose.setSystem_version(sysVersion);
        String machineType = String.format("%s:%s:%s", Build.MANUFACTURER, Build.BRAND, Build.MODEL);
        netDiagnose.setMachine_type(machineType);
        Observable<NetDiagnose> stream = Observable.just(netDiagnose);
        // local network info: type, ip, gateway, dns and the domain's addresses
        stream = stream.map(new Function<NetDiagnose, NetDiagnose>() {
            @Override
            public NetDiagnose apply(NetDiagnose netDiagnose) throws Exception {
                boolean isConnected = LDNetUtil.isNetworkConnected(app);
                String type = LDNetUtil.getNetWorkType(app);
                String localIp = "0.0.0.0";
                String gateway = "";
                String dns = "";
                String dnsLookupResult = "";
                if (isConnected) {
                    // The gateway is looked up only on WIFI, and the ping stage adds it as a
                    // target only in that case.
                    if ("WIFI".equals(type)) {
                        localIp = LDNetUtil.getLocalIpByWifi(app);
                        gateway = LDNetUtil.getGateWay(app);
                    } else {
                        localIp = LDNetUtil.getLocalIpBy3G();
                    }

                    String dns1 = LDNetUtil.getLocalDns("dns1");
                    String dns2 = LDNetUtil.getLocalDns("dns2");
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(dns1)) {
                        stringBuilder.append(dns1).append(",");
                    }
                    if (!TextUtils.isEmpty(dns2)) {
                        stringBuilder.append(dns2).append(",");
                    }
                    // Drops the trailing comma, so dns1 "a" and dns2 "b" give "a,b", while an
                    // empty dns2 gives just "a".
                    if (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    dns = stringBuilder.toString();
                    InetAddress[] addresses = (InetAddress[]) LDNetUtil.getDomainIp(remote_domain)
                            .get("remoteInet");
                    stringBuilder = new StringBuilder();
                    // The guard makes deleteCharAt run only after at least one comma was appended;
                    // two addresses x and y give "x,y".
                    if(addresses != null && addresses.length > 0){
                        for (InetAddress inetAddress : addresses) {
                            stringBuilder.append(inetAddress.getHostAddress()).append(",");
                        }
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    dnsLookupResult = stringBuilder.toString();
                }
                netDiagnose.setNetworking_type(type);
                netDiagnose.setLocal_ip(localIp);
                netDiagnose.setLocal_gateway(gateway);
                netDiagnose.setLocal_dns(dns);
                netDiagnose.setDns_resolution_results(dnsLookupResult);
                return netDiagnose;
            }
        });

        stream = stream.flatMap(new Function<NetDiagnose, ObservableSource<NetDiagnose>>() {
            @Override
            public ObservableSource<NetDiagnose> apply(final NetDiagnose netDiagnose) throws Exception {
                // A TCP failure, such as an unresolved domain, is turned into an empty list so the
                // later stages still run.
                return tcpConnect(remote_domain)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<TcpConnect>>>() {
                            @Override
                            public ObservableSource<? extends List<TcpConnect>> apply(Throwable throwable) throws Exception {
                                return Observable.just(new ArrayList<TcpConnect>());
                            }
                        })
                        .flatMap(new Function<List<TcpConnect>, ObservableSource<NetDiagnose>>() {
                            @Override
                            public ObservableSource<NetDiagnose> apply(List<TcpConnect> tcpConnects) throws Exception {
                                netDiagnose.setTcp_connect(tcpConnects);
                                return Observable.just(netDiagnose);
                            }
                        });
            }
        });

        stream = stream.flatMap(new Function<NetDiagnose, ObservableSource<NetDiagnose>>() {
            @Override
            public ObservableSource<NetDiagnose> apply(final NetDiagnose netDiagnose) throws Exception {
                // Ping targets, in order: the remote domain, every DEFAULT_HOSTS entry, each local
                // DNS server from the comma-joined string, and the gateway when on WIFI with one
                // known.
                List<String> pingHosts = new ArrayList<>();
                pingHosts.add(remote_domain);
                pingHosts.addAll(Arrays.asList(NetToolkit.DEFAULT_HOSTS));
                String local_dns = netDiagnose.getLocal_dns();
                if (!TextUtils.isEmpty(local_dns)) {
                    // A single server has no comma; otherwise splitting "a,b" adds a and b as
                    // separate targets.
                    if (!local_dns.contains(",")) {
                        pingHosts.add(local_dns);
                    } else {
                        String[] split = local_dns.split(",");
                        pingHosts.addAll(Arrays.asList(split));
                    }
                }
                if ("WIFI".equals(netDiagnose.getNetworking_type()) && !TextUtils.isEmpty(netDiagnose.getLocal_gateway())) {
                    pingHosts.add(netDiagnose.getLocal_gateway());
                }
                return pingHosts(pingHosts)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<String>>>() {
                            @Override
                            public ObservableSource<? extends List<String>> apply(Throwable throwable) throws Exception {
                                return Observable.just(new ArrayList<String>());
                            }
                        })
                        .flatMap(new Function<List<String>, ObservableSource<NetDiagnose>>() {
                            @Override
                            public ObservableSource<NetDiagnose> apply(List<String> lists) throws Exception {
                                netDiagnose.setPing(lists);
                                return Observable.just(netDiagnose);
                            }
                        });
            }
        });

        stream = stream.flatMap(new Function<NetDiagnose, ObservableSource<NetDiagnose>>() {
            @Override
            public ObservableSource<NetDiagnose> apply(final NetDiagnose netDiagnose) throws Exception {
                // Traceroute errors likewise become an empty list, so the outside-IP stage still
                // runs.
                return traceRoute(remote_domain)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<String>>>() {
                            @Override
                            public ObservableSource<? extends List<String>> apply(Throwable throwable) throws Exception {
                                return Observable.just(new ArrayList<String>());
                            }
                        })
                        .flatMap(new Function<List<String>, ObservableSource<NetDiagnose>>() {
                            @Override
                            public ObservableSource<NetDiagnose> apply(List<String> lists) throws Exception {
                                netDiagnose.setTraceroute(lists);
                                return Observable.just(netDiagnose);
                            }
                        });
            }
        });

        stream = stream.flatMap(new Function<NetDiagnose, ObservableSource<NetDiagnose>>() {
            @Override
            public ObservableSource<NetDiagnose> apply(final NetDiagnose netDiagnose) throws Exception {
                // This stage has no error fallback and relies on getOutIp catching failures of its
                // own HTTP request.
                return getOutIp()
                        .flatMap(new Function<OutIp, ObservableSource<NetDiagnose>>() {
                            @Override
                            public ObservableSource<NetDiagnose> apply(OutIp outIp) throws Exception {
                                netDiagnose.setOutipdata(outIp);
                                return Observable.just(netDiagnose);
                            }
                        });
            }
        });


        // On subscription the local-info map runs on io; each helper stream also sets its own
        // schedulers, and the finished report is delivered on the main thread.
        return stream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


}
